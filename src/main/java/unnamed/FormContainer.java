/*
 * Container that hosts an InputForm inside an ItemStrip for a confirm screen. It also stores the
 * header text font, which the form sets and reads back through the static accessors.
 */
package unnamed;

public final class FormContainer extends Container {
  private ConfirmScreen confirmScreen;
  private TextFont textField;
  private ItemStrip container;

  public FormContainer(ConfirmScreen screen) {
    confirmScreen = screen;
  }

  protected final void onHidden() {
    // onHidden creates the strip that buildContent later sizes and adds, so buildContent relies on
    // onHidden having run first.
    container = new ItemStrip();
    container.setItem(new InputForm(this, confirmScreen, this));
  }

  protected final void onFocusChanged2(boolean focused) {
    if (focused) {
      // A true focus change drops both the strip and the screen reference.
      container = null;
      confirmScreen = null;
    }
  }

  protected final void buildContent() {
    container.scrollTo(0, getWidth2(), getHeight2());
    setFocusRing(new Handle[] {container});
    setFocusItem(container);
    addChild((Layout) container);
  }

  static TextFont setTextField(FormContainer form, TextFont field) {
    return form.textField = field;
  }

  static TextFont getTextField(FormContainer form) {
    return form.textField;
  }
}
