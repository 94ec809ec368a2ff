/* Stand-in for JSR-211's javax.microedition.content.Invocation (a request handed to a content handler). */
package javax.microedition.content;

public final class Invocation {
    public static final int OK = 5;

    private final String[] args;

    public Invocation(String[] args) {
        this.args = args;
    }

    public String[] getArgs() {
        return args;
    }
}
