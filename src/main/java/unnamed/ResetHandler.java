/*
 * Shows a two-second localized alert, fires and clears the owner's pending callback, then
 * navigates back.
 */
package unnamed;

final class ResetHandler implements Callback {

    private final ContactListScreen2 owner;

    ResetHandler(final ContactListScreen2 owner) {
        super();
        this.owner = owner;
    }

    public final void onResult(final Object param) {
        final AlertModel alert = new AlertModel("", Localizer.getString((short) 99), 2000L);
        BaseMidlet.displayCanvas.pushMenuContent(alert);
        if (ContactListScreen2.getCallback(owner) != null) {
            ContactListScreen2.getCallback(owner).onResult(null);
            // Clearing after the call means a later reset finds no callback and skips it.
            ContactListScreen2.clearCallback(owner);
        }

        Node.goBack();
    }
}
