/* Stand-in for JSR-75's javax.microedition.pim.Contact, which MicroEmulator's JSR-75 part lacks. */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;
}
