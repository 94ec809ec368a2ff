package unnamed;

public final class ContactPickerContainer extends Container {

    private ItemStrip pickerList;
    private HomeScreen homeScreen;

    public ContactPickerContainer(HomeScreen homeNavigator) {
       homeScreen = homeNavigator;
    }

    protected final void createContent() {
       pickerList = new ItemStrip();
        pickerList.setItem(new NumberInputForm(homeScreen, this));
    }

    protected final void release(boolean releaseMain) {
        if (releaseMain) {
            pickerList = null;
            homeScreen = null;
        }
    }

    protected final void layout() {
        pickerList.scrollTo(0, getWidth2(), getHeight2());

        setFocusRing(new Handle[]{pickerList});
        setFocus(pickerList);
        addItem((Layout) pickerList);
    }
}
