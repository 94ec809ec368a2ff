/*
 * Holds a conversation and a callback, and shows a FormContainer built around itself as soon as it
 * is constructed. Exiting reports null to the callback. Destroying with true drops both
 * references, so the static getters return null after that.
 */
package unnamed;

public final class ConfirmScreen extends AppConfig2 {
  private Conversation screen;
  private Callback callback;

  public ConfirmScreen(Conversation screen, Callback callback) {
    this.screen = screen;
    this.callback = callback;
    show((Entity) new FormContainer(this));
  }

  protected final void onDestroy(boolean destroy) {
    if (destroy) {
      screen = null;
      callback = null;
    }
  }

  protected final void onExit() {
    callback.onResult(null);
  }

  static Conversation getScreen(ConfirmScreen form) {
    return form.screen;
  }

  static Callback getCallback(ConfirmScreen form) {
    return form.callback;
  }
}
