/*
 * When invoked, runs the file picker and passes the first chosen picture, scaled to at most 640
 * pixels per side, to the wrapped callback, or passes null when nothing was picked.
 */
package unnamed;

final class FileSelectCallback implements Callback {
    private final Callback callback;
    private final Launcher2 owner;

    FileSelectCallback(Launcher2 owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final Object onAction(Object o) {
        Bundle bundle;
        String filePath = null;
        ObjectList files;
        // A null bundle, a missing list or an empty list all leave the path null; only the first
        // entry is used.
        if ((bundle = (new FileSelectAction()).selectFile()) != null && (files = (ObjectList) bundle.get("files_array")) != null && files.size() != 0) {
            filePath = ((FileItem) files.get(0)).url;
        }

        if (filePath != null) {
            Launcher2 owner = this.owner;
            Callback callback = this.callback;
            String path = filePath;
            // What is sent on is the scaled file's name from the resize reply, not the picked URL.
            callback.onResult((String) (new ResizeImageAction()).start(filePath, 640, 640).get("file_name"));
        } else {
            this.callback.onResult(null);
        }

        return null;
    }
}
