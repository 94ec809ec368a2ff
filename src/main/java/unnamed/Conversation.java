/*
 * Holds one conversation's summary (title, preview, timestamps, flags, members, event times and
 * message items) and converts it to and from a binary stream. Per-member read positions sit in
 * each member's seenUntil. Several methods combine them, to list active members or to find how far
 * the other members have read. The logged-in user, taken from the session manager, is left out of
 * those results. Preview and avatar setters record which of the two changed in syncState until
 * resetSyncState clears it. readFrom and writeTo must keep the same field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Conversation extends BaseRecord implements Callback {

	public final void setExpiry(long time) {
		this.expiry = time;
	}

	/**
	 * An expiry of 0 means not valid and -1 means valid forever; any other value counts as seconds
	 * and is valid while it is after the current time in seconds.
	 */
	public final boolean isValid() {
		if (this.expiry == 0L)
			return false;

		if (this.expiry == -1L)
			return true;

		return this.expiry > System.currentTimeMillis() / 1000L;
	}

	public final long getExpiry() {
		return this.expiry;
	}

	/**
	 * Joins, with ", ", the display names of members whose seenUntil is at or past threshold,
	 * skipping excludeUserId. For example, two such members A and B give "A, B" after the trailing
	 * separator is cut; no match gives an empty string.
	 */
	public final String getActiveMemberNames(long threshold, long excludeUserId) {
		String result = "";
		for (int idx = 0; idx < this.members.size(); idx++) {
			UserModel model = (UserModel) this.members.get(idx);
			if (model.getUserId() == excludeUserId)
				continue;

			if (model.seenUntil >= threshold)
				result = (new StringBuffer()).append(result).append(model.getDisplayName()).append(", ").toString();
		}

		if (result.endsWith(", "))
			try {
				result = result.substring(0, result.length() - 2);
			} catch (Exception ignored) {
			}

		return result;
	}

	/**
	 * Keeps only the first qualifying name and counts the rest. With qualifying members A, B and C
	 * the result is "A +2"; with only A it is "A".
	 */
	public final String getActiveMemberSummary(long threshold, long excludeUserId) {
		String result = "";
		int extra = 0;
		for (int idx = 0; idx < this.members.size(); idx++) {
			UserModel model = (UserModel) this.members.get(idx);
			if (model.getUserId() == excludeUserId)
				continue;

			if (model.seenUntil >= threshold) {
				if (result.length() == 0)
					result = (new StringBuffer()).append(result).append(model.getDisplayName()).toString();
				else
					extra++;
			}
		}

		if (extra > 0)
			return (new StringBuffer()).append(result).append(" +").append(extra).toString();
		else
			return result;
	}

	/**
	 * Sets every member's seenUntil back to 0; a null member list is skipped.
	 */
	public final void clearMemberUnread() {
		if (this.members != null)
			for (int idx = 0; idx < this.members.size(); idx++)
				((UserModel) this.members.get(idx)).seenUntil = 0L;
	}

	/**
	 * Returns the largest seenUntil among members other than the logged-in user, or -1 once any of
	 * them has seenUntil of 0 or less. Once -1, the check on maxSeen keeps it at -1. For example,
	 * 5 and 9 give 9, while 5 and 0 give -1. It returns 0 when there are no other members.
	 */
	public final long getLatestReadTime() {
		long maxSeen = 0L;
		for (int idx = 0; idx < this.members.size(); idx++) {
			UserModel model = (UserModel) this.members.get(idx);
			if (model.getUserId() == SessionManager.getInstance().session.userLoggedInfo.getUserId())
				continue;

			if (model.seenUntil > 0L && maxSeen >= 0L)
				maxSeen = Math.max(model.seenUntil, maxSeen);
			else
				maxSeen = -1L;
		}

		return maxSeen;
	}

	/**
	 * Only the first member with a matching id is updated; an unknown id changes nothing.
	 */
	public final void setMemberRead(long seenUntil, long userId) {
		for (int idx = 0; idx < this.members.size(); idx++) {
			UserModel model = (UserModel) this.members.get(idx);
			if (model.getUserId() == userId) {
				model.seenUntil = seenUntil;
				return;
			}
		}
	}

	public final void setLastRead(long lastReadTime) {
		this.lastRead = lastReadTime;
	}

	public final long getLastRead() {
		return this.lastRead;
	}

	public final void setMuted(boolean muted) {
		this.muted = muted;
	}

	public final boolean isMuted() {
		return this.muted;
	}

	public final void setStatusText(String text) {
		// With the debug flag on, the status text is always stored as empty.
		if (DebugFlags.disableProfilePic)
			text = "";

		this.statusText = text;
	}

	public final String getStatusText() {
		return this.statusText;
	}

	/**
	 * Replaces the item list with the array's elements, each of which must be a MessageModel or
	 * the cast fails.
	 */
	public final void setItems(Object obj[]) {
		this.attachments.clear();
		for (int idx = 0; idx < obj.length; idx++)
			this.attachments.add((MessageModel) obj[idx]);
	}

	public final Object[] getItemsArray() {
		return this.attachments.toArray();
	}

	public final String getAvatarUrl() {
		return this.avatarUrl;
	}

	public final void setAvatarUrl(String url) {
		// Marks the avatar as changed. State 1 (preview already changed) or 3 becomes 3 (both
		// changed); any other state becomes 2.
		this.avatarUrl = url;
		if (this.syncState == 1 || this.syncState == 3)
			this.syncState = 3;
		else
			this.syncState = 2;
	}

	public final void setCounter(int counter) {
		this.counter = counter;
	}

	public final int getCounter() {
		return this.counter;
	}

	/**
	 * Field order here must match writeTo exactly. Each list is preceded by an int count, and the
	 * member and item lists are rebuilt from scratch.
	 */
	public final void readFrom(DataInputStream dataInputStream, String s) throws IOException {
		this.title = BaseRecord.readString(dataInputStream);
		this.preview = BaseRecord.readString(dataInputStream);
		this.timestamp = dataInputStream.readLong();
		this.sender = BaseRecord.readString(dataInputStream);
		this.archived = dataInputStream.readBoolean();
		this.type = dataInputStream.readByte();
		this.unread = dataInputStream.readBoolean();
		this.avatarUrl = BaseRecord.readString(dataInputStream);
		this.statusText = BaseRecord.readString(dataInputStream);
		this.muted = dataInputStream.readBoolean();
		this.lastRead = dataInputStream.readLong();
		this.expiry = dataInputStream.readLong();
		this.counter = dataInputStream.readInt();
		this.latestEvent = dataInputStream.readLong();

		int count = dataInputStream.readInt();
		this.members = new ObjectList(count);
		for (int i = 0; i < count; i++) {
			UserModel model = new UserModel();
			model.readFrom(dataInputStream, s);
			this.members.add(model);
		}

		count = dataInputStream.readInt();
		this.eventTimes = new long[count];
		for (int i = 0; i < count; i++)
			this.eventTimes[i] = dataInputStream.readLong();

		count = dataInputStream.readInt();
		this.attachments = new ObjectList(count);
		for (int i = 0; i < count; i++) {
			MessageModel message = new MessageModel();
			message.readFrom(dataInputStream, s);
			this.attachments.add(message);
		}
	}

	/**
	 * Writes fields in the order readFrom expects. A null item list is written as a count of 0 so
	 * that reading stays aligned.
	 */
	public final void writeTo(DataOutputStream dataOutputStream, String s) {
		try {
			BaseRecord.writeString(this.title, dataOutputStream);
			BaseRecord.writeString(this.preview, dataOutputStream);
			dataOutputStream.writeLong(this.timestamp);
			BaseRecord.writeString(this.sender, dataOutputStream);
			dataOutputStream.writeBoolean(this.archived);
			dataOutputStream.writeByte(this.type);
			dataOutputStream.writeBoolean(this.unread);
			BaseRecord.writeString(this.avatarUrl, dataOutputStream);
			BaseRecord.writeString(this.statusText, dataOutputStream);
			dataOutputStream.writeBoolean(this.muted);
			dataOutputStream.writeLong(this.lastRead);
			dataOutputStream.writeLong(this.expiry);
			dataOutputStream.writeInt(this.counter);
			dataOutputStream.writeLong(this.latestEvent);

			dataOutputStream.writeInt(this.members.size());
			for (int idx = 0; idx < this.members.size(); idx++)
				((UserModel) this.members.get(idx)).writeTo(dataOutputStream, s);

			dataOutputStream.writeInt(this.eventTimes.length);
			for (int idx = 0; idx < this.eventTimes.length; idx++)
				dataOutputStream.writeLong(this.eventTimes[idx]);

			if (this.attachments == null) {
				dataOutputStream.writeInt(0);
				return;
			}

			dataOutputStream.writeInt(this.attachments.size());
			for (int idx = 0; idx < this.attachments.size(); idx++)
				((MessageModel) this.attachments.get(idx)).writeTo(dataOutputStream, s);
		} catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public final void updateLatestEvent(long eventId) {
		// Only moves latestEvent forward; smaller or equal ids are ignored.
		if (eventId > this.latestEvent)
			this.latestEvent = eventId;
	}

	public final long getLatestEvent() {
		return this.latestEvent;
	}

	public final String getTitle() {
		return this.title;
	}

	/**
	 * When the unread flag is set the stored title is returned. Otherwise the result is the first
	 * other member's id, with "/threads" added when fallbackTitle is true. Any exception along the
	 * way falls back to the title.
	 */
	public final String getDisplayTitle(boolean fallbackTitle) {
		try {
			if (unread)
				return this.title;

			return Long.toString(((UserModel) this.getOtherMembers().get(0)).getUserId()) + ( fallbackTitle ? "/threads" : "");
		} catch (Exception e) {
			return this.title;
		}
	}

	public final void setTitle(String s) {
		this.title = s;
	}

	public final String getPreview() {
		// Treats both null and the literal text "null" as an empty preview.
		return this.preview == null || this.preview.equals("null") ? "" : this.preview;
	}

	public final void setPreview(String p) {
		// Marks the preview as changed. State 2 (avatar already changed) or 3 becomes 3; any other
		// state becomes 1.
		this.preview = p;
		if (this.syncState == 2 || this.syncState == 3)
			this.syncState = 3;
		else
			this.syncState = 1;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public final void setTimestamp(long time) {
		this.timestamp = time;
	}

	public final String getSender() {
		return this.sender;
	}

	public final void setSender(String s) {
		this.sender = s;
	}

	public final boolean isArchived() {
		return this.archived;
	}

	public final void setArchived(boolean archived) {
		this.archived = archived;
	}

	public final byte getType() {
		return this.type;
	}

	public final void setType(byte typeId) {
		this.type = typeId;
	}

	public final ObjectList getMembers() {
		return this.members;
	}

	public final void setMembers(ObjectList objectList) {
		this.members = objectList;
	}

	public final long[] getEventTimes() {
		return this.eventTimes;
	}

	public final void setEventTimes(long arrayList[]) {
		this.eventTimes = arrayList;
	}

	public final void setUnread(boolean unread) {
		this.unread = unread;
	}

	public final boolean isUnread() {
		return this.unread;
	}

	public final ObjectList getAttachments() {
		return this.attachments;
	}

	public final void setAttachments(ObjectList objectList) {
		this.attachments = objectList;
	}

	/**
	 * Builds a new list of every member whose id differs from the logged-in user's.
	 */
	public final ObjectList getOtherMembers() {
		ObjectList array = new ObjectList();
		for (int idx = 0; idx < this.members.size(); idx++)
			if (((UserModel) this.members.get(idx)).getUserId() != SessionManager.getInstance().session.userLoggedInfo
					.getUserId())
				array.add((UserModel) this.members.get(idx));

		return array;
	}

	public final void incrementCounter() {
		this.counter++;
	}

	public final short getSyncState() {
		return this.syncState;
	}

	public final void resetSyncState() {
		this.syncState = 0;
	}

	/**
	 * Compares by timestamp: returns 1 when the argument is later, -1 when earlier and 0 when
	 * equal, an order that puts later timestamps first.
	 */
	public final int indexOf2(Object otherConversation) {
		Conversation conversation1 = (Conversation) otherConversation;

		if (conversation1.timestamp > this.timestamp)
			return 1;
		return conversation1.timestamp < this.timestamp ? -1 : 0;
	}

	private String title;
	private String preview;
	private long timestamp;
	private String sender;
	private boolean archived;
	private byte type;
	private ObjectList members;
	private long eventTimes[];
	private boolean unread;
	private ObjectList attachments;
	private String statusText;
	private String avatarUrl;
	private long lastRead;
	/**
	 * 0 means not valid, -1 means no expiry, other values are seconds compared against the clock.
	 */
	private long expiry;
	private int counter;
	/**
	 * 0 means nothing changed, 1 means the preview changed, 2 means the avatar changed, 3 means
	 * both changed.
	 */
	private short syncState;
	private long latestEvent;
	private boolean muted;

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
