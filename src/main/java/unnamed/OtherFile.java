/*
 * File entry for anything not matched as an image or video; setWritable does nothing.
 */
package unnamed;

public final class OtherFile extends RegularFile {
    public void setWritable(boolean write) {
    }

    public OtherFile(String path, boolean write) {
        super(path, write);
    }
}
