/*
 * Sets the header banner for a mode: modes 0, 1 and 2 each put a different localized string in the
 * title and pass a different fixed value to the title layout's setLimit. Any other mode changes
 * nothing.
 */
package unnamed;

final class StateChangeCallback implements Callback {

    private final byte action;

    StateChangeCallback(byte action) {
        this.action = action;
    }

    public final void onResult(Object payload) {
        if (this.action == 0) {
            ListScreenBase.getTitleField().setText(Localizer.getString((short) 96));
            ListScreenBase.getTitleLayout().setLimit(-923843782);
            return;
        }
        if (this.action == 1) {
            ListScreenBase.getTitleField().setText(Localizer.getString((short) 97));
            ListScreenBase.getTitleLayout().setLimit(-923165639);
        } else if (this.action == 2) {
            ListScreenBase.getTitleField().setText(Localizer.getString((short) 98));
            ListScreenBase.getTitleLayout().setLimit(-933184698);
        }
    }
}
