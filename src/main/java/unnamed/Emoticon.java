/*
 * Holds one emoticon entry linking a text shortcut, an emoji string and an icon code, and compares
 * entries by sort order.
 */
package unnamed;

public final class Emoticon implements Callback {
	private short code;
	String shortcut;
	String emoji;
	private int sortOrder;

	public Emoticon(String paramString1, short paramShort, String paramString2, int paramInt) {
		this.shortcut = paramString1;
		this.emoji = paramString2;
		this.code = paramShort;
		this.sortOrder = paramInt;
	}

	public final short getIconCode() {
		return code;
	}

	public final String getEmoji() {
		return emoji;
	}

	public final String getShortcut() {
		return shortcut;
	}

	/**
	 * Returns the difference of sort orders, e.g. 4 - 13 = -9; the argument must be an Emoticon.
	 */
	public final int indexOf2(Object paramObject) {
		return sortOrder - ((Emoticon) paramObject).sortOrder;
	}
}
