package unnamed;

public abstract class ScreenBase extends Container implements Callback {
    protected Model list;

    {
        list = new Model();
    }

    protected abstract void store(Object data);

    public void onShow() {
    }

    public void fireClick() {
    }

    public final void updateAfterChange(Object data, byte mode) {
        try {
            int selectedIndex = 0;
            if (mode == 0)
                selectedIndex = list.getSelectedIndex();
            store(data);
            if (mode == 0) { // update current view only (stay at same position)
                int idx = Math.min(selectedIndex, list.getItemCount() - 1);
                try {
                    list.jumpToItem(idx);
                } catch (Exception ise) {
                    list.jumpToItem(0);
                }
            } else if (mode == 1) { // update and jump to the last item
                try {
                    list.jumpToItem(Math.max(0, list.getItemCount() - 1));
                } catch (Exception ise) {
                    list.jumpToItem(0);
                }
            }
            BaseMidlet.displayCanvas.requestRepaint();
        } catch (Exception ise) {
            if (this.list != null && list.getItemCount() == 0)
                list.appendItem(new EmptyView());
        }
    }

    protected final void onEnter() {
        ScreenBase form = this;
        ObjectList bars = new ObjectList();
        Node rootNode = BaseMidlet.displayCanvas.getChild();

        if (rootNode.hasOverlay() && !rootNode.isOverlayHidden())
            bars.add(rootNode.getOverlay());

        Node current = rootNode;
        while (current != null && (current.getMainScreen() instanceof Node)) {
            current = (Node) current.getMainScreen();
            if (current.hasOverlay() && !current.isOverlayHidden())
                bars.add(current.getOverlay());
        }


        for (int i = 0; i < bars.size(); i++)
            (((AnchoredWidget) bars.get(i))).attach(form.getPayload());

        updateParentChain();
    }

    protected void updateParentChain() {
    }

    public final void replaceData(Object data) {
        try {
            store(data);
        } catch (Exception ise) {
            if (this.list != null && list.getItemCount() == 0)
                list.appendItem(new EmptyView());
        }
    }

    public void onItemAdded(Object data) {
    }

    public void applyChange(Object data, byte mode) {
        Model model;
        try {
            model = list;
            int prevSize = model.getItemCount();
            int anchor = model.getSelectedIndex();
            int scrollOffset = model.getScrollOffset();
            replaceData(data);
            if (mode == 2) // keep same visible position
            {
                try {
                    if (list.getItemCount() != 0 && list.getItemCount() >= anchor)
                        list.scrollTo(anchor, scrollOffset, false);
                } catch (Exception ise) {
                    list.jumpToItem(Math.max(0, Math.min(prevSize - 1, list.getItemCount() - 1)));
                }
            } else if (mode == 0) // list grew: previous last item, otherwise the new last item
            {
                try {
                    if (list.getItemCount() > prevSize) {
                        list.jumpToItem(Math.max(0, Math.min(prevSize - 1, list.getItemCount() - 1)));
                    } else {
                        int focusCandidate = list.getItemCount() - 1;
                        list.jumpToItem(Math.max(0, focusCandidate));
                    }
                } catch (Exception ise) {
                    list.jumpToItem(Math.max(0, Math.min(prevSize - 1, list.getItemCount() - 1)));
                }
            } else { // list grew: item at the count of added items minus one, otherwise the first item
                try {
                    int diff = list.getItemCount() - prevSize;
                    if (list.getItemCount() > prevSize)
                        list.jumpToItem(Math.max(0, diff - 1));
                    else
                        list.jumpToItem(0);
                } catch (Exception ise) {
                    list.jumpToItem(0);
                }
            }
        } catch (Exception ise) {
            model = this.list;
            if (model != null && model.getItemCount() == 0)
                model.appendItem(new EmptyView());
        }
    }
}
