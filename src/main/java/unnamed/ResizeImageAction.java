/*
 * Asks the device's image-processing service to scale a picture and returns the path of the scaled
 * file. start fills the path and size fields, then SapiAction runs the exchange: encodeRequest
 * once, then decodeResponse for each reply until it stops returning 2. No fallback version is
 * given, so a failed exchange ends with null.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

public final class ResizeImageAction extends SapiAction {
    private String filePath;
    private int maxWidth;
    private int maxHeight;

    public final String getActionName() {
        return "ResizeImageSAPIAction";
    }

    public ResizeImageAction() {
        super("nokia.image-processing", "1.0");
    }

    /**
     * Bounds the result by maxHeight and maxWidth and by 150 under "max_kb", keeps the full image
     * aspect and asks for quality 70. start must set the fields first.
     */
    public final byte[] encodeRequest(DataEncoder encoder) {
        encoder.putStart(14, "event");
        encoder.put(13, "name", "Scale");
        encoder.put(2, "trans_id", 1L);
        encoder.put(11, "filename", this.filePath);
        encoder.putStart(15, "limits");
        encoder.put(5, "max_vres", this.maxHeight);
        encoder.put(5, "max_hres", this.maxWidth);
        encoder.put(5, "max_kb", 150L);
        encoder.putEnd(15, "limits");
        encoder.put(10, "aspect", "FullImage");
        encoder.put(2, "quality", 70L);
        encoder.putEnd(14, "event");
        return encoder.getData();
    }

    /**
     * Returns 1 on "Complete" with the new name under "file_name". Returns 2 for the in-progress
     * states, so SapiAction reads the next reply, and 0 for the listed errors or any unknown
     * status.
     */
    public final int decodeResponse(DataDecoder decoder, Bundle bundle) {
        decoder.getStart(14);
        String eventName = decoder.getString(13);
        long transactionId = decoder.getInteger(2);
        String status;
        if ((status = decoder.getString(10)).equals("Complete")) {
            String fileName = decoder.getString(11);
            decoder.getEnd(14);
            bundle.put("file_name", fileName);
            bundle.put("transaction_id", transactionId);
            return 1;
        } else if (!status.equals("QueueFull") && !status.equals("OutOfMemory") && !status.equals("ImageTypeNotSupported") && !status.equals("FileNotFound") && !status.equals("InvalidID") && !status.equals("InvalidParameters")) {
            if (!status.equals("Queued") && !status.equals("Processing") && !status.equals("Suspended") && !status.equals("Resumed")) {
                return 0;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    public final Bundle start(String path, int width, int height) {
        Bundle bundle;
        try {
            this.maxHeight = 640;
            this.maxWidth = 640;
            this.filePath = path.indexOf("file:") >= 0 ? path.substring(8) : path;
            bundle = this.run();
            return bundle;
        } catch (Exception e) {
            bundle = null;
        } catch (Error e) {
            bundle = null;
        }
        return bundle;

    }
}
