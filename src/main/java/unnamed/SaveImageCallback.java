/*
 * Writes the photo's bytes to a new .jpg in the private cache directory, named with the current
 * milliseconds, and returns the ImageFile. The bytes are released only after the write succeeds.
 */
package unnamed;

final class SaveImageCallback implements Callback {
	
	private final PhotoScreen screen;
	
	SaveImageCallback (PhotoScreen screen) {
		this.screen = screen;
	}

	public final Object onAction(final Object cache) {
		final FileEntry cacheDir = Launcher2.getInstance().getPrivateFile("cache");
		ImageFile file = null;
		try {
			file = new ImageFile(cacheDir.getPath() + "/img_" + System.currentTimeMillis()+".jpg", true);
			file.writeBytes(screen.imageData);
			screen.imageData = null;
		} catch (final java.io.IOException e) {
			// The IOException leaves as an unchecked throw, and the finally block still closes the
			// file.
			throw rethrow(e);
		} finally {
			if (file != null) file.closeConnection();
		}
		return file;
	}

	/** Rethrows a checked exception without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	
}
