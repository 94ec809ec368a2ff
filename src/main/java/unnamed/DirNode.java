/*
 * Models a directory that lists its entries through a FileConnection on first use and caches the
 * sorted result. Each entry is wrapped as an image, video, other file or subdirectory.
 * Subdirectories link back to the listing directory as parent, and mkdirs fills that link in when
 * it must create a missing parent. setWritable and delete2 walk the cached child tree recursively,
 * and setWritable(true) clears the caches so a later listing reads the directory again.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.file.FileConnection;

public final class DirNode extends FileEntry {

    public DirNode(String path, boolean readWrite) {
        super(path, readWrite);
    }

    private DirNode(String path, String[] allowedExtensions, boolean readWrite) {
        super(path, readWrite);
        this.extensions = allowedExtensions;
    }

    public boolean isDirectory() {
        return true;
    }

    private String[] extensions;
    private long cachedSpace = -1;

    // On failure the parent directory is created once and the directory is tried again.
    public void mkdirs() throws IOException {
        while (true) {
            try {
                if (!exists2()) {
                    getConnection().mkdir();
                }
                return;
            } catch (IOException e) {
                // retried is never reset, so once a parent-creation attempt has been made, any
                // later IOException from this instance is rethrown at once.
                if (retried) {
                    throw e;
                }
                retried = true;
                DirNode parentDir;
                if (parent != null) {
                    parentDir = parent;
                } else {
                    if (path == null || path.length() == 0) {
                        throw new IOException();
                    }
                    // The parent path is everything before the last slash, so "e:/a/b" gives
                    // "e:/a".
                    parent = new DirNode(path.substring(0, path.lastIndexOf('/')), readWrite);
                    parentDir = parent;
                }
                parentDir.mkdirs();
            }
        }
    }

    public long availableSize2() {
        // -1 means no value yet; after the first query the same figure is returned even if free
        // space changes.
        if (cachedSpace >= 0) {
            return cachedSpace;
        }
        cachedSpace = this.getConnection().availableSize();
        return cachedSpace;
    }

    public void setWritable(boolean write) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].setWritable(write);
            }
        }
        // Children are visited before the caches are cleared, so the whole loaded subtree is
        // reset, not just this node.
        if (write) {
            children = null;
            this.parent = null;
            extensions = null;
            this.closeConnection();
        }
    }

    public void delete2() throws IOException {
        // Loads the children first so that a directory never listed before is still walked; each
        // child then runs its own delete2.
        listChildren();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                children[i].delete2();
            }
        }
    }

    private FileEntry[] children;

    private FileEntry[] listChildren() throws IOException {

        if (children != null) {
            return children;
        }
        ObjectList items = new ObjectList();
        FileConnection fileConn;
        // No connection gives an empty cached listing instead of an error.
        if ((fileConn = getConnection()) == null) {
            children = new FileEntry[0];
            return children;
        }

        // The false argument leaves hidden entries out.
        Enumeration entries = fileConn.list("*", false);
        while (entries.hasMoreElements()) {
            String path;
            // Avoids a double slash when the directory path already ends with one.
            if (!super.path.endsWith("/")) {
                path = super.path + '/' + FileEntry.normalizePath((String) entries.nextElement());
            } else {
                path = super.path + FileEntry.normalizePath((String) entries.nextElement());
            }
            FileEntry f = null;
            int dotIndex = path.lastIndexOf('.');
            int slashIndex = path.lastIndexOf('/');
            // An entry is a file only when the last dot comes after the last slash.
            // "e:/pics/a.jpg" is a file, while "e:/a.b/c" or a listed "e:/x.y/" is a directory. A
            // name with no dot also takes the directory branch.
            if (!(dotIndex >= 0 ? (dotIndex > slashIndex ? false : true) : true)) {
                if (matchesFilter(path)) {
                    String name = path.substring(path.lastIndexOf('/') + 1,
                            path.length());
                    int iDot = name.lastIndexOf('.');
                    // iDot > 0 ignores a leading dot, so ".cfg" gets an empty extension.
                    String ext = iDot > 0 ? name.substring(iDot + 1,
                            name.length()) : "";
                    if (containsIgnoreCase(ImageFile.imageExtensions, ext)) {
                        f = new ImageFile(path, readWrite);
                    } else if (containsIgnoreCase(VideoFile.videoExtensions,
                            ext)) {
                        f = new VideoFile(path, readWrite);
                    } else {
                        f = new OtherFile(path, readWrite);
                    }
                }
            } else {
                // It is a directory
                f = new DirNode(path, extensions, readWrite);
                ((DirNode) f).parent = this;
            }
            if (f != null) {
                items.add(f);
            }
        }

        if (items.size() == 0) {
            children = new FileEntry[0];
            return children;
        }
        FileEntry[] entriesList = new FileEntry[items.size()];
        for (int i = 0; i < entriesList.length; i++) {
            entriesList[i] = (FileEntry) items.get(i);
        }
        try {
            // If sorting throws, the failure is ignored and the entries stay in listing order.
            Dispatcher.sort(entriesList);
        } catch (Exception e) {
        }
        children = entriesList;
        return entriesList;
    }

    private boolean matchesFilter(String filename) {
        // A null filter accepts everything; otherwise both sides are lowercased, so "A.JPG"
        // matches the entry "jpg".
        if (extensions == null) {
            return true;
        }
        String filelc = filename.toLowerCase();
        for (int i = 0; i < extensions.length; i++) {
            if (filelc.endsWith('.' + extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private DirNode parent;
    private boolean retried;
}
