/*
 * Video file entry, created by DirNode when the extension is in videoExtensions; setWritable does
 * nothing.
 */
package unnamed;

public final class VideoFile extends RegularFile {
    public void setWritable(boolean write) {
    }

    public VideoFile(String path, boolean write) {
        super(path, write);
    }

    /**
     * Entries carry no leading dot.
     */
    public static String[] videoExtensions = {"3g2", "3gp", "3gpp", "asf",
            "avi", "dat", "divx", "dv", "f4v", "flv", "m2ts", "m4v", "mkv",
            "mod", "mov", "mp4", "mpe", "mpeg", "mpeg4", "mpg", "mts", "nsv",
            "ogm", "ogv", "qt", "tod", "ts", "vob", "wmv"};

}
