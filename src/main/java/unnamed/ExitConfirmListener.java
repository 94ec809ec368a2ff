/*
 * Confirmation-dialog callback that finishes login through the LoginScreen's host when given code
 * 1.
 */
package unnamed;

final class ExitConfirmListener implements Callback {
	private final LoginScreen host;

	ExitConfirmListener(LoginScreen host) {
		this.host = host;
	}

	public final void setPriority(int code) {
		if (code == 1) {
			LoginScreen.getHost(host).finishLogin();
		}
	}
}
