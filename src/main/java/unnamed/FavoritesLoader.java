/*
 * Background action that syncs contacts and runs a friends-info request. It then loads the
 * favorites contact list and returns that list's current record.
 */
package unnamed;

final class FavoritesLoader implements Callback {

	public final Object onAction(final Object o) {
		SyncScheduler.getInstance().syncContacts();
		new FriendsInfoRequest().getMode();
		final ContactList2 list = new ContactList2("favorites");
		final NetworkTask request;
		(request = new FriendsFqlRequest()).setPersistOnly();
		request.run(list);
		return (ContactList2) request.getCurrentRecord();
	}
}
