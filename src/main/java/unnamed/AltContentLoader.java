/*
 * Callback that, when fired, runs a sticker image task for the model's sticker id into a new image
 * record and returns that record's name.
 */
package unnamed;

final class AltContentLoader implements Callback {

    AltContentLoader(MediaObjectModel mediaobjectmodel) {
        source = mediaobjectmodel;
    }

    public final Object onAction(Object obj) {
        StickerImagesTask stickerimagestask = new StickerImagesTask(source.getStickerId());
        // The record is built from the task's own suffix before the task runs, so the name
        // returned below comes from the record the task just filled.
        stickerimagestask.run(new ImageRecord(stickerimagestask.getSuffix()));
        return ((ImageRecord) stickerimagestask.getCurrentRecord()).getName();
    }

    private final MediaObjectModel source;
}
