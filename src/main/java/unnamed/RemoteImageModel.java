/*
 * Value holder for an image URL, expected width and height, and a mode bit field, plus a listener.
 * Equality and hashing cover the URL, width, height and mode but not the listener, so two models
 * with different listeners compare equal.
 */
package unnamed;

/**
 * Describes a remote image location together with its expected size and mode.
 */
public final class RemoteImageModel {
	private String imageUrl;

	private int expectedWidth;

	private int expectedHeight;

	private int mode;

	private Callback listener;

	public final void setListener(final Callback listener) {
		this.listener = listener;
	}

	public final Callback getListener() {
		return listener;
	}

	public RemoteImageModel(String imageUrl, final int expectedWidth,
			final int expectedHeight, final int mode) {
		// A null URL becomes an empty string so that hashCode and equals can call methods on
		// imageUrl. setImageUrl stores its argument as given.
		if (imageUrl == null) {
			imageUrl = "";
		}
		this.imageUrl = imageUrl;
		this.expectedWidth = expectedWidth;
		this.expectedHeight = expectedHeight;
		this.mode = mode;
	}

	public final void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final int getExpectedWidth() {
		return expectedWidth;
	}

	public final int getExpectedHeight() {
		return expectedHeight;
	}

	public final int getMode() {
		return mode;
	}

	/**
	 * Folds in height, width, URL hash and mode in that order with multiplier 31, matching the
	 * fields that equals compares.
	 */
	public final int hashCode() {
		int result = 1;
		result = 31 * result + expectedHeight;
		result = 31 * result + expectedWidth;
		result = 31 * result + imageUrl.hashCode();
		result = 31 * result + mode;
		return result;
	}

	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RemoteImageModel other = (RemoteImageModel) obj;
		if (mode != other.mode) {
			return false;
		}
		if (expectedHeight != other.expectedHeight) {
			return false;
		}
		if (expectedWidth != other.expectedWidth) {
			return false;
		} else {
			if (imageUrl.equals(other.imageUrl)) {
				return true;
			}
		}
		return false;
	}

	public final String toString() {
		return new StringBuffer().append("RemoteImageModel [imageURL=").append(
				imageUrl).append(", expectedWidth=").append(expectedWidth)
				.append(", expectedHeight=").append(expectedHeight).append(
						", mode=").append(mode).append("]").toString();
	}

	public final boolean hasModeFlag() {
		// True exactly when bit 0x200000 of mode is set, because the masked result is then
		// 0x200000, which is positive.
		if ((0x200000 & mode) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Any shared bit gives true unless the overlap holds the sign bit: with flag 0x80000000 and a
	 * negative value, the AND is negative, so the result is false.
	 */
	public static boolean hasBits(final int value, final int flag) {
		return (value & flag) > 0;
	}

	/**
	 * Returns the same field as getImageUrl.
	 */
	public final String getUrl() {
		return imageUrl;
	}
}
