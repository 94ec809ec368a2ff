package unnamed;

import java.util.Hashtable;

/**
 * Registers the user's phone number with Messenger and has a confirmation code
 * sent to it by SMS; ConfirmPhoneRequest then sends the code back.
 * <p>
 * Endpoint: POST {@code BoundsUtil.getApiUrl() + "user.sendMessengerConfirmationCode"} (old REST API),
 * parameters {@code phone} (the number as typed), {@code country_code} (the selected country),
 * {@code format=json}, {@code locale}, {@code access_token}. The answer is not read; errors come back
 * as ApiError (3309 = the number is already handled).
 */
public final class PhoneSubmitRequest extends BaseBatchRequest {

	/** Phone number */
	private String phone;

	/** Country of the number */
	private String countryCode;

	public PhoneSubmitRequest(String p, String c) {
		phone = p;
		countryCode = c;
	}

	public final void addHeaders(Hashtable table) {
		table.put("phone", phone);
		if (countryCode != null) {
			table.put("country_code", countryCode);
		}
		table.put("format", "json");
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getApiUrl())
				.append("user.sendMessengerConfirmationCode").toString();
	}

	public final byte getMethod() {
		return 3;
	}

	public final void onResponse(String response, BaseRecord record) {

	}
}
