package unnamed;

/** The list abstraction ObjectList implements; no caller uses it as a type. */
public interface SortableList {
}
