/*
 * Stand-in for JSR-75's javax.microedition.pim.PIM, which MicroEmulator's JSR-75 part lacks. It plays the phone's
 * address book: one contact list, "Contacts", which starts empty.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;
    public static final int WRITE_ONLY = 2;
    public static final int READ_WRITE = 3;

    private static final PIM INSTANCE = new PIM() {
        private final Vector contacts = new Vector();

        public String[] listPIMLists(int pimListType) {
            return pimListType == CONTACT_LIST ? new String[]{"Contacts"} : new String[0];
        }

        public PIMList openPIMList(int pimListType, int mode, String name) {
            if (pimListType != CONTACT_LIST || !"Contacts".equals(name)) {
                throw new IllegalArgumentException("no PIM list " + name);
            }
            return new ContactList() {
                public Enumeration items() {
                    return ((Vector) contacts.clone()).elements();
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
}
