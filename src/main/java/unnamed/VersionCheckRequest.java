/*
 * Builds an uncached update-check request whose query string carries device and platform
 * identification, then turns the reply text into a version flag on the record. getQueryUrl fills a
 * table through addHeaders and appends its encoded form to the address from getUrl.
 */
package unnamed;

import java.util.Hashtable;

public final class VersionCheckRequest extends BaseBatchRequest {

	public VersionCheckRequest() {
		setUncached();
	}

	public final void addHeaders(Hashtable table) {
		String imei = Launcher2.getInstance().getDeviceProperty(
				(byte) 10);
		if (imei != null)
			table.put("imei", imei);
		// The firmware version key is added only when a platform version exists, and
		// identification is sent either way.
		if (Launcher2.getInstance().getPlatformVersion() != null) {
			table.put("identification", Launcher2.getInstance()
					.getPlatformName());
			table.put("fwVersion3", Launcher2.getInstance()
					.getPlatformVersion());
		} else {
			table.put("identification", Launcher2.getInstance()
					.getPlatformName());
		}
	}

	public final String getQueryUrl() {
		Hashtable table = new Hashtable();
		addHeaders(table);
		return (new StringBuffer()).append(getUrl()).append("?").append(
				HttpClient.buildQuery(table)).toString();
	}

	public final String getUrl() {
		// An application property overrides the default address, which otherwise ends in the
		// client name, a slash and the app version.
		String s = BoundsUtil.getProperty("Nokia-Update");
		if (s == null)
			s = (new StringBuffer())
					.append(
							"https://appupdate.nokia.com/selfupdater/update/FB_messenger_")
					.append(
							(new StringBuffer())
									.append(
											Launcher2
													.getInstance()
													.getClientName())
									.append("/").toString()).append(
							AppConfig.appVersion).toString();
		return s;
	}

	public final byte getMethod() {
		return 2;
	}

	public final void onResponse(String response, BaseRecord record) {
		EmptyRecord versionRecord = (EmptyRecord) record;
		// Blocking is checked first, so a reply holding both markers gives 0.
		if (response.indexOf("Messenger-Update-Status:Blocking") >= 0)
			versionRecord.recordVersion = 0;
		else if (response.indexOf("MIDlet-1:Messenger") >= 0)
			versionRecord.recordVersion = 2;
		else
			versionRecord.recordVersion = 1;
	}
}
