/*
 * Fills the footer labels from a message: the sender's full name on the first, and on the second
 * the task's body if the message has a photo or sticker, otherwise the message text. A failure in
 * either part shows a dash on that label only.
 */
package unnamed;

final class ProfileLoadCallback implements Callback {

    private final IncomingMessage task;

    ProfileLoadCallback(IncomingMessage task) {
        this.task = task;
    }

    public final void onResult(Object payload) {
        try {
            ListScreenBase.getPrimaryLabel().setText(((MessageModel) task.message).getSender().getFullName());
        } catch (Exception exception) {
            ListScreenBase.getPrimaryLabel().setText("-");
        }
        try {
            if (((MessageModel) task.message).hasPhotoOrStickerAttachment()) {
                ListScreenBase.getSecondaryLabel().setText(task.body);
            } else {
                ListScreenBase.getSecondaryLabel().setText(((MessageModel) task.message).getText());
            }
        } catch (Exception exception2) {
            ListScreenBase.getSecondaryLabel().setText("-");
        }
    }
}
