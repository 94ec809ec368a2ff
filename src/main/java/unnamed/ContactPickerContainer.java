/*
 * Hosts a NumberInputForm for the home screen inside one ItemStrip. onHidden creates the strip and
 * form, buildContent sizes the strip to the container and gives it focus, and a full release drops
 * both references.
 */
package unnamed;

public final class ContactPickerContainer extends Container {

    private ItemStrip pickerList;
    private HomeScreen homeScreen;

    public ContactPickerContainer(HomeScreen homeNavigator) {
       homeScreen = homeNavigator;
    }

    protected final void onHidden() {
       pickerList = new ItemStrip();
        pickerList.setItem(new NumberInputForm(homeScreen, this));
    }

    protected final void onFocusChanged2(boolean releaseMain) {
        if (releaseMain) {
            pickerList = null;
            homeScreen = null;
        }
    }

    protected final void buildContent() {
        pickerList.scrollTo(0, getWidth2(), getHeight2());

        setFocusRing(new Handle[]{pickerList});
        setFocusItem(pickerList);
        addChild((Layout) pickerList);
    }
}
