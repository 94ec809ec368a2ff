/*
 * Lazily created singleton that reads every contact in every PIM contact list into an array of
 * ContactEntry objects. The array is built on the first getContacts call and then returned as is.
 * Each new instance adds itself to Lifecycle.registry. setActive(true) drops the singleton, the
 * PIM handle and the cache, so the next getInstance builds and registers a fresh provider.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public final class ContactProvider
implements Lifecycle, Activatable
{

    /**
     * Not synchronized: two threads calling this at the same time while instance is null can each
     * construct a provider.
     */
    public static ContactProvider getInstance()
    {
        if(instance == null)
            instance = new ContactProvider();
        return instance;
    }

    private ContactProvider()
    {
        pim = PIM.getInstance();
        // Runs each time a provider is constructed, including after the singleton has been
        // cleared.
        Lifecycle.registry.add(this);
    }

    public final void clearInstance()
    {
        instance = null;
    }

    public final void activate()
    {
    }

    /**
     * Only true has an effect; false leaves all state in place.
     */
    public final void setActive(boolean clear)
    {
        if(clear)
        {
            instance = null;
            pim = null;
            contacts = null;
        }
    }

    /**
     * The first call opens every contact list and wraps each item. Later calls return the same
     * array object.
     */
    public final ContactEntry[] getContacts()
    {
        if(contacts != null)
            return contacts;
        // 1 is PIM.CONTACT_LIST
        byte listType = 1;
        // One name per contact list on the device; each list is opened in turn below.
        String listNames[] = pim.listPIMLists(listType);
        ObjectList entries = new ObjectList();
        for(byte listIndex = 0; listIndex < listNames.length; listIndex++)
        {
            String listName;
            // 3 is PIM.READ_WRITE.
            ContactList contactlist = (ContactList)pim.openPIMList(listType, 3, listName = listNames[listIndex]);
            for(Enumeration enumeration = contactlist.items(); enumeration != null && enumeration.hasMoreElements();)
            {
                Contact contact = (Contact)enumeration.nextElement();
                entries.add(new ContactEntry(contact));
            }

        }

        // Copied from the growable list into an exactly sized array, then cached.
        contacts = new ContactEntry[entries.size()];
        for(int j = 0; j < contacts.length; j++)
            contacts[j] = (ContactEntry)entries.get(j);

        return contacts;
    }

    private PIM pim;
    private ContactEntry contacts[];
    private static ContactProvider instance;
}
