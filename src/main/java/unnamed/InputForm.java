/*
 * Text-entry form shown inside a FormContainer, made of a title image, a label and an input item
 * taken from ListIcons by key. Its command set depends on whether the input holds non-blank text,
 * and setEntry swaps between submit-plus-back and back-only only when that state flips. Submitting
 * queues a SubmitAction carrying the entered text on the confirm screen, with a CancelAction as
 * the other callback. Back calls the screen's onExit.
 */
package unnamed;

public final class InputForm extends Container implements Callback {
  private ConfirmScreen confirmScreen;
  private LayoutAdapter titleLabel;
  private TextItem inputField;
  private AbstractListener menu;
  private Part backListener;
  private Part submitListener;
  private boolean hadInput;
  private Container parentForm;
  private final FormContainer container;

  public InputForm(FormContainer formContainer, ConfirmScreen screen, Container parent) {
    this.container = formContainer;
    confirmScreen = screen;
    backListener = BoundsUtil.createBackCommand(this);
    submitListener = BoundsUtil.createOkCommand(this);
    parentForm = parent;
    // The initial command set is built while menu is still null, so hadInput starts false and only
    // back is offered.
    parent.setParentListener(createCommands());
  }

  protected final void onHidden() {
    // The header font is stored on the container first because the TextItem below reads it back
    // through the getter.
    FormContainer.setTextField(container, BoundsUtil.createHeaderFont());
    titleLabel = new LayoutAdapter(SpriteFactory.getImageSprite((short) 27));
    inputField = new TextItem(UiStyles.wideWidth, FormContainer.getTextField(container),
        Localizer.getString((short) 42), (byte) 0);
    inputField.setAnchor((short) 4);
    // A false focus change keeps the input item, so it is created once and keeps its text. Only
    // onFocusChanged2(true) clears it.
    if (menu == null) {
      menu = ListIcons.getInstance().createItemByKey((short) 41, this, 1, menu);
    }
  }

  protected final void onFocusChanged2(boolean focused) {
    titleLabel = null;
    FormContainer.setTextField(container, null);
    inputField = null;
    if (focused) {
      menu = null;
    }
  }

  public final void buildContent() {
    width = BaseMidlet.displayCanvas.getWidth();
    height = BaseMidlet.displayCanvas.getHeight();
    int top = Metrics.doubleHeight;
    titleLabel.remove(top);
    BoundsUtil.placeBelow(inputField, titleLabel, Metrics.doubleHeight);
    BoundsUtil.placeBelow(menu, inputField, Metrics.doubleHeight);
    BoundsUtil.centerHorizontally(titleLabel);
    BoundsUtil.centerHorizontally(inputField);
    BoundsUtil.centerHorizontally((Positioned) menu);
    addChild(titleLabel);
    addChild(inputField);
    addChild((Layout) menu);
    setFocusChain(new Handle[] {menu});
    setFocusItem(menu);
  }

  public final void setFlag(Part part, byte type) {
    if (part == submitListener) {
      // Only null and empty values are skipped here, with no trim as in hasInput, so
      // whitespace-only text passes this check.
      if (menu.getValue() != null && menu.getValue().length() > 0) {
        ConfirmScreen target = confirmScreen;
        String str = menu.getValue();
        ConfirmScreen screen = target;
        screen.enqueueWithResult(new SubmitAction(screen, str), new CancelAction(screen), null, null, false, false, (byte) 0);
        return;
      }
    } else if (part == backListener) {
      confirmScreen.onExit();
    }
  }

  public final void setEntry(Handle owner, int preset) {
    if (owner == menu) {
      // Commands are rebuilt only when non-blank input appears or disappears. For example, typing
      // the first letter adds submit and clearing the field removes it, while other edits keep the
      // current set.
      if (hasInput() && !hadInput) {
        parentForm.setParentListener(createCommands());
        return;
      } else if (!hasInput() && hadInput) {
        parentForm.setParentListener(createCommands());
        return;
      } else {
        return;
      }
    }
  }

  // Offers the submit command only while there is input, and remembers which set is shown.
  private Recorder createCommands() {
    if (hasInput()) {
      hadInput = true;
      return Recorder.simple(submitListener, backListener);
    }
    hadInput = false;
    return Recorder.simple(null, backListener);
  }

  private boolean hasInput() {
    // Blank means a null item, a null value, or a value made only of whitespace.
    if (menu == null || menu.getValue() == null || menu.getValue().trim().length() <= 0) {
      return false;
    } else {
      return true;
    }
  }
}
