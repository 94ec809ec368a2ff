/*
 * Supplies the label that SearchFilter matches against; that caller casts it to String.
 */
package unnamed;

public interface Searchable {

    public abstract Object getLabel();
}
