package unnamed;

final class ContactFetcher implements Callback {
    private final String query;

    ContactFetcher(String query) {
        this.query = query;
    }

    public final Object onAction(Object cmd) {
        cmd = new UserSearchQuery(query);
        ((Reader) cmd).setSilent();

        UserList result = new UserList(null);
        ((Reader) cmd).run(result);

        return result;
    }
}
