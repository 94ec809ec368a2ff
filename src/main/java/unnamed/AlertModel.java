/*
 * Holds the data for one alert: a title, a text, a numeric type, an optional callback and a
 * timeout, all read through getters and never changed after construction. The three-argument
 * constructor fixes type 11, no callback and a timeout of 2000. The four-argument constructor
 * takes the type and callback from its arguments and leaves the timeout at 0.
 */
package unnamed;

public final class AlertModel {
    private Callback listener;
    private String title;
    private String text;
    private long timeout;
    /**
     * Both constructors replace this initial 12.
     */
    private int type = 12;

    public AlertModel(String string, String string2, long l) {
        this.title = "";
        this.text = "";
        this.title = string;
        this.text = string2;
        this.type = 11;
        this.listener = null;
        this.timeout = 2000L;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public AlertModel(String string, String string2, byte by, Callback callback) {
        this.title = "";
        this.text = "";
        this.title = string;
        this.text = string2;
        this.type = by;
        this.listener = callback;
    }

    public final Callback getListener() {
        return this.listener;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getText() {
        return this.text;
    }

    public final int getType() {
        return this.type;
    }

    public final String toString() {
        return new StringBuffer("MPAlertModel [title=").append(this.title).append(", txt=").append(this.text).append("]").toString();
    }
}
