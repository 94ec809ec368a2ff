package unnamed;

public abstract class BaseScreen3 extends Form2 implements Callback {

    protected Model widgets = new Model();
    private Layout root;
    protected LayoutAdapter layer;
    
    private boolean backgroundEnabled;
 
    public abstract Recorder createWidget(int type);
 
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
        root = new LayoutAdapter(Dispatcher2.createColorBlock(getBackgroundColor(), App.displayCanvas.getWidth(), App.displayCanvas.getHeight()));
    }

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

    public final void setChildrenActive(boolean flag) {
    	backgroundEnabled = flag;
    }
    
    protected void buildContent() {
        if (backgroundEnabled) {
            int bgWidth = App.displayCanvas.getMenu().getWidth2();
            int bgHeight = App.displayCanvas.getMenu().getHeight2();
            LayoutAdapter background;
            (background = new LayoutAdapter(Dispatcher2.createColorBlock(0xffcce6ff, bgWidth, bgHeight))).remove(App.displayCanvas.getMenu().getIndex());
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
