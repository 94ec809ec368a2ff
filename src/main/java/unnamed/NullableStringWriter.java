/*
 * Writes an optional string as a presence flag followed by writeUTF data and returns the byte
 * count.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

public final class NullableStringWriter
{
    static {
        System.getProperty("file.separator").charAt(0);
    }

    public static final int writeNullableUtf(String str, DataOutput out)
        throws IOException
    {
        if (str == null) {
            out.writeBoolean(false);
            return 1;
        } else {
            out.writeBoolean(true);
            byte bytesToWrite[] = str.getBytes("utf-8");
            out.writeUTF(str);
            // One flag byte, a two-byte length prefix and the UTF-8 bytes: "abc" returns 3 + 3 =
            // 6.
            return 3 + bytesToWrite.length;
        }
    }
}
