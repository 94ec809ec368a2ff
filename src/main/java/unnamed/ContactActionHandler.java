/*
 * Reports a contact lookup result to the user through BoundsUtil.showMessage, picking the text by
 * the owner's found flag.
 */
package unnamed;

final class ContactActionHandler implements Callback {

    private final ContactSelectScreen owner;

    ContactActionHandler(ContactSelectScreen owner) {
        this.owner = owner;
    }

    public final void onResult(Object obj) {
        CloseHandler closeHandler = new CloseHandler();
        // A null result means no user matched; this message names owner.selectedName and passes no
        // callback, unlike the two found-user messages, which pass a CloseHandler.
        if (obj == null) {
            String s = Localizer.getFormattedString((short) 101,
                    owner.selectedName);
            BoundsUtil.showMessage(s, (Callback) null);
            return;
        }

        UserModel contact = (UserModel) obj;
        if (ContactSelectScreen.isFound(owner)) {
            BoundsUtil.showMessage(Localizer.getFormattedString((short) 100, contact.getFullName()), closeHandler);
        } else {
            BoundsUtil.showMessage(Localizer.getFormattedString((short) 102, contact.getFullName()), closeHandler);
        }
    }
}
