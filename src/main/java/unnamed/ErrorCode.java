package unnamed;

/**
 * The error code of a "Result" event of the notification server; 0 means success.
 */
public final class ErrorCode {
    public static final ErrorCode OK = new ErrorCode(0);

    private final int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    public static ErrorCode valueOf(int code) {
        return code == 0 ? OK : new ErrorCode(code);
    }

    public int getCode() {
        return code;
    }

    public boolean equals(Object o) {
        return o instanceof ErrorCode && ((ErrorCode) o).code == this.code;
    }

    public int hashCode() {
        return code;
    }

    public String toString() {
        return "ErrorCode[" + code + "]";
    }
}
