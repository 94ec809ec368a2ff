/*
 * Writes one PersistentRecord to a .sav file named after its URL-encoded key under the store's
 * path, holding PersistentRecord.saving true for the whole write so shutdown can wait on it.
 */
package unnamed;

/**
 * Background task that writes a {@link PersistentRecord} to its {@code .sav} file.
 */
final class SaveTask extends Task {
    private final PersistentRecord record;

    SaveTask(PersistentRecord record) {
        this.record = record;
    }

    protected final Object doWork() {
        FileEntry r = null;
        // Every exception and error is swallowed and null returned; finally still clears the flag
        // and closes the file.
        try {
            PersistentRecord.saving = true;
            String k = record.getKey();
            String n = new UrlEncoder().encode(k, "UTF-8");
            byte[] b = record.serialize();
            OtherFile file = new OtherFile(record.getStore().getPath() + "/" + n + ".sav", true);
            r = file;
            file.writeBytes(b);
        } catch (Exception e) {
        } catch (Error e) {
        } finally {
            PersistentRecord.saving = false;
            if (r != null)
                r.closeConnection();
        }
        return null;
    }
}
