/*
 * Container that hosts a TextEntryForm inside an ItemStrip for a ContactSelectScreen. onHidden
 * must run before buildContent, because it creates the strip that buildContent sizes and adds.
 * onFocusChanged2(true) drops the strip, the owner and the form, so the next onHidden creates a
 * new form.
 */
package unnamed;

public final class ContactListView extends Container {

    private ContactSelectScreen owner2;
    private ItemStrip content;
    private TextFont selection;
    private TextEntryForm controller;

    public ContactListView(ContactSelectScreen owner) {
        this.owner2 = owner;
    }

    protected final void onHidden() {
        content = new ItemStrip();
        // The form is kept across calls while it is set; only the strip is rebuilt each time.
        if (controller == null)
            controller = new TextEntryForm(this, owner2, this);
        content.setItem(controller);
    }

    protected final void onFocusChanged2(boolean focused) {
        if (focused) {
            content = null;
            owner2 = null;
            controller = null;
        }
    }

    protected final void buildContent() {
        content.scrollTo(0, BaseMidlet.displayCanvas.getWidth(), BaseMidlet.displayCanvas.getHeight());
        addChild((Layout) content);
        setFocusRing(new Handle[] {content});
        setFocusItem(content);
    }

    public final void setFilter(String s) {
        controller.setSelectedId(s);
    }

    static TextFont setSelection(ContactListView view, TextFont selection) {
        view.selection = selection;
        return selection;
    }

    static TextFont getSelection(ContactListView view) {
        return view.selection;
    }
}
