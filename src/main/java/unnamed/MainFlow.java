/*
 * Singleton holder for the app's top-level screen flow. It swaps in reader, contact, home,
 * confirm, sticker and launch screens, and keeps the active ReaderScreen in currentState. Methods
 * that install any other screen set currentState to null. ResetCallback, RestartCallback and
 * SubmitCallback later build a new ReaderScreen and store it back through that package-visible
 * field. updateParentChain and resumeGame use currentState without checking it, so a ReaderScreen
 * must be installed before they are called. startNewGame shows the launch screen and passes
 * ExitCallback, ShutdownCallback and ErrorCallback to dispatch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MainFlow extends DelegatingHolder implements Lifecycle, Enterable {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static MainFlow INSTANCE = new MainFlow();
    ReaderScreen currentState;

    public static MainFlow getInstance() {
        return INSTANCE;
    }

    private MainFlow() {
    }

    public final void startGame(Object extra) {
        BaseMidlet.displayCanvas.setMenuEnabled(true);
        SessionManager.getInstance();
        // extra is only checked for null: any non-null value sets the reader screen's second flag
        // to true.
        boolean hasUnread = (extra != null);
        currentState = new ReaderScreen(true, hasUnread);
        replaceScreen(currentState);
    }

    /**
     * restartGame and reloadGame differ only in the callback type and in the flag given to
     * ContactListScreen2, true here and false there. Both callbacks rebuild the same reader with
     * its library.
     */
    public final void restartGame() {
        ResetCallback resetAction = new ResetCallback(this);
        replaceScreen(new ContactListScreen2(resetAction, true));
        // Cleared because the reader is no longer on screen; the callback sets it again.
        currentState = null;
    }

    public final void reloadGame() {
        RestartCallback reloadAction = new RestartCallback(this);
        replaceScreen(new ContactListScreen2(reloadAction, false));
        currentState = null;
    }

    public static void showContacts(DelegatingHolder holder, MessageModel model, Callback target) {
        holder.showScreen(new ContactListScreen2(model, target), false);
    }

    public final void showLoading() {
        resetTo((Entity) new HomeScreen(true));
    }

    public static void showHome(HomeScreen2 screen) {
        screen.pushScreen((Entity) new HomeScreen(false));
    }

    /**
     * Shows the reader with its library and opens an iv for the conversation on top of it. If any
     * step throws, it rebuilds a plain reader showing only the library.
     */
    public final void resumeFromSave(Conversation currentUser) {
        try {
            currentState = new ReaderScreen(false, false);
            currentState.showLibrary();
            resetTo((Entity) currentState);
            iv request = new iv(currentUser);
            currentState.showScreen(request, true);
        } catch (Exception e) {
            currentState = new ReaderScreen(false, false);
            currentState.showLibrary();
            resetTo((Entity) currentState);
        }
    }

    /**
     * The two toggleBusy calls bracket the reload, so they must stay paired.
     */
    public final void updateParentChain() {
        BoundsUtil.toggleBusy();
        currentState.showLibrary();
        currentState.init();
        BoundsUtil.toggleBusy();
    }

    public final void resumeGame() {
        currentState.init();
    }

    /**
     * Unlike resumeFromSave, this uses the iv constructor that takes a byte, here 0, and shows the
     * iv on the given holder rather than on the reader.
     */
    public static void loadGame(DelegatingHolder holder, Conversation currentUser) {
        iv request = new iv(currentUser, (byte) 0);
        holder.showScreen(request, true);
    }

    public static void showIntro(Node target) {
        target.pushScreen((Entity) new HomeScreen2());
    }

    public static void scheduleLoad(DelegatingHolder holder, Conversation currentUser) {
        holder.showScreen(new FavoritesScreen(currentUser), false);
    }

    /**
     * The ConfirmScreen receives a ListenerCallback that carries resultListener on to the next
     * step.
     */
    public final void loadWithListener(Conversation currentUser, Outcome resultListener) {
        ListenerCallback continueAction = new ListenerCallback(this, resultListener);
        resetTo((Entity) new ConfirmScreen(currentUser, continueAction));
        currentState = null;
    }

    public static void showCredits(DelegatingHolder holder) {
        holder.pushScreen((Entity) new ContactSelectScreen());
    }

    public static void openPanel(DelegatingHolder holder, Callback target) {
        StickerScreen loginScreen = new StickerScreen(target, true);
        holder.pushScreen((Entity) loginScreen); // Back and a chosen emoticon go back to the composer (Node.goBack)
    }

    /**
     * Here the sticker screen gets false and a SubmitCallback; openPanel instead pushes one with
     * true and the caller's target.
     */
    public final void showDialog(Outcome resultListener) {
        SubmitCallback cancelAction = new SubmitCallback(this, resultListener);
        StickerScreen loginScreen = new StickerScreen(cancelAction, false);
        replaceScreen(loginScreen);
        currentState = null;
    }

    public static void runTask(iv request, MessageModel target) {
        PageNavigator resultHandler = new PageNavigator(target);
        request.pushScreen((Entity) resultHandler);
    }

    public static void showMessage(DelegatingHolder holder, Callback target) {
        holder.pushScreen((Entity) new PhotoScreen(target));
    }

    /**
     * MainFlow handles no actions: step returns null for every input, as currentStep does.
     */
    public final Object step(byte actionId, Object data) {
        return null;
    }

    public final void startNewGame() {
        try {
            resetTo((Entity) new LaunchScreen());
            BaseMidlet.displayCanvas.repaint();
            // dispatch receives the three callbacks together with true and the bytes 3 and 2. If
            // either the launch screen or dispatch throws, the loading screen is shown instead.
            dispatch(null, new ExitCallback(), new ShutdownCallback(this), null, null, new ErrorCallback(this), null, true, (byte) 3, (byte) 2);
        } catch (Exception e) {
            showLoading();
            BaseMidlet.displayCanvas.repaint();
        }
    }

    public final ScreenBase currentStep() {
        return null;
    }

    /**
     * If MainFlow is in Enterable.stack or Lifecycle.registry, ShutdownCallback's sweep leaves it
     * unchanged, because these hooks are empty.
     */
    public final void doWork() {
    }

    public final void onEnter() {
    }

    public final void draw(Graphics g) {
        // Color -1 has all low 24 RGB bits set, which is white, so the whole canvas is cleared to
        // white before the child screens draw.
        g.setColor(-1);
        g.fillRect(0, 0, BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight());
        super.draw(g);
    }

    public final void clearInstance() {
    }
}
