package unnamed;

final class ResetHandler implements Callback {

    private final ContactListScreen2 owner;

    ResetHandler(final ContactListScreen2 owner) {
        super();
        this.owner = owner;
    }

    public final void onResult(final Object param) {
        final AlertModel alert = new AlertModel("", Localizer.getString((short) 99), 2000L);
        BaseMidlet.displayCanvas.show(alert);
        if (ContactListScreen2.getRequestSink(owner) != null) {
            ContactListScreen2.getRequestSink(owner).onResult(null);
            ContactListScreen2.clearRequestSink(owner);
        }

        Node.goBack();
    }
}
