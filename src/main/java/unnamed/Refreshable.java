package unnamed;

public interface Refreshable
extends Page {
    public void refresh();
}
