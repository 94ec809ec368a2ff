/* Stand-in for JSR-75's javax.microedition.pim.PIMList, which MicroEmulator's JSR-75 part lacks. */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items();
}
