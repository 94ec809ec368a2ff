/*
 * Stores strings in a named RMS record store, keyed by record id. put wraps the text in a
 * TextModel and writes it; get reads it back or returns null. Each operation opens the store,
 * works on one record and closes it again in a finally block. Stored records start with the marker
 * byte 2, while filler records hold the byte 1, so readRecord can tell real data from padding.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage
{

    public RecordStorage(String name)
    {
        storeName = null;
        recordStore = null;
        storeName = name;
    }

    private void openStore()
        throws RecordStoreException
    {
        recordStore = RecordStore.openRecordStore(storeName, true);
    }

    private void closeStore()
        throws RecordStoreException
    {
        if(recordStore != null)
        {
            recordStore.closeRecordStore();
            recordStore = null;
        }
    }

    /**
     * Pads the store until the record id exists, then replaces that record with the marker byte
     * followed by the callback's serialized bytes.
     */
    private synchronized void writeRecord(int id, Callback callback)
        throws IOException, RecordStoreException
    {
        // RMS record ids start at 1.
        if(id <= 0)
            throw new IllegalArgumentException("Id must be >= 1");
        openStore();
        try
        {
            // pad the store with placeholder records so that the id exists
            int padCount = id - recordStore.getNextRecordID() + 1;
            // The loop adds padCount + 1 filler records. For example, on an empty store nextID is
            // 1, so for id 1 padCount is 1 and ids 1 and 2 are added. For id 1 when nextID is 3,
            // padCount is -1 and nothing is added.
            for(int k = 0; k <= padCount; k++)
                recordStore.addRecord(PAD_RECORD, 0, PAD_RECORD.length);

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            output.write(DATA_MARKER);
            callback.writeOut(output);
            byte data[] = output.toByteArray();
            // setRecord replaces the filler, or earlier data, at that id.
            recordStore.setRecord(id, data, 0, data.length);
        }
        finally
        {
            // Runs even when the callback throws, so the store is never left open.
            closeStore();
        }
    }

    /**
     * Returns the callback after it has read the record, or null when the id is beyond the record
     * count or holds a filler record.
     */
    private synchronized Callback readRecord(int id, Callback callback)
        throws IOException, RecordStoreException
    {
        openStore();
        byte record[];
        try
        {
            // Compares the id with the record count, which only matches the highest id while no
            // records have been deleted.
            if(recordStore.getNumRecords() < id)
            {
                callback = null;
                return callback;
            }
            // Only records starting with the data marker are parsed; the marker byte is skipped,
            // not passed to readFrom.
            if((record = recordStore.getRecord(id))[0] == DATA_MARKER[0])
            {
                callback.readFrom(new ByteArrayInputStream(record, DATA_MARKER.length, record.length - DATA_MARKER.length));
            } else
            {
                callback = null;
                return callback;
            }
        }
        finally
        {
            closeStore();
        }
        return callback;
    }

    /**
     * IOException from serializing is turned into a RecordStoreException with no message.
     */
    public final synchronized void put(int id, String text)
        throws RecordStoreException
    {
        TextModel model = new TextModel();
        model.setText(text);
        try
        {
            writeRecord(id, model);
        }
        catch(IOException ioexception)
        {
            throw new RecordStoreException();
        }
    }

    /**
     * Returns null for an id that was never written, including ids that only hold filler records.
     */
    public final synchronized String get(int id)
        throws RecordStoreException
    {
        TextModel model;
        try
        {
            model = (TextModel)readRecord(id, new TextModel());
        }
        catch(IOException ioexception)
        {
            throw new RecordStoreException();
        }
        if(model == null)
            return null;
        else
            return model.getText();
    }

    /**
     * One-byte filler; it differs from DATA_MARKER in its first byte, which is the only byte
     * readRecord checks.
     */
    private static final byte PAD_RECORD[] = {
        1
    };
    private static final byte DATA_MARKER[] = {
        2
    };
    private String storeName;
    private RecordStore recordStore;

}
