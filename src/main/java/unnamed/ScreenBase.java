/*
 * Abstract screen backed by a Model of items; subclasses fill the model through store.
 * updateAfterChange, replaceData and applyChange all call store. Two of them then move the
 * selection, and all three append an EmptyView placeholder when storing fails and leaves the model
 * empty. onEnter gives every visible overlay, from the root panel down through nested main
 * screens, this screen's parent listener.
 */
package unnamed;

public abstract class ScreenBase extends Container implements Callback {
    protected Model model;

    {
        model = new Model();
    }

    protected abstract void store(Object data);

    public void onShow() {
    }

    public void fireClick() {
    }

    public final void updateAfterChange(Object data, byte mode) {
        try {
            int selectedIndex = 0;
            // Mode 0 reads the old selection before store replaces the items.
            if (mode == 0)
                selectedIndex = model.getSelectedIndex();
            store(data);
            if (mode == 0) { // update current view only (stay at same position)
                // The old selection is clamped to the new last index. For example, selection 7
                // with 5 items jumps to 4. An empty model gives -1, and if jumpToItem rejects it
                // the catch retries item 0.
                int idx = Math.min(selectedIndex, model.getItemCount() - 1);
                try {
                    model.jumpToItem(idx);
                } catch (Exception ise) {
                    model.jumpToItem(0);
                }
            } else if (mode == 1) { // update and jump to the last item
                try {
                    model.jumpToItem(Math.max(0, model.getItemCount() - 1));
                } catch (Exception ise) {
                    model.jumpToItem(0);
                }
            }
            // A repaint is requested only when store and positioning succeed.
            BaseMidlet.displayCanvas.requestRepaint();
        } catch (Exception ise) {
            // The placeholder is added only when the model is empty, so a failure after items were
            // stored keeps those items.
            if (this.model != null && model.getItemCount() == 0)
                model.appendItem(new EmptyView());
        }
    }

    protected final void onEnter() {
        ScreenBase form = this;
        ObjectList bars = new ObjectList();
        Node rootNode = BaseMidlet.displayCanvas.getRootPanel();

        if (rootNode.hasOverlay() && !rootNode.isOverlayHidden())
            bars.add(rootNode.getOverlay());

        Node current = rootNode;
        // Descend while each main screen is itself a Node, collecting any visible overlay at each
        // level.
        while (current != null && (current.getMainScreen() instanceof Node)) {
            current = (Node) current.getMainScreen();
            if (current.hasOverlay() && !current.isOverlayHidden())
                bars.add(current.getOverlay());
        }


        for (int i = 0; i < bars.size(); i++)
            (((AnchoredWidget) bars.get(i))).setParentListener(form.getParentListener());
        // a bar without the focus took the shared commands off the soft keys: the focused screen puts them back
        if (form.isFocused())
            form.setParentListener(form.getParentListener());

        // The hook runs last, after all bars have their listeners.
        updateParentChain();
    }

    protected void updateParentChain() {
    }

    public final void replaceData(Object data) {
        try {
            store(data);
        } catch (Exception ise) {
            if (this.model != null && model.getItemCount() == 0)
                model.appendItem(new EmptyView());
        }
    }

    public void onItemAdded(Object data) {
    }

    public void applyChange(Object data, byte mode) {
        Model model;
        try {
            model = this.model;
            // Size, selection and scroll offset are captured before replaceData changes the model.
            int prevSize = model.getItemCount();
            int anchor = model.getSelectedIndex();
            int scrollOffset = model.getScrollOffset();
            replaceData(data);
            if (mode == 2) // keep same visible position
            {
                try {
                    // An anchor equal to the item count passes this test. If scrollTo throws, the
                    // catch jumps to min(prevSize - 1, count - 1), never below 0.
                    if (model.getItemCount() != 0 && model.getItemCount() >= anchor)
                        model.scrollTo(anchor, scrollOffset, false);
                } catch (Exception ise) {
                    model.jumpToItem(Math.max(0, Math.min(prevSize - 1, model.getItemCount() - 1)));
                }
            } else if (mode == 0) // model grew: previous last item, otherwise the new last item
            {
                try {
                    if (model.getItemCount() > prevSize) {
                        // For example, 5 items growing to 8 jumps to index 4, the old last item.
                        // An equal or smaller size jumps to the new last item.
                        model.jumpToItem(Math.max(0, Math.min(prevSize - 1, model.getItemCount() - 1)));
                    } else {
                        int focusCandidate = model.getItemCount() - 1;
                        model.jumpToItem(Math.max(0, focusCandidate));
                    }
                } catch (Exception ise) {
                    model.jumpToItem(Math.max(0, Math.min(prevSize - 1, model.getItemCount() - 1)));
                }
            } else { // model grew: item at the count of added items minus one, otherwise the first item
                try {
                    // For example, 5 items growing to 8 gives a diff of 3 and jumps to index 2.
                    int diff = model.getItemCount() - prevSize;
                    if (model.getItemCount() > prevSize)
                        model.jumpToItem(Math.max(0, diff - 1));
                    else
                        model.jumpToItem(0);
                } catch (Exception ise) {
                    model.jumpToItem(0);
                }
            }
        } catch (Exception ise) {
            // The local is reassigned because it is not definitely assigned in this handler.
            model = this.model;
            if (model != null && model.getItemCount() == 0)
                model.appendItem(new EmptyView());
        }
    }
}
