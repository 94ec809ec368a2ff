/*
 * Runs a silent UserSearchQuery for the stored text and returns the GroupMembers object that the
 * query filled.
 */
package unnamed;

final class ContactFetcher implements Callback {
    private final String query;

    ContactFetcher(String query) {
        this.query = query;
    }

    public final Object onAction(Object cmd) {
        cmd = new UserSearchQuery(query);
        ((NetworkTask) cmd).setSilent();

        GroupMembers result = new GroupMembers(null);
        ((NetworkTask) cmd).run(result);

        return result;
    }
}
