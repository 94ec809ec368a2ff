package unnamed;

/**
 * Thrown when JSON text cannot be parsed or a value has the wrong type.
 */
public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
