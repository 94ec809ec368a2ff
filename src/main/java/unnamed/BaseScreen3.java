/*
 * An abstract screen built on Container that reports entry and exit to one static Callback shared
 * by every screen, then assembles its layers. onEnter and onExit pass true or false to the
 * listener while holding a static lock, then call the hooks updateParentChain and onHidden2.
 * onHidden sets root to a full-display block in getBackgroundColor. buildContent dereferences
 * root, so onHidden must run before it. It optionally adds a menu-sized background, then root,
 * then calls onBuildLayers.
 */
package unnamed;

public abstract class BaseScreen3 extends Container implements Callback {

    protected Model widgets = new Model();
    private Layout root;
    protected LayoutAdapter layer;
    
    private boolean backgroundEnabled;
 
    public abstract Recorder createWidget(int type);
 
    /**
     * One listener for all screens; onEnter and onExit read it only while holding lock.
     */
    protected static Callback listener;
    private static Object lock = new Object();

    protected void updateParentChain() {
    	
    }
    
    protected final void onEnter() {
    	synchronized (lock) {
        	if (listener != null) {
        		listener.onResult(new Boolean(true));
        	}
    	}
    	updateParentChain();
    }

    protected void onHidden2() {
    	 
    }
   
    protected final void onExit() {
    	synchronized (lock) {
        	if (listener != null) {
        		listener.onResult(new Boolean(false));
        	}
    	}
    	onHidden2();
    }

    protected abstract int getBackgroundColor();

    protected void onHidden() {
        root = new LayoutAdapter(SpriteFactory.createColorBlock(getBackgroundColor(), BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight()));
    }

    /**
     * Deactivates each widget; when flag is true it also clears widgets and root, so buildContent
     * must wait until onHidden rebuilds root.
     */
    protected void onFocusChanged2(boolean flag) {
        if (widgets != null) {
            for (int i = 0; i < widgets.getItemCount(); i++) {
            	widgets.getEntry(i).setActive(false);
            }
        }
        if (flag) {
            widgets = null;
            root = null;
        }
    }

    /**
     * Despite the name, this only decides whether buildContent adds the pale background block.
     */
    public final void setChildrenActive(boolean flag) {
    	backgroundEnabled = flag;
    }
    
    protected void buildContent() {
        if (backgroundEnabled) {
            int bgWidth = BaseMidlet.displayCanvas.getMenu().getWidth2();
            int bgHeight = BaseMidlet.displayCanvas.getMenu().getHeight2();
            LayoutAdapter background;
            (background = new LayoutAdapter(SpriteFactory.createColorBlock(0xffcce6ff, bgWidth, bgHeight))).remove(BaseMidlet.displayCanvas.getMenu().getIndex());
            addChild(background);
        }
        root.setCapacity(0);
        root.remove(0);
        addChild(root);
        onBuildLayers();
    }
    
    protected void onBuildLayers() {
    }
}
