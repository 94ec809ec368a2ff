/*
 * Wraps one PIM Contact and derives its phone numbers and a display name from it. The contact's
 * field ids are read once, at construction, and hasField checks against that array. Both getters
 * compute their value on the first call and cache it, so later changes to the contact are not
 * seen. toString only uses the cached values and does not compute them.
 */
package unnamed;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIMItem;

public final class ContactEntry
{

    public ContactEntry(Contact contact)
    {
        this(contact, (byte)0);
    }

    private ContactEntry(Contact contact, byte ignored)
    {
        this.contact = contact;
        // Read once here; hasField scans this array, so a contact whose getFields returns null
        // reports every field as absent.
        fields = ((PIMItem)contact).getFields();
    }

    /**
     * Returns the cached list when present; otherwise builds one string per telephone value, or an
     * empty list when the contact has no telephone field.
     */
    public final ObjectList getPhoneNumbers()
    {
        if(phoneNumbers != null)
            return phoneNumbers;
        // 115 is Contact.TEL
        if(hasField(115))
        {
            int count = 0;
            try
            {
                // If counting fails, the exception is swallowed and count stays 0, so an empty
                // list is cached.
                count = ((PIMItem) (contact)).countValues(115);
            }
            catch(Exception exception) { }
            phoneNumbers = new ObjectList(count);
            for(int j = 0; j < count; j++)
                phoneNumbers.add(((PIMItem) (contact)).getString(115, j));

        } else
        {
            phoneNumbers = new ObjectList();
        }
        return phoneNumbers;
    }

    /**
     * Prefers the trimmed formatted name; otherwise joins the first two elements of the name array
     * with a space; otherwise uses an empty string. The result is cached and is never null.
     */
    public final String getDisplayName()
    {
        if(displayName != null)
            return displayName;
        // 105 is Contact.FORMATTED_NAME, 106 is Contact.NAME
        if(hasField(105) && ((PIMItem) (contact)).countValues(105) > 0)
            displayName = ((PIMItem) (contact)).getString(105, 0).trim();
        else
        if(hasField(106) && ((PIMItem) (contact)).countValues(106) > 0)
        {
            String nameParts[];
            // getStringArray may return null; displayName then stays null until the check below
            // replaces it with "".
            if((nameParts = ((PIMItem) (contact)).getStringArray(106, 0)) != null)
            {
                String first = "";
                String second = "";
                String third = "";
                if(nameParts.length > 0)
                {
                    String part;
                    if((part = nameParts[0]) != null && part.length() > 0)
                        first = part.trim();
                    else
                        first = "";
                }
                if(nameParts.length > 1)
                {
                    String part;
                    if((part = nameParts[1]) != null && part.length() > 0)
                        second = part.trim();
                    else
                        second = "";
                }
                if(nameParts.length > 2)
                {
                    String part;
                    if((part = nameParts[2]) != null && part.length() > 0)
                        third = second.trim();
                    else
                        third = "";
                }
                // For example, parts {"Doe", "John"} give "Doe John", and two empty parts give a
                // single space.
                displayName = (new StringBuffer()).append(first).append(" ").append(second).toString();
                if(displayName.length() <= 0 && (displayName = third) == null)
                    displayName = "";
            }
        } else
        {
            displayName = "";
        }
        // Guarantees a non-null result on every path, including a null name array.
        if(displayName == null)
            displayName = "";
        return displayName;
    }

    /**
     * Linear scan of the field ids captured at construction; false when getFields returned null.
     */
    private boolean hasField(int field)
    {
        if(fields == null)
            return false;
        for(int j = 0; j < fields.length; j++)
            if(fields[j] == field)
                return true;

        return false;
    }

    /**
     * Uses cached values only: before getDisplayName has run, StringBuffer.append prints the
     * display name as "null", and phone numbers print as empty until getPhoneNumbers has run.
     */
    public final String toString()
    {
        return (new StringBuffer()).append(displayName).append(" ").append(phoneNumbers == null ? "" : phoneNumbers.toString()).toString();
    }

    private Contact contact;
    private final int fields[];
    private ObjectList phoneNumbers;
    private String displayName;
}
