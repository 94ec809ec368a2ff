/*
 * startNewGame passes this to dispatch. It starts ContentRequestManager with MainFlow, calls
 * onEnter on each Enterable in Enterable.stack, and disconnects the realtime client. It then calls
 * clearInstance on each Lifecycle in Lifecycle.registry except SessionManager.
 */
package unnamed;

final class ShutdownCallback implements Callback {

    private final MainFlow owner;

    ShutdownCallback(MainFlow owner2) {
        owner = owner2;
    }

    public final void onResult(Object obj) {
        ContentRequestManager.getInstance().start(false, owner, false, null);
        for (int i = 0; i < Enterable.stack.size(); i++) {
            if ((Enterable.stack.get(i) instanceof Enterable)) {
                ((Enterable) Enterable.stack.get(i)).onEnter();
            }
        }
        // The lists are cleared only after their loops finish, so indexes stay stable during
        // iteration.
        Enterable.stack.clear();
        RealtimeClient.getInstance().disconnect();
        for (int i2 = 0; i2 < Lifecycle.registry.size(); i2++) {
            if (Lifecycle.registry.get(i2) instanceof Lifecycle) {
                Lifecycle hook = (Lifecycle) Lifecycle.registry.get(i2);
                // SessionManager is skipped here; ExitCallback is the one that calls its
                // clearInstance.
                if (!(hook instanceof SessionManager)) {
                    hook.clearInstance();
                }
            }
        }
        Lifecycle.registry.clear();
    }
}
