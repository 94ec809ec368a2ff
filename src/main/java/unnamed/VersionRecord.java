/*
 * Callback record of a three-part version, a timestamp, a name, a URL, a mandatory flag and flags,
 * written to a DataOutput in that fixed order.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

public final class VersionRecord implements Callback {
    private int[] versionParts = new int[]{0, 0, 0};
    private long timestamp;
    private String name;
    private String url;
    private boolean mandatory;
    private int flags = 0;

    public VersionRecord(int[] parts, long timestamp, String name, String url, boolean mandatory, int flags) {
        // Only the first three entries of parts are copied, so later changes to the caller's array
        // do not affect this record, and an array shorter than three throws
        // ArrayIndexOutOfBoundsException.
        this.versionParts[0] = parts[0];
        this.versionParts[1] = parts[1];
        this.versionParts[2] = parts[2];
        this.timestamp = timestamp;
        this.name = name;
        this.url = url;
        this.mandatory = mandatory;
        this.flags = flags;
    }

    private VersionRecord() {
    }

    /**
     * The layout is three ints, a long, two modified-UTF strings, a boolean and an int. That is
     * 12+8+1+4 = 25 bytes plus the strings, each with a 2-byte length prefix, and a null name or
     * url makes writeUTF throw.
     */
    public final void writeTo(DataOutput output) throws IOException {
        output.writeInt(this.versionParts[0]);
        output.writeInt(this.versionParts[1]);
        output.writeInt(this.versionParts[2]);
        output.writeLong(this.timestamp);
        output.writeUTF(this.name);
        output.writeUTF(this.url);
        output.writeBoolean(this.mandatory);
        output.writeInt(this.flags);
    }
}
