package unnamed;

/**
 * After an import, refreshes the library model's views; the result is ignored.
 */
final class ImportCompletionListener implements Callback {
    public void onResult(Object result) {
        LibraryModel m = LibraryModel.getInstance();
        m.refreshViews(true);
    }
}
