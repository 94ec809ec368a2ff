/*
 * A Container subclass that makes the child, size and focus setters final, each one simply
 * forwarding to Container, so subclasses cannot change how they behave. Of its own members, only
 * buildContent stays open to overriding.
 */
package unnamed;

public class BaseMenuBar extends Container {

	public BaseMenuBar() {
		super(false);
	}
	
	public final void addChild(Layout child) {
		super.addChild(child);
	}
	
    public final void setWidth(int width) {
    	super.setWidth(width);
    }

    public final void setHeight(int height) {
    	super.setHeight(height);
    }
    
    public final void setFocusItem(Handle root) {
    	super.setFocusItem(root);
    }
    
    public final void setFocusChain(Handle[] handles) {
    	super.setFocusChain(handles);
    }
    
    public final void setFocusGrid(Handle[][] handles) {
    	super.setFocusGrid(handles);
    }
    
    public final void setFocusRing(Handle[] handles) {
    	super.setFocusRing(handles);
    }
    
    public final void setFocusFirst(Handle handle) {
    	super.setFocusFirst(handle);
    }
    
    public final void focusItem(Handle handle) {
    	super.focusItem(handle);
    }
    
    /**
     * Does nothing here; subclasses may override it because, unlike the setters, it is not final.
     */
    public void buildContent() {
    }
}
