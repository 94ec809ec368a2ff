/*
 * Asks the device's file-UI service for a single picture and turns the reply into a list of chosen
 * file URLs. Only the request and reply formats live here. SapiAction opens the connection, does
 * the version handshake, calls encodeRequest once, then calls decodeResponse for each reply. The
 * constructor asks for protocol "1.2" and lets the base class fall back to "1.0" once.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

public final class FileSelectAction extends SapiAction {

    public final String getActionName() {
        return "FileSelectSAPIAction";
    }

    public FileSelectAction() {
        super("nokia.file-ui", "1.2", "1.0");
    }

    /**
     * Asks for one item from any memory, limited to pictures, with an empty starting URL; the
     * transaction id is always 1.
     */
    public final byte[] encodeRequest(DataEncoder encoder) {
        encoder.putStart(14, "event");
        encoder.put(13, "name", "FileSelect");
        encoder.put(5, "trans_id", 1L);
        encoder.put(10, "memory", "All");
        encoder.put(10, "media_type", "Picture");
        encoder.put(0, "multiple_selection", false);
        encoder.put(11, "starting_url", "");
        encoder.putEnd(14, "event");
        return encoder.getData();
    }

    /**
     * Returns 1 with the list under "files_array" when the status is "OK", else 0. A 0 makes
     * SapiAction retry once with the fallback version or give up with null.
     */
    public final int decodeResponse(DataDecoder decoder, Bundle bundle) {
        try {
            ObjectList files = new ObjectList();
            decoder.getStart(14);
            String eventName = decoder.getString(13);
            long transactionId = decoder.getInteger(5);
            String status;
            if ((status = decoder.getString(10)).equals("OK")) {
                decoder.getStart(16);
                int done = 0;
                // The reply gives no item count, so items are read until opening the next one
                // throws; that exception closes the list and ends the loop.
                while (done == 0) {
                    try {
                        decoder.getStart(14);
                    } catch (Exception e) {
                        done = 1;
                        decoder.getEnd(16);
                    }

                    if (done == 0) {
                        FileItem file = new FileItem();
                        // Only the third string of each item is kept as the URL; the other values
                        // are read just to move the decoder past them in reply order.
                        decoder.getString(10);
                        decoder.getString(11);
                        file.url = decoder.getString(11);
                        boolean selected = decoder.getBoolean();
                        decoder.getInteger(7);
                        decoder.getEnd(14);
                        // Items not flagged as selected are dropped, so the list can be empty even
                        // when the status is "OK".
                        if (selected) {
                            files.add(file);
                        }
                    }
                }

                bundle.put("files_array", files);
                bundle.put("transaction_id", transactionId);
                return 1;
            }

            if (status.equals("MediaCardUnavailable") || status.equals("Failed") || status.equals("OK_back")) {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    public final Bundle selectFile() {
        return this.run();
    }
}
