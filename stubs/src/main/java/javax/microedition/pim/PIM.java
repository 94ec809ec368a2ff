/*
 * Stand-in for JSR-75's javax.microedition.pim.PIM, which MicroEmulator's JSR-75 part lacks. It plays the phone's
 * address book: one contact list, "Contacts", read from a vCard file, the file the setting pim.contacts names or else
 * .microemulator/contacts.vcf in the user's home (FN, N and TEL lines; no file is an empty address book).
 */
package javax.microedition.pim;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serves one contact list, reread from the vCard file on each openPIMList, with each card kept as
 * a table from field to its values.
 */
public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;
    public static final int READ_WRITE = 3;

    private static final PIM INSTANCE = new PIM() {
        public String[] listPIMLists(int pimListType) {
            return pimListType == CONTACT_LIST ? new String[]{"Contacts"} : new String[0];
        }

        // The mode is ignored in this stub, while JSR-75 throws IllegalArgumentException for a
        // mode other than READ_ONLY, WRITE_ONLY or READ_WRITE.
        public PIMList openPIMList(int pimListType, int mode, String name) {
            if (pimListType != CONTACT_LIST || !"Contacts".equals(name)) {
                throw new IllegalArgumentException("no PIM list " + name);
            }
            final Vector<Contact> contacts = readContacts();
            return new ContactList() {
                public Enumeration items() {
                    return contacts.elements();
                }
            };
        }
    };

    protected PIM() {
    }

    public static PIM getInstance() {
        return INSTANCE;
    }

    public abstract String[] listPIMLists(int pimListType);

    public abstract PIMList openPIMList(int pimListType, int mode, String name);

    /** The contacts of the vCard file: each card's formatted name, name parts and telephone numbers. */
    static Vector<Contact> readContacts() {
        Path file = Paths.get(System.getProperty("pim.contacts",
                System.getProperty("user.home") + "/.microemulator/contacts.vcf"));
        Vector<Contact> contacts = new Vector<Contact>();
        if (!Files.isRegularFile(file)) {
            return contacts;
        }
        Hashtable<Integer, Vector<Object>> card = null;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                String key = (colon < 0 ? line : line.substring(0, colon)).split(";")[0].trim().toUpperCase();
                String value = colon < 0 ? "" : line.substring(colon + 1).trim();
                if (key.equals("BEGIN")) {
                    card = new Hashtable<Integer, Vector<Object>>();
                } else if (key.equals("END") && card != null) {
                    contacts.addElement(contact(card));
                    card = null;
                } else if (card != null && (key.equals("FN") || key.equals("N") || key.equals("TEL"))) {
                    int field = key.equals("FN") ? Contact.FORMATTED_NAME : key.equals("N") ? Contact.NAME : Contact.TEL;
                    if (!card.containsKey(field)) {
                        card.put(field, new Vector<Object>());
                    }
                    card.get(field).addElement(field == Contact.NAME ? value.split(";", -1) : value);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the address book " + file + ": " + e);
        }
        return contacts;
    }

    private static Contact contact(final Hashtable<Integer, Vector<Object>> card) {
        return new Contact() {
            public int[] getFields() {
                int[] fields = new int[card.size()];
                int i = 0;
                for (Enumeration<Integer> e = card.keys(); e.hasMoreElements(); ) {
                    fields[i++] = e.nextElement().intValue();
                }
                return fields;
            }

            public int countValues(int field) {
                return card.containsKey(field) ? card.get(field).size() : 0;
            }

            public String getString(int field, int index) {
                // A field the card lacks throws NullPointerException here, where JSR-75 throws
                // IndexOutOfBoundsException for an index out of range.
                return (String) card.get(field).elementAt(index);
            }

            public String[] getStringArray(int field, int index) {
                return (String[]) card.get(field).elementAt(index);
            }
        };
    }
}
