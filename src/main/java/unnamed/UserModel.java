/*
 * Holds one contact's profile: id, names, picture URLs, messenger and web flags, last-active and
 * seen-until times, and a flag. readFrom and writeTo move the id, full name, messenger flag, first
 * name, seen-until, web flag and last-active in that fixed order; picture URLs and the flag are
 * not stored. Picture URLs are built lazily from the id and the current login, then cached.
 * formatLastActive turns the stored time into localized text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UserModel extends BaseRecord implements Callback {
    protected long userId;
    protected String fullName;
    protected String pictureUrlMedium;
    protected boolean messengerUser;
    protected String firstName;
    protected String pictureUrlSmall;
    public long seenUntil;
    private boolean web;
    /**
     * Multiplied by 1000 before formatting. A value of 0 counts as never active; the starting
     * value -1 does not.
     */
    public long lastActive;
    /**
     * Kept in memory only; neither written nor read with the record.
     */
    private boolean flagged;

    public String toString() {
        return (new StringBuffer("UserModel [id=")).append(this.userId).append(", fullName=").append(this.fullName).append(", picture_url_medium=").append(this.pictureUrlMedium).append(", isMessengerUser=").append(this.messengerUser).append(", firstName=").append(this.firstName).append(", picture_url_small=").append(this.pictureUrlSmall).append(", seenUntil=").append(this.seenUntil).append(", isWeb=").append(this.web).append(", lastActive=").append(this.lastActive).append("]").toString();
    }

    public UserModel() {
        this.lastActive = -1L;
    }

    /**
     * Returns "" for a non-positive id or when the debug flag turns profile pictures off.
     * Otherwise, id 42 and size 50 give the graph base plus
     * "42/picture?type=small&width=50&height=50&access_token=" followed by the login string.
     */
    private static String buildPictureUrl(long userId, int size) {
        int pictureSize = size;
        long id = userId;
        if (userId <= 0L) {
            return "";
        } else if (DebugFlags.disableProfilePic) {
            return "";
        } else {
            return (new StringBuffer()).append(BoundsUtil.getGraphUrl()).append(id).append("/picture?type=small&width=").append(pictureSize).append("&height=").append(pictureSize).append("&access_token=").append(SessionManager.getInstance().getUserLogin()).toString();
        }
    }

    /**
     * Every other field keeps its default, including lastActive at -1.
     */
    public static UserModel create(String fullName, long userId, boolean messengerUser) {
        UserModel user;
        user = new UserModel();
        String name = fullName;
        user.fullName = fullName;
        long id = userId;
        user.userId = userId;
        boolean messenger = messengerUser;
        user.messengerUser = messengerUser;
        return user;
    }

    /**
     * Reads in the same order writeTo writes, so any change must be made in both methods.
     */
    public void readFrom(DataInputStream stream, String type) throws IOException {
        this.userId = stream.readLong();
        this.fullName = BaseRecord.readString(stream);
        this.messengerUser = stream.readBoolean();
        this.firstName = BaseRecord.readString(stream);
        this.seenUntil = stream.readLong();
        this.web = stream.readBoolean();
        this.lastActive = stream.readLong();
    }

    /**
     * Any failure, including an IOException from the stream, is rethrown unchanged through
     * rethrow, so callers see it even though none is declared.
     */
    public void writeTo(DataOutputStream stream, String type) {
        try {
            stream.writeLong(this.userId);
            BaseRecord.writeString(this.fullName, stream);
            stream.writeBoolean(this.messengerUser);
            BaseRecord.writeString(this.firstName, stream);
            stream.writeLong(this.seenUntil);
            stream.writeBoolean(this.web);
            stream.writeLong(this.lastActive);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final long getUserId() {
        return this.userId;
    }

    public final void setPictureUrlMedium(String pictureUrlMedium) {
        this.pictureUrlMedium = pictureUrlMedium;
    }

    /**
     * Built on the first call and cached after that, an empty result included.
     */
    public final String getPictureUrlSmall() {
        if (this.pictureUrlSmall == null) {
            this.pictureUrlSmall = buildPictureUrl(this.userId, UiStyles.pictureSizeSmall);
        }

        return this.pictureUrlSmall;
    }

    public final String getFullName() {
        return this.fullName;
    }

    /**
     * Cached like the small picture; a value set through setPictureUrlMedium is returned instead
     * of a built one.
     */
    public final String getPictureUrlMedium() {
        if (this.pictureUrlMedium == null) {
            this.pictureUrlMedium = buildPictureUrl(this.userId, UiStyles.pictureSizeMedium);
        }

        return this.pictureUrlMedium;
    }

    /**
     * A string that does not parse as a long leaves the current id unchanged.
     */
    public final void setUserId(String id) {
        try {
            this.userId = Long.parseLong(id);
        } catch (NumberFormatException ignored) {
        }

    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final boolean isMessengerUser() {
        return this.messengerUser;
    }

    public final void setMessengerUser(boolean messengerUser) {
        this.messengerUser = messengerUser;
    }

    /**
     * A null or empty first name falls back to the full name, which may itself be null.
     */
    public final String getDisplayName() {
        return this.firstName != null && this.firstName.length() > 0 ? this.firstName : this.fullName;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final boolean isNeverActive() {
        return this.lastActive == 0L;
    }

    public final boolean isWeb() {
        return this.web;
    }

    public final boolean hasFullName() {
        return this.fullName != null && this.fullName.length() != 0;
    }

    /**
     * When abbreviated is true, it uses string 140 or the short time format; when false, string
     * 144 or the long format. Never-active users get the fixed string instead of a time. Times use
     * the logged-in user's time zone.
     */
    public final String formatLastActive(boolean abbreviated) {
        if (abbreviated) {
            if (this.isNeverActive()) {
                return Localizer.getString((short) 140);
            } else {
                return BoundsUtil.formatTime(new DateTime(this.lastActive * 1000L, SessionManager.getInstance().session.userLoggedInfo.getTimezone()), true);
            }
        } else if (this.isNeverActive()) {
            return Localizer.getString((short) 144);
        } else {
            return BoundsUtil.formatTime(new DateTime(this.lastActive * 1000L, SessionManager.getInstance().session.userLoggedInfo.getTimezone()), false);
        }
    }

    /**
     * Orders by full name with String.compareTo, so "Ann" comes before "Bob". If either name is
     * null, the two count as equal.
     */
    public final int indexOf2(Object o) {
        return ((UserModel) o).fullName != null && this.fullName != null ? this.fullName.compareTo(((UserModel) o).fullName) : 0;
    }

    public final void setWebStatus(boolean web, long lastActive) {
        this.web = web;
        this.lastActive = lastActive;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    /**
     * The cast to T is unchecked under erasure, so any Throwable, checked ones included, leaves
     * here as is. The return type only lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
