/*
 * Screen base adding a handler callback that receives successful results.
 */
package unnamed;

public abstract class HandlerBase extends BaseScreen2 {

    protected Callback handler;

    public final void setHandler(Callback handler) {
        this.handler = handler;
    }
}
