/*
 * Holds the raw response, and the contact list built from it, during syncContacts.
 */
package unnamed;

final class ContactFetchState
{

    ContactList2 contacts;
    String query;
    int sequence;

    public ContactFetchState(String query, int i)
    {
        this.query = query;
        sequence = 0;
    }
}
