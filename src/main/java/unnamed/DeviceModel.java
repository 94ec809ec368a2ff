/*
 * Holds three device identifier strings as a cache record under the "device" key, saved in the
 * private "device" directory. The fields are written and read as strings in one fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DeviceModel extends CacheableRecord {
    public String notificationId;
    public String imeiDeviceUniqueId;
    public String fbMachineId;

    public final String toString() {
        return "DeviceModel [fbMachineId=" + this.fbMachineId + ", imeiDeviceUniqueId=" + this.imeiDeviceUniqueId + ", notificationId=" + this.notificationId + "]";
    }

    /**
     * Loads at once, so stored identifiers are in place when construction returns; the public
     * no-argument constructor does not load.
     */
    private DeviceModel(String key) {
        super(key);
        this.load();
    }

    public final void saveAsync() {
        // Marks the record changed before handing it to the base class save.
        this.notifyChanged();
        super.saveAsync();
    }

    public DeviceModel() {
        super("device");
    }

    public DeviceModel(byte unused) {
        this("device");
    }

    public final DirNode getStore() {
        Launcher2.getInstance();
        return Launcher2.getPrivateFile("device");
    }

    public final void readFrom(DataInputStream stream, String version) throws IOException {
        // The read order must stay fbMachineId, imeiDeviceUniqueId, notificationId, matching
        // writeTo.
        this.fbMachineId = BaseRecord.readString(stream);
        this.imeiDeviceUniqueId = BaseRecord.readString(stream);
        this.notificationId = BaseRecord.readString(stream);
    }

    public final void writeTo(DataOutputStream stream, String version) {
        BaseRecord.writeString(this.fbMachineId, stream);
        BaseRecord.writeString(this.imeiDeviceUniqueId, stream);
        BaseRecord.writeString(this.notificationId, stream);
    }
}
