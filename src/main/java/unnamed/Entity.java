package unnamed;

/**
 * Combines CompositeCodec and Region, adding a setEnabled switch.
 */
public interface Entity extends CompositeCodec, Region {
    void setEnabled(boolean focus);

}
