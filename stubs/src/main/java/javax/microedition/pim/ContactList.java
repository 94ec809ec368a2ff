/* Stand-in for JSR-75's javax.microedition.pim.ContactList, which MicroEmulator's JSR-75 part lacks. */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
