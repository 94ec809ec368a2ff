/*
 * Asks the Graph FQL endpoint for the names and messenger flags of cached users that lack a full
 * name, then writes the answers back into OnlineUsersCache. getMode loads the pending users first
 * and returns 0 when there are none. addHeaders consumes that list, so it must run after getMode.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Fetches name and messenger status of the users that lack a full name
 */
public final class FriendsInfoRequest extends BaseBatchRequest {

	private ObjectList users;

	public final void onResponse(String response, BaseRecord record)
			throws ParseException {
		JsonArray root = new JsonObject(response).getJsonArray("data");
		if (root.size() == 0)
			return;
		// Only the first result set is read, which is the single userinfo query sent.
		root = root.getJsonObject(0).getJsonArray("fql_result_set");
		OnlineUsersCache.getInstance().takeSnapshot();
		for (int i = 0; i < root.size(); i++) {
			JsonObject user = root.getJsonObject(i);
			OnlineUsersCache.getInstance().updateUser(user.getLong("uid"),
					user.getString("name"),
					user.getBoolean("is_messenger_user"));
		}
		OnlineUsersCache.getInstance().release();
	}

	public final void addHeaders(Hashtable table) {
		String uids = "";
		for (int i = 0; i < users.size(); i++) {
			if (!((UserModel) users.get(i)).hasFullName())
				uids = (new StringBuffer()).append(uids).append(
						((UserModel) users.get(i)).getUserId()).append(
						",").toString();
		}

		// The list is cleared once the ids are collected, so each addHeaders call needs a fresh
		// getMode.
		users = null;
		// Drops the trailing comma. For example, ids 5 and 7 build "5,7," and this becomes "5,7".
		uids = uids.substring(0, uids.length() - 1);
		table.put("locale", Localizer.getCurrentBundle().name);
		table
				.put(
						"q",
						(new StringBuffer())
								.append("{\"userinfo\":\"SELECT  uid, name, is_messenger_user FROM user WHERE uid in (")
								.append(uids).append(")\"}").toString());
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final byte getMode() {
		users = OnlineUsersCache.getInstance().findPendingUsers();
		if (users != null)
			return super.getMode();
		else
			return 0;
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getGraphUrl())
				.append("fql").toString();
	}

	public final byte getMethod() {
		return 2;
	}
}
