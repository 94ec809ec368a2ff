package standin;

/**
 * Stand-in for the Messenger backend (not the real service): an API error with the service's code
 * (190 session, 100 parameter, 601-603 FQL, 406 login approvals, 368 refused, ...) and the HTTP status to answer with.
 */
final class ApiError extends RuntimeException {
	final int code, status;

	ApiError(int code, String message, int status) {
		super(message);
		this.code = code;
		this.status = status;
	}
}
