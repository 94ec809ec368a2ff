/* Stand-in for JSR-75's javax.microedition.pim.PIMItem, which MicroEmulator's JSR-75 part lacks. */
package javax.microedition.pim;

public interface PIMItem {
    int[] getFields();

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
