package unnamed;

/**
 * Opens the stored string through Launcher2 whenever the command fires, whatever the source or
 * type.
 */
final class StringActionListener implements Callback {

    private final String value;

    StringActionListener(String value) {
        this.value = value;
    }

    public void setFlag(Part source, byte type) {
        Launcher2.getInstance().open(value);
    }
}
