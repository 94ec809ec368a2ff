/*
 * Keeps a static table of emoticons, each pairing a text shortcut with an emoji string, and turns
 * emoji in a string back into their shortcuts. The table is filled once in the static initializer
 * and handed to Dispatcher.sort. replaceEmoticons then walks it in list order, replacing every
 * occurrence of each entry's emoji with that entry's shortcut.
 */
package unnamed;

public final class Emoticons {
	/**
	 * Only text containing this character is processed; every emoji string in the table starts
	 * with it except the one for "<3".
	 */
	private static char emojiMarker = '\uD83D';
	private static ObjectList preprocessors = new ObjectList();
	public static ObjectList emoticons = new ObjectList();

	static {
		// Arguments are shortcut, icon code, emoji string and sort order; the orders cover 1 to 21
		// once each, and each icon code is its sort order plus 69, e.g. 73 for order 4.
		Emoticon localEmoji = new Emoticon(":-)", (short) 73, "\uD83D\uDE0A", 4);
		emoticons.add(localEmoji);
		Object localObject = new Emoticon(":-(", (short) 82, "\uD83D\uDE1E", 13);
		emoticons.add(localObject);
		localObject = new Emoticon(":-P", (short) 81, "\uD83D\uDE1C", 12);
		emoticons.add(localObject);
		localObject = new Emoticon(":-D", (short) 70, "\uD83D\uDE03", 1);
		emoticons.add(localObject);
		localObject = new Emoticon(":-o", (short) 85, "\uD83D\uDE32", 16);
		emoticons.add(localObject);
		localObject = new Emoticon(";-)", (short) 72, "\uD83D\uDE09", 3);
		emoticons.add(localObject);
		localObject = new Emoticon("8-)", (short) 80, "\uD83D\uDE0E", 11);
		emoticons.add(localObject);
		localObject = new Emoticon(":-/", (short) 74, "\uD83D\uDE0F", 5);
		emoticons.add(localObject);
		localObject = new Emoticon(":'(", (short) 84, "\uD83D\uDE22", 15);
		emoticons.add(localObject);
		localObject = new Emoticon("3:-)", (short) 79, "\uD83D\uDE08", 10);
		emoticons.add(localObject);
		localObject = new Emoticon("O:)", (short) 78, "\uD83D\uDE07", 9);
		emoticons.add(localObject);
		localObject = new Emoticon(":-*", (short) 77, "\uD83D\uDE18", 8);
		emoticons.add(localObject);
		localObject = new Emoticon("<3", (short) 86, "\u2665", 17);
		emoticons.add(localObject);
		localObject = new Emoticon("^_^", (short) 71, "\uD83D\uDE04", 2);
		emoticons.add(localObject);
		localObject = new Emoticon("-_-", (short) 75, "\uD83D\uDE10", 6);
		emoticons.add(localObject);
		localObject = new Emoticon("o.O", (short) 76, "\uD83D\uDE16", 7);
		emoticons.add(localObject);
		localObject = new Emoticon("<(\")", (short) 90, "\uD83D\uDC27", 21);
		emoticons.add(localObject);
		localObject = new Emoticon("(y)", (short) 87, "\uD83D\uDC4D", 18);
		emoticons.add(localObject);
		localObject = new Emoticon("(n)", (short) 88, "\uD83D\uDC4E", 19);
		emoticons.add(localObject);
		localObject = new Emoticon("(poo)", (short) 89, "\uD83D\uDCA9", 20);
		emoticons.add(localObject);
		localObject = new Emoticon(":@", (short) 83, "\uD83D\uDE20", 14);
		emoticons.add(localObject);
		Dispatcher.sort(emoticons);
	}

	/**
	 * Null or empty input is returned as is, and so is any text without the marker character, so a
	 * string whose only emoji is the "<3" entry's keeps it; text holding the first entry's emoji
	 * comes back with ":-)" in its place.
	 */
	public static String replaceEmoticons(String paramString) {
		if ((paramString == null) || (paramString.length() == 0))
			return paramString;
		String str = paramString;
		if (paramString.indexOf(emojiMarker) >= 0) {
			int i = preprocessors.size();
			for (int j = 0; j < i; j++) {
				preprocessors.get(j);
				paramString = BoundsUtil.replaceAll(paramString, null, null);
			}
			i = emoticons.size();
			for (int j = 0; j < i; j++) {
				Emoticon localEmoticon = (Emoticon) emoticons.get(j);
				paramString = BoundsUtil.replaceAll(paramString, localEmoticon.emoji, localEmoticon.shortcut);
			}
			return paramString;
		}
		return str;
	}
}
