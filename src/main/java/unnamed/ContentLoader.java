/*
 * Callback that, when fired, runs a sticker image task for the model's media URL into a new image
 * record and returns that record's name.
 */
package unnamed;

final class ContentLoader implements Callback {

    ContentLoader(MediaObjectModel mediaobjectmodel) {
        source = mediaobjectmodel;
    }

    public final Object onAction(Object obj) {
        StickerImagesTask stickerimagestask = new StickerImagesTask(source.getMediaUrl());
        // The record takes the task's suffix, and the same record is read back after run to
        // produce the result.
        stickerimagestask.run(new ImageRecord(stickerimagestask.getSuffix()));
        return ((ImageRecord) stickerimagestask.getCurrentRecord()).getName();
    }

    private final MediaObjectModel source;
}
