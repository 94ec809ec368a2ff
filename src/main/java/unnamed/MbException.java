/*
 * Checked exception that carries an integer reason code and no message; for reason 5, toString
 * prints MbException[reason=5].
 */
package unnamed;

public final class MbException
extends Exception {
    private final int reason;

    private MbException(int n) {
        super((String) null);
        this.reason = n;
    }

    public MbException(int n, byte by) {
        this(n);
    }

    public final int getReason() {
        return this.reason;
    }

    public final String toString() {
        StringBuffer stringBuffer;
        (stringBuffer = new StringBuffer()).append("MbException[reason=").append(this.reason).append(']');
        return stringBuffer.toString();
    }
}
