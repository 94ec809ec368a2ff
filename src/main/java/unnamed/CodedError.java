/*
 * Error carrying a text and a numeric code; describe renders the text Failed with code 5 as
 * "Failed (5)".
 */
package unnamed;

public final class CodedError extends HttpErrorException {

    private String text;
    private int code;

    public CodedError(int i, String s) {
        text = s;
        code = i;
    }

    public final String describe() {
        return new StringBuffer().append(text).append(" (").append(code).append(")").toString();
    }

    public static String unknownMessage() {
        return Localizer.getString((short) 8);
    }
}
