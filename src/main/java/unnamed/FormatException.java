package unnamed;

/**
 * Thrown when a message of the notification service is malformed.
 */
public class FormatException extends Exception {

	public FormatException() {
	}

	public FormatException(String message) {
		super(message);
	}
}
