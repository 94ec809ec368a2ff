/*
 * Uploads an encoded list of contacts to the Graph endpoint me/bulkcontacts and collects the ids
 * the server returns. The constructor encodes the list once, and addHeaders adds an optional
 * country code. onResponse fills the public contacts list, which stays null until a response has
 * been parsed.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ContactSyncRequest extends BaseBatchRequest {

	/** encoded list of contacts to check */
	private String changes;

	/** ids of the contacts returned by the server */
	public ObjectList contacts;

	public ContactSyncRequest(ObjectList c) {
		changes = BoundsUtil.encodeList(c);
	}

	public final void onResponse(String r, BaseRecord record)
			throws ParseException {
		JsonObject res = new JsonObject(r);
		JsonObject changes = res.getJsonObject("contact_changes");
		// Each key of contact_changes maps to an object whose contact.id is collected. The order
		// follows the key enumeration, not the order the contacts were sent in.
		Enumeration e = changes.keys();
		contacts = new ObjectList();
		while (e.hasMoreElements()) {
			contacts
					.add(changes.getJsonObject((String) e.nextElement())
							.getJsonObject("contact").getString("id"));
		}
	}

	public final void addHeaders(Hashtable table) {
		table.put("contact_changes", changes);
		CountryLoader loader = new CountryLoader();
		String id = Launcher2.getInstance().getDeviceProperty(
				(byte) 5);
		// Device property 5 is parsed as a numeric country id. A non-numeric id, a loader failure
		// or an unknown id just leaves country_code out.
		if (id != null && id.length() > 0) {
			try {
				loader.load();
				CountryEntry entry = loader.findById(Integer.parseInt(id));
				if (entry != null) {
					table.put("country_code", entry.getCode());
				}
			} catch (Exception e) {
				// the country code is optional
			}
		}
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getGraphUrl())
				.append("me/bulkcontacts").toString();
	}

	public final byte getMethod() {
		return 3;
	}
}
