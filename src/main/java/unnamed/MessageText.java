/*
 * Error wrapping a single message string, which getText returns unchanged.
 */
package unnamed;

public final class MessageText extends HttpErrorException {

    public MessageText(String s) {
        text = s;
    }

    public final String getText() {
        return text;
    }

    private String text;
}
