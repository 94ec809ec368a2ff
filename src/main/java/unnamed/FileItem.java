/*
 * Holds the URL of one file taken from the file-selection reply.
 */
package unnamed;

public final class FileItem {
    public String url;

    public FileItem() {
    }
}
