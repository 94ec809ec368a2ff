package unnamed;

public abstract class HandlerBase extends BaseScreen2 {

    protected ResultCallback handler;

    public final void setHandler(ResultCallback handler) {
        this.handler = handler;
    }
}
