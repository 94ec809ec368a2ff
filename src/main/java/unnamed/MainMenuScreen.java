/*
 * Builds the settings menu as a list of toggles, links and buttons, and routes each item's
 * activation in accept to a HomeScreen2 method, a dialog or a new screen. onHidden fills the list
 * model from the session's settings. buildContent2 then places the title panel above the list and
 * depends on onHidden having set titlePanel. onFocusChanged2 drops the references. Dialog and sync
 * callbacks call setSharing, disableShare, disableEnable and setChildrenActive to bring the
 * toggles in line with the outcome.
 */
package unnamed;

import java.util.Timer;

public final class MainMenuScreen extends ListScreenBase implements Callback, ObjectSink
{
    /**
     * Toggle loaded from getAutoLoginEnabled. Changing it starts a content request, and its state
     * decides whether phoneToggle is enabled.
     */
    private MediaScreen loginToggle;
    /**
     * Toggle bound to remember-me, enabled only while loginToggle is selected.
     */
    private MediaScreen phoneToggle;
    private MediaScreen targetToggle;
    /**
     * Toggle bound to pushEnabled. Its changes pass through a confirm dialog, whose callbacks may
     * set it back.
     */
    private MediaScreen sharingToggle;
    /**
     * Top row with the user's picture and name. It becomes clickable through updateParentChain
     * only while analyticsEnabled is false.
     */
    private TitledTextItem profileItem;
    private BaseScreen licenseButton;
    private BaseScreen exitButton;
    private BaseScreen versionLabel;
    private HomeScreen2 home;
    private Layout titlePanel;
    private Part backKey;
    private BaseScreen privacyButton;
    
    /**
     * backKey is created before buildCommand runs, because the soft-key set that method returns
     * holds that key.
     */
    public MainMenuScreen(final HomeScreen2 home) {
        this.home = home;
        this.backKey = BoundsUtil.createBackCommand(this);
        this.setParentListener(this.buildCommand());
    }
    
    /**
     * Always drops the title panel, which onHidden rebuilds. With dispose true it also clears the
     * model and the item, home and back-key references.
     */
    protected final void onFocusChanged2(final boolean dispose) {
        this.titlePanel = null;
        if (dispose) {
            this.privacyButton = null;
            this.model = null;
            this.profileItem = null;
            this.loginToggle = null;
            this.targetToggle = null;
            this.sharingToggle = null;
            this.home = null;
            this.backKey = null;
            this.licenseButton = null;
            this.exitButton = null;
            this.versionLabel = null;
        }
    }
    
    /**
     * Rebuilds the whole list on each call. fireClick is called on the model first, and the items
     * are then appended one by one, so the order of the appends below is the order on screen.
     */
    protected final void onHidden() {
        this.titlePanel = SslConnection.buildTitledPanel(Localizer.getString((short)88));
        this.model.fireClick();
        final String subtitle = SessionManager.getInstance().session.userLoggedInfo.getFullName();
        // A missing full name is shown as an empty subtitle instead of null.
        final String s = (subtitle != null) ? subtitle : "";
        // With analyticsEnabled the row shows the phone number in gray; otherwise it shows string
        // 1 in blue. updateParentChain applies the same rule later.
        final String text = SessionManager.getInstance().session.settingsModel.analyticsEnabled ? SessionManager.getInstance().session.userLoggedInfo.getPhoneNumberShownToUser() : Localizer.getString((short)1);
        final CachedFont font = SessionManager.getInstance().session.settingsModel.analyticsEnabled ? BoundsUtil.colorGray : BoundsUtil.colorBlue;
        (this.profileItem = new TitledTextItem(SessionManager.getInstance().session.userLoggedInfo.getPictureUrlMedium(), s, text, BoundsUtil.fontBold, font)).setHighlighted(true);
        this.model.appendItem(this.profileItem);
        (this.loginToggle = new MediaScreen((short)48, BoundsUtil.colorDark)).detach((ObjectSink)this);
        this.loginToggle.loadModel(null, false, SessionManager.getInstance().session.settingsModel.getAutoLoginEnabled());
        this.model.appendItem(this.loginToggle);
        (this.phoneToggle = new MediaScreen((short)128, BoundsUtil.colorDark)).detach((ObjectSink)this);
        this.phoneToggle.loadModel(null, false, SessionManager.getInstance().session.settingsModel.getRememberMe());
        this.model.appendItem(this.phoneToggle);
        // Remember-me takes input only while auto-login is on. setChildrenActive keeps this rule
        // in step after later changes.
        if (this.loginToggle.isSelected()) {
            this.phoneToggle.setDisabled(false);
        }
        else {
            this.phoneToggle.setDisabled(true);
        }
        (this.targetToggle = new MediaScreen((short)46, BoundsUtil.colorDark)).detach((ObjectSink)this);
        this.targetToggle.loadModel(null, false, SessionManager.getInstance().session.settingsModel.soundEnabled);
        this.model.appendItem(this.targetToggle);
        (this.sharingToggle = new MediaScreen((short)52, BoundsUtil.colorDark)).detach((ObjectSink)this);
        this.sharingToggle.loadModel(null, false, SessionManager.getInstance().session.settingsModel.pushEnabled);
        this.model.appendItem(this.sharingToggle);
        // Link items carry their own address and are not attached to this sink here, so accept is
        // not reached through them.
        this.model.appendItem(new LinkItem(Localizer.getString((short)45), "http://m.chatapp.example/help/chat-app?_rdr", BoundsUtil.colorDark));
        this.model.appendItem(new LinkItem(Localizer.getString((short)49), "http://m.chatapp.example/privacy/", BoundsUtil.colorDark));
        this.model.appendItem(new LinkItem(Localizer.getString((short)53), "http://m.chatapp.example/terms.php", BoundsUtil.colorDark));
        (this.licenseButton = new BaseScreen((short)47, (short)8, BoundsUtil.colorDark, true, true)).attach((ObjectSink)this);
        this.model.appendItem(this.licenseButton);
        this.model.appendItem(new LinkItem(Localizer.getString((short)145), "http://m.chatapp.example/help/contact/268228883256323", BoundsUtil.colorDark));
        (this.privacyButton = new BaseScreen((short)124, (short)8, BoundsUtil.colorDark, true, true)).attach((ObjectSink)this);
        this.model.appendItem(this.privacyButton);
        this.model.appendItem(new LinkItem(Localizer.getString((short)146), "http://m.chatapp.example/help/181495968648557/", BoundsUtil.colorDark));
        (this.exitButton = new BaseScreen((short)91, (short)8, BoundsUtil.colorDark, false, false)).attach((ObjectSink)this);
        this.model.appendItem(this.exitButton);
        String version = "";
        // The version text is appVersion, an underscore, and the part of the literal after its
        // tenth character. On any exception the label stays empty.
        try {
            version = new StringBuffer().append(AppConfig.appVersion).append("_").append("Messenger_010".substring(10)).toString();
        }
        catch (Exception ex) {}
        (this.versionLabel = new BaseScreen(version, (short)2, BoundsUtil.colorGray, false, false)).setPlain();
        this.versionLabel.setSelectable(false);
        this.versionLabel.clearListener();
        this.model.appendItem(this.versionLabel);
    }
    
    /**
     * Places the list just below the title panel and sizes it to the bar height minus the panel
     * height. For example, a bar height of 300 and a panel of 40 give a list at y 40 that is 260
     * tall. The list is the only focus target.
     */
    protected final void buildContent2() {
        this.titlePanel.setCapacity(0);
        this.titlePanel.remove(0);
        this.model.setBounds(0, this.titlePanel.getHeight2(), this.getWidth2(), ActionBarLayout.getBarHeight() - this.titlePanel.getHeight2());
        this.addChild(this.titlePanel);
        this.addChild((Layout)this.model);
        this.setFocusChain(new Handle[] { this.model });
        this.setFocusItem(this.model);
    }
    
    /**
     * Only the back key is offered, and the other soft-key slot is null.
     */
    public final Recorder buildCommand() {
        return Recorder.simple(null, this.backKey);
    }
    
    /**
     * Dispatches by identity on the activated item. Each branch copies home to a local before
     * acting.
     */
    public final void accept(final Object o) {
        if (o == this.loginToggle) {
            final HomeScreen2 home = this.home;
            final boolean selected = this.loginToggle.isSelected();
            final DelayedRefreshTask refreshTask = new DelayedRefreshTask();
            // cancels the pending request two minutes later
            new Timer().schedule(refreshTask, 120000L);
            // The toggle's new selection goes both to the request and to SessionCallback, so the
            // callback can match the toggle to the outcome.
            ContentRequestManager.getInstance().startWithDoneCallback(selected, home, true, new SessionCallback(home, selected));
        }
        else if (o == this.phoneToggle) {
            // applySetting unchecks this toggle itself if storing fails.
            this.home.applySetting(this.phoneToggle.isSelected());
        }
        else if (o == this.targetToggle) {
            HomeScreen2.switchTarget(this.targetToggle.isSelected());
        }
        else if (o == this.sharingToggle) {
            final HomeScreen2 home = this.home;
            // The toggle has already flipped when this runs. Turning it on asks with string 50 and
            // DialogChoiceCallback, and turning it off asks with string 51 and
            // DisableDialogCallback. Either callback can set the toggle back.
            if (this.sharingToggle.isSelected()) {
                BoundsUtil.showConfirm(Localizer.getString((short)50), new DialogChoiceCallback(home));
            }
            else {
                BoundsUtil.showConfirm(Localizer.getString((short)51), new DisableDialogCallback(home));
            }
        }
        else if (o == this.profileItem) {
            MainFlow.getInstance();
            MainFlow.showHome(this.home);
        }
        else if (o == this.licenseButton) {
            final HomeScreen2 home = this.home;
            final LicenseScreen licenseScreen = new LicenseScreen();
            // The dispatch is given ClearCallback, which loads the license, and ScreenCallback,
            // which pushes the license screen. The other arguments are null or fixed flags.
            home.dispatch(null, new ClearCallback(licenseScreen), new ScreenCallback(home, licenseScreen), null, null, null, null, true, (byte)0, (byte)0);
        }
        else if (o == this.exitButton) {
            final HomeScreen2 home = this.home;
            // When RuleRewriter is enabled and locationEnabled is false, exit first asks with
            // strings 148 and 149 through IntResultCallback. Otherwise it goes straight to the
            // exit confirmation.
            if (RuleRewriter.getInstance().isEnabled() && !SessionManager.getInstance().session.settingsModel.locationEnabled) {
                BoundsUtil.showConfirmDialog(Localizer.getString((short)148), Localizer.getString((short)149), new IntResultCallback(home));
            }
            else {
                home.showConfirmation();
            }
        }
        else if (o == this.privacyButton) {
            final HomeScreen2 home = this.home;
            home.pushScreen((Entity)new PrivacyScreen(home));
        }
    }
    
    /**
     * Only the back key is handled, and code is ignored.
     */
    public final void setFlag(final Part key, final byte code) {
        if (key == this.backKey) {
            Node.goBack();
        }
    }
    
    public final void setEntry(final Handle item, final int index) {
    }
    
    /**
     * Used by the sharing dialog and sync callbacks to match the toggle to their outcome.
     */
    public final void setSharing(final boolean selected) {
        this.sharingToggle.setSelected(selected);
    }
    
    public final void disableShare() {
        this.loginToggle.setSelected(false);
    }
    
    public final void disableEnable() {
        this.phoneToggle.setSelected(false);
    }
    
    /**
     * Enables remember-me when active is true, the same rule onHidden applies from loginToggle.
     */
    public final void setChildrenActive(final boolean active) {
        this.phoneToggle.setDisabled(!active);
    }
    
    /**
     * Refreshes the profile row text and colour with the rule used in onHidden. The row listens
     * for clicks only while analytics is off, and a click leads to MainFlow.showHome in accept.
     * Nothing happens before onHidden has built the row or after dispose.
     */
    protected final void updateParentChain() {
        if (this.profileItem != null) {
            final String text = SessionManager.getInstance().session.settingsModel.analyticsEnabled ? SessionManager.getInstance().session.userLoggedInfo.getPhoneNumberShownToUser() : Localizer.getString((short)1);
            final CachedFont font = SessionManager.getInstance().session.settingsModel.analyticsEnabled ? BoundsUtil.colorGray : BoundsUtil.colorBlue;
            this.profileItem.setTextAndFont(text, font);
            if (!SessionManager.getInstance().session.settingsModel.analyticsEnabled) {
                this.profileItem.attach((ObjectSink)this);
            }
            else {
                this.profileItem.clearListener();
            }
        }
    }
    
    protected final void store(final Object o) {
    }
}
