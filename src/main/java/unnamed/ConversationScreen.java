/*
 * Runs one conversation screen. The top is a contact header, then a scrolling list of message
 * items, then an input row with two icons and a text field, plus soft keys built by buildActions.
 * The constructor creates every command and registers the screen as a lifecycle listener. onHidden
 * then builds the header, icons and input field, and buildContent2 places them and fills focus.
 * store rebuilds the whole list from the thread, while appendMessage, updateMessageStatus and the
 * remove methods change single items. setFlag and accept dispatch presses and selections by object
 * identity. setEntry drives typing notifications through a DebouncedAction whose state is reached
 * through the static accessors at the end.
 */
package unnamed;

public final class ConversationScreen extends ListScreenBase implements Callback, ObjectSink {
    /**
     * Manager passed to the constructor; back, send, share, reply and right-icon actions report to
     * it. Cleared in onFocusChanged2(true).
     */
    private iv app;
    /**
     * Middle soft key when the input holds text; shareButton takes its place when the input is
     * empty.
     */
    private Part sendButton;
    private Part shareButton;
    private Part backCommand;
    /**
     * Snapshot of hasEmptyInput taken by the last buildActions call. isInputChanged compares the
     * live state with it, so soft keys are rebuilt only when emptiness flips. It starts true,
     * matching the initial shareButton.
     */
    private boolean emptyInput = true;

    // Commands
    private Part replyCommand;
    /**
     * Each command below is created in the constructor with this screen as listener, so presses
     * arrive in setFlag and are told apart by reference.
     */
    private Part removeCommand;
    private Part blockCommand;
    private Part settingsCommand;
    private Part insertTextCommand;
    private Part templateCommand;
    private Part upgradeCommand;
    private Part forwardCommand;
    private Part pinCommand;
    private Part muteCommand;
    private Part reportCommand;
    private Part expandCommand;
    private Part attachCommand;
    private Part moreCommand;
    private Part lessCommand;
    /**
     * Set true by expandCommand and false by the left icon; muteCommand and reportCommand use it
     * to choose which listener they pass on.
     */
    private boolean expanded;

    /**
     * Replaced by store when it receives a non-null item, and by restoreState.
     */
    private Conversation thread;
    /**
     * Contact header item at the top. The message list's bounds start at its height, so
     * buildContent2 needs it non-null.
     */
    private ContactInfoItem messageList;
    /**
     * Copied from thread.isUnread() in the constructor. It turns off typing notifications and the
     * pending-user lookup, adds four menu commands, and makes store recreate the header.
     */
    private boolean isGroupThread;
    private View leftItem;
    private View rightItem;
    private AbstractListener inputField;
    private Layout headerBar;
    /**
     * Message last chosen in accept; templateCommand, upgradeCommand, attachCommand and
     * forwardCommand act on it.
     */
    private MessageModel selectedMessage;

    /**
     * Emoticons inserted through insertItem, each kept once. On send their shortcuts in the text
     * are swapped for emoji. saveState and restoreState carry the list.
     */
    private ObjectList pendingAttachments;
    /**
     * Static, so it is shared by every instance and outlives a screen. templateCommand fills it,
     * and insertTextCommand splices it into the input.
     */
    private static String pendingText;

    /**
     * Set by replyCommand and consumed by the next store, so the pull-to-refresh sound plays once
     * per reply request.
     */
    private boolean replyPending;

    /**
     * True once setEntry has handled a keystroke in a one-to-one thread. clearTypingFlag resets
     * it.
     */
    private boolean typingStarted;
    /**
     * Whether the header currently shows the typing state. It lets setTypingState act only on
     * off/on transitions.
     */
    private boolean typingActive;
    /**
     * Pending DebouncedAction scheduled for 4000 ms. Send and onFocusChanged2 cancel it and call
     * stopTyping.
     */
    private AsyncTask refreshTask;
    /**
     * Updated on each keystroke while a typing notification is running; read through
     * getLastTypingTime.
     */
    private long lastTypingTime;
    /**
     * Set when template text is inserted and handed to app.onSuccess on send. Cleared when the
     * input empties or after sending.
     */
    private boolean fromReply;

    // Guards input change handling
    private Object lock4 = new Object();
    
    /**
     * One ResultHandler around this screen, given as status listener to status-9 sent messages and
     * to createTextMessage.
     */
    private final Callback listener = new ResultHandler(this);

    /**
     * Builds the input-row widgets. The header and input field are created only when absent, so
     * their state survives repeated calls, while the icons and headerBar are replaced each time.
     */
    protected final void onHidden() {

        // Contact header with the pending user
        if (messageList == null) {
            // For a one-to-one thread, the pending user is the entry from findPendingUsers whose
            // id equals the first other member's id. Without a match it stays null.
            UserModel pendingUser = null;
            if (!isGroupThread) {
                try {
                    OnlineUsersCache cache = OnlineUsersCache.getInstance();
                    // get(0) fails when there are no other members; the empty catch then leaves
                    // pendingUser null and the header is built without one.
                    long userId = ((UserModel) thread.getOtherMembers().get(0)).getUserId();
                    ObjectList pendingUsers = cache.findPendingUsers();
                    for (int i = 0; i < pendingUsers.size(); i++) {
                        if (((UserModel) pendingUsers.get(i)).getUserId() == userId) {
                            pendingUser = (UserModel) pendingUsers.get(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
            messageList = new ContactInfoItem(thread, pendingUser);
        }

        // Left icon
        leftItem = WidgetFactory.getInstance().createSecondaryItem((short) 55, (short) 56, (short) 55, this);

        // Right icon
        rightItem = WidgetFactory.getInstance().createSecondaryItem((short) 57, (short) 58, (short) 57, this);

        // Input field
        int inputWidth = BaseMidlet.displayCanvas.getWidth() - leftItem.getWidth2() - rightItem.getWidth2() - Metrics.quadWidth;
        // restoreState may already have created the field and loaded saved text into it, so it is
        // reused rather than replaced.
        if (inputField == null) {
            inputField = ListIcons.getInstance().createItemByIndex((short) 57, inputWidth, this, null);
        }

        // Header layout with indicator icon
        headerBar = SslConnection.getIndicatorIcon();
    }   

    /**
     * Only one-to-one threads pass the user on. It needs the header created by onHidden, since
     * messageList is used unchecked.
     */
    public final void setPendingUser(UserModel session) {
        if (!isGroupThread) {
            messageList.setFilter(session);
        }
    }

    /**
     * Always drops the header bar and icons and stops any typing timer. When has is true it also
     * unregisters from the display and nulls every reference, after which store returns at once
     * because model is null.
     */
    protected final void onFocusChanged2(boolean has) {
        headerBar = null;
        leftItem = null;
        rightItem = null;

        // Stop typing
        if (refreshTask != null) {
            // Cancel failures are ignored. stopTyping is sent only when a timer existed, that is,
            // only after a typing notification was started.
            try {
                refreshTask.cancel();
            } catch (Exception e) {
            }
            RealtimeClient.getInstance().stopTyping();
        }
        refreshTask = null;

        if(has) {
            BaseMidlet.displayCanvas.removeLifecycleListener(this);
            app = null;
            messageList = null;
            inputField = null;
            this.model = null;
            sendButton = null;
            shareButton = null;
            backCommand = null;
            replyCommand = null;
            removeCommand = null;
            blockCommand = null;
            settingsCommand = null;
            insertTextCommand = null;
            templateCommand = null;
            upgradeCommand = null;
            forwardCommand = null;
            pinCommand = null;
            muteCommand = null;
            reportCommand = null;
            expandCommand = null;
            attachCommand = null;
            moreCommand = null;
            lessCommand = null;
            thread = null;
            selectedMessage = null;
            pendingAttachments = null;
        }
    }

    public ConversationScreen(iv manager, Conversation thread) {

        // Store references
        this.app = manager;
        this.thread = thread;

        // Register
        BaseMidlet.displayCanvas.addLifecycleListener(this);

        // Determine thread type
        if (this.thread != null) {
            // A null thread leaves isGroupThread false.
            isGroupThread = this.thread.isUnread();
        }

        // Label text comes from localized string 165; the share button instead uses a pair of
        // textures.
        sendButton = BoundsUtil.createLabeledCommand(Localizer.getString((short) 165), this);
        backCommand = BoundsUtil.createBackCommand(this);
        shareButton = new Part(SpriteFactory.getTexture((short) 19), SpriteFactory.getTexture((short) 20), this);

        replyCommand = BoundsUtil.createCommand((short) 66, this);
        insertTextCommand = BoundsUtil.createCommand((short) 74, this);
        templateCommand = BoundsUtil.createCommand((short) 72, this);
        muteCommand = BoundsUtil.createCommand((short) 68, this);
        reportCommand = BoundsUtil.createCommand((short) 69, this);
        blockCommand = BoundsUtil.createCommand((short) 73, this);
        removeCommand = BoundsUtil.createCommand((short) 75, this);
        settingsCommand = BoundsUtil.createCommand((short) 76, this);
        upgradeCommand = BoundsUtil.createCommand((short) 80, this);
        forwardCommand = BoundsUtil.createCommand((short) 70, this);
        pinCommand = BoundsUtil.createCommand((short) 77, this);
        moreCommand = BoundsUtil.createCommand((short) 78, this);
        lessCommand = BoundsUtil.createCommand((short) 79, this);
        expandCommand = BoundsUtil.createCommand((short) 81, this);
        attachCommand = BoundsUtil.createCommand((short) 71, this);
    }

    public final Conversation getThread() {
        return thread;
    }

    /**
     * Stores the current emptiness in emptyInput and returns a recorder of menu, middle key and
     * back. Example: empty input gives shareButton in the middle, input "hi" gives sendButton.
     */
    public final Recorder buildActions() {
        emptyInput = hasEmptyInput();

        ObjectList secondaryMenu = new ObjectList();
        secondaryMenu.add(replyCommand);
        // Inserting template text is offered only while a non-empty pendingText is held.
        if (pendingText != null && pendingText.length() > 0) {
            secondaryMenu.add(insertTextCommand);
        }
        secondaryMenu.add(removeCommand);
        secondaryMenu.add(settingsCommand);
        // Only threads flagged by isGroupThread get pin, more, less and expand.
        if (isGroupThread) {
            secondaryMenu.add(pinCommand);
            secondaryMenu.add(moreCommand);
            secondaryMenu.add(lessCommand);
            secondaryMenu.add(expandCommand);
        }
        
        return BoundsUtil.createRecorder(BoundsUtil.createMenu(secondaryMenu), (emptyInput ? shareButton : sendButton), backCommand);
    }

    private boolean hasEmptyInput() {
        // True when there is no field yet, its value is null, or its length is zero.
        return (inputField == null || inputField.getValue() == null || inputField.getValue().length() == 0);
    }

    private boolean isInputChanged() {
        // True right after the input goes from empty to non-empty or back, until buildActions
        // records the new state.
        return hasEmptyInput() != emptyInput;
    }

    /**
     * Lays out the screen and needs onHidden to have run, since every widget is used unchecked.
     * With rowHeight = 28 + doubleHeight + 1, the list sits under the header and its height is the
     * bar height minus the header height minus rowHeight. Example: bar 300, header 40,
     * doubleHeight 8 gives row 37 and list height 223.
     */
    public final void buildContent2() {

        // Height of the input row below the message list
        int rowHeight = 28 + Metrics.doubleHeight + 1;
        this.model.setBounds(0, messageList.getHeight2(), getWidth2(), ActionBarLayout.getBarHeight() - messageList.getHeight2() - rowHeight);

        // Header bar below the list
        headerBar.setCapacity(0);
        // headerBar is placed at the list's bottom edge, its getIndex() plus its height, so the
        // input row follows directly below the list.
        headerBar.remove(this.model.getIndex() + this.model.getHeight2());

        // Item alignment
        leftItem.setCapacity(getDepth() + Metrics.unitWidth);
        // Left to right: left icon, right icon, input field, each starting after the previous
        // item's getDepth() plus width plus a unitWidth gap.
        rightItem.setCapacity(leftItem.getDepth() + leftItem.getWidth2() + Metrics.unitWidth);
        inputField.setCapacity(rightItem.getDepth() + rightItem.getWidth2() + Metrics.unitWidth);

        // Vertically centered in the input row
        leftItem.remove(headerBar.getIndex() + headerBar.getHeight2() + ((rowHeight - leftItem.getHeight2()) >> 1));
        rightItem.remove(headerBar.getIndex() + headerBar.getHeight2() + ((rowHeight - rightItem.getHeight2()) >> 1));
        inputField.remove(headerBar.getIndex() + headerBar.getHeight2() + 1 + ((rowHeight - inputField.getHeight2()) >> 1));

        // Assemble layout
        addChild((Layout) this.model);
        addChild(headerBar);
        addChild((Layout) rightItem);
        addChild((Layout) leftItem);
        addChild((Layout) inputField);
        addChild((Layout) messageList);

        // Restore input
        if (inputField.getValue().length() == 0) {
            if ((iv.responseCache != null) && thread != null && iv.responseCache.containsKey(thread.getTitle())) {
                inputField.accept((String) iv.responseCache.get(thread.getTitle()));
                iv.responseCache.remove(thread.getTitle());
            }
        }

        // Shows
        setFocusGridListener(new Handle[][] {
                    {this.model, this.model, this.model},
                    {leftItem, rightItem, inputField}
                }, this);
        // The focus grid puts the list across the whole top row and the left icon, right icon and
        // input below. Focus starts on the left icon.
        setFocusFirst(leftItem);
    }

    protected final void updateParentChain() {
        // Soft keys are rebuilt on every call so they match the current input emptiness and
        // pendingText.
        setParentListener(buildActions());
    }

    /**
     * Ignores repeated states, plays the typing sound only on the off-to-on change, and does
     * nothing before the header exists.
     */
    public final void setTypingState(boolean typing) {
        if (messageList != null) {
            if (typing && !typingActive) {
                // Turn on
                SoundPlayer.getInstance().playTyping();
                typingActive = true;
                messageList.setSelected(typing);
            } else if (!typing && typingActive) {
                // Turn off
                typingActive = false;
                messageList.setSelected(typing);
            }
        }
    }

    /**
     * Rebuilds every list item from the thread's message list. A non-null item becomes the new
     * thread; a null item only refreshes the header with the current thread.
     */
    protected final void store(Object item) {

        // Check page state
        if (this.model == null) {
            // A null model means the screen was released or not yet built.
            return;
        }

        // Play reply sound
        if (replyPending) {
            replyPending = false;
            SoundPlayer.getInstance().playPullToRefresh2();
        }

        if (item != null) {
            thread = (Conversation) item;
        } else {
            if (messageList != null) {
                messageList.setContact(thread);
            }
        }
        this.model.fireClick();

        // With no thread, or later with no messages, a single placeholder item 156 is shown
        // instead of messages.
        if (thread == null) {
            this.model.appendItem(new IconItem((short) 156));
            return;
        }

        // Threads flagged by isGroupThread get a new header, without a pending user, on each
        // store. Others keep their header and only update its contact.
        if (isGroupThread) {

            messageList = new ContactInfoItem(thread, null);
        } else if (messageList != null) {

            messageList.setContact(thread);
        }

        ObjectList messages = thread.getAttachments();
        if (messages == null || messages.size() == 0) {
            this.model.appendItem(new IconItem((short) 156));
            return;
        }
        ObjectList newItems = new ObjectList();
        
        // An OptionItem heads the list only when there are more than two messages.
        if (messages.size() > 2) {
            OptionItem separator = new OptionItem(app, (byte) 0);
            separator.setModeOne();
            newItems.add(separator);
        }

        long latestTime = 0;

        // Walks from the highest index down to 0, so index 0 is added last and, after the final
        // jumpToItem, sits at the bottom beside the input.
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageModel message = (MessageModel) messages.get(i);
            // Messages not generated from a user become wrapped, unfocusable status text. When
            // such a message has exactly one attachment, that media is shown as an image below it,
            // bound to the message id.
            if (!message.isGeneratedFromUser()) {
                // Notification
                BaseScreen statusText = new BaseScreen(message.getText(), (short) 4, BoundsUtil.colorQuaternary, false, false);
                statusText.enableWrap();
                statusText.disableFocus();
                statusText.setSelectable(false);
                newItems.add(statusText);

                if (message.getAttachments().size() == 1) {
                    statusText.setSelectable(false);
                    MediaObjectModel attachment = (MediaObjectModel) message.getAttachments().get(0);
                    
                    ImageItem img = new ImageItem(attachment.getMediaUrl());
                    img.bind(this, message.getMessageId());
                    img.disableFocus();
                    img.setSelectable(false);
                    newItems.add(img);
                }
            } else {
                // Messages flagged outgoing get a date or time separator line before their item.
                if (message.isOutgoing()) {
                    DateTime dt = new DateTime(message.getTimestamp(), SessionManager.getInstance().session.userLoggedInfo.getTimezone());
                    // elapsed is getTimeInZone() in seconds plus the zone offset in hours times
                    // 3600. Below 86400 it shows "hour:minute", below 345600 weekday and time
                    // (format -26), and otherwise day of month and a three-letter month name
                    // (format -24). Example: 100000 gives the weekday form.
                    int elapsed = (int) (dt.getTimeInZone() / 1000L + (long) (dt.getOffset() * 3600.0));
                    String minute = dt.getMinuteString();
                    String hour = dt.getHourString();
                    String datetime;
                    DateTime.getWeekday(dt.getOffset());
                    int day = dt.getField(7);
                    int date = dt.getField(5);
                    int month = dt.getField(2);
                    
                    // Shifts field 7 down by two and folds negatives into 0..6. Example: field
                    // value 1 gives -1, mapped to 6; value 2 gives 0.
                    day -= 2;
                    if (day == -1) {
                        day = 6;
                    }
                    if (day == -2) {
                        day = 5;
                    }
                    if (elapsed < 86400L) {
                        datetime = new StringBuffer().append(hour).append(":").append(minute).toString();
                    } else {
                        String dayName = null;
                        switch (day) {
                            case 0:
                                dayName = Localizer.getString((short) 60);
                                break;
                            case 1:
                                dayName = Localizer.getString((short) 64);
                                break;
                            case 2:
                                dayName = Localizer.getString((short) 65);
                                break;
                            case 3:
                                dayName = Localizer.getString((short) 63);
                                break;
                            case 4:
                                dayName = Localizer.getString((short) 59);
                                break;
                            case 5:
                                dayName = Localizer.getString((short) 61);
                                break;
                            case 6:
                                dayName = Localizer.getString((short) 62);
                                break;
                        }
                        if (elapsed < 345600L) {
                            datetime = Localizer.getFormattedString((short) -26, new String[] {dayName, new StringBuffer().append(hour).append(":").append(minute).toString()});
                        } else {
                            // monthName receives month + 1, so field 2 counts months from zero.
                            datetime = Localizer.getFormattedString((short) -24, new String[] {String.valueOf(date), DateTime.monthName(month + 1).substring(0, 3)});
                        }
                    }
                    
                    BaseScreen separator = new BaseScreen(datetime, (short) 4, BoundsUtil.colorQuaternary, true, false);
                    separator.enableWrap();
                    separator.disableFocus();
                    separator.setSelectable(false);
                    separator.setVisible(new Boolean(true));

                    newItems.add(separator);
                }
                
                // Regular message
                latestTime = Math.max(message.getTimestamp(), latestTime);
                
                PanelItem entry;
                // Own messages use StatusItem, which shows a send status. Messages whose sent
                // model has status 9 also get this screen's listener, so later status changes come
                // back through ResultHandler.
                if (message.isFromCurrentUser()) {
                    StatusItem paragraph = new StatusItem();
                    paragraph.bind(this, message);
                    if (message.hasSentModel() && message.getSentModel().getStatus() == 9) {
                        message.getSentModel().setStatusListener(listener);
                    }
                    entry = paragraph;
                } else {
                    // Messages from other members use a SettingsScreen item bound to the message.
                    SettingsScreen paragraph = new SettingsScreen();
                    paragraph.bind(this, message);
                    entry = paragraph;
                }
                
                // For index 0 only, a non-empty getSentFrom triggers an asynchronous session save.
                if (i == 0 && message.getSentFrom() != null && message.getSentFrom().length() > 0) {
                    message.getSender().getUserId();
                    SessionManager.getInstance().session.saveAsync();
                }
                
                entry.setSelectable(false);
                newItems.add(entry);
            }
            
            // Grouping flags: the highest index always gets outgoing and flagged true. Any other
            // message gets outgoing = isStale against the message at i + 1. Flagged is true when
            // the two senders differ and otherwise equals outgoing. Example: same sender and
            // isStale false clears both.
            if (i == messages.size() - 1) {
                message.setOutgoing(true);
                message.setFlagged(true);
            } else if (messages.size() >= 2) {
                MessageModel nextMessage = (MessageModel) messages.get(i + 1);
                boolean isDifferentDay = MessageSyncTask.isStale(message, nextMessage);
                message.setOutgoing(isDifferentDay);
                
                if (nextMessage.getSender().getUserId() != message.getSender().getUserId()) {
                    message.setFlagged(true);
                } else {
                    message.setFlagged(message.isOutgoing());
                }
            }
        }
        
        // The whole item list is swapped at once, then the read or seen hint is applied and the
        // view scrolls to the last item. A failing scroll is ignored.
        this.model.replaceItems(newItems);
        updateTimeLabel();

        try {
            this.model.jumpToItem(Math.max(0, this.model.getItemCount() - 1));
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns null before the input field exists or after onFocusChanged2(true).
     */
    protected final String getInputText() {
        if (inputField != null) {
            return inputField.getValue();
        }
        return null;
    }

    /**
     * Builds the hint under the last message. latestOutgoing is the newest timestamp among all
     * PanelItems, and null means no label. With isUnread false, a lastRead at or after it gives
     * format 105, with "hour:minute" only within 86400 s. Otherwise isUnread false gives null.
     * With isUnread true, a latestReadTime covering it gives string 106; else a member list
     * (format 134) is used. Any exception gives null.
     */
    private String buildTimeLabel(long readUntil) {
        try {
            long latestOutgoing = 0;
            
            for (int i = 0; i < this.model.getItemCount(); i++) {
                if (this.model.getEntry(i) instanceof PanelItem) {
                    latestOutgoing = Math.max(latestOutgoing, ((MessageModel) ((PanelItem) this.model.getEntry(i)).getTag()).getTimestamp());
                }
            }
            
            if (latestOutgoing <= 0) {
                return null;
            }
            
            // Check read status
            if (!thread.isUnread() && thread.getLastRead() > 0 && thread.getLastRead() >= latestOutgoing) {
                DateTime dt2 = new DateTime(thread.getLastRead(), SessionManager.getInstance().session.userLoggedInfo.getTimezone());
                int elapsed = (int) (dt2.getTimeInZone() / 1000L + (long) (dt2.getOffset() * 3600.0));
                String minute2 = dt2.getMinuteString();
                String hour = dt2.getHourString();
                
                return Localizer.getFormattedString((short) 105, elapsed < 86400L ? new StringBuffer().append(hour).append(":").append(minute2).toString() : "");
            }

            if (!thread.isUnread()) {
                return null;
            }

            long readTimestamp = thread.getLatestReadTime();
            if (readTimestamp > 0 && latestOutgoing <= readTimestamp) {
                return Localizer.getString((short) 106);
            }

            // Check group label
            String members = thread.getActiveMemberNames(latestOutgoing, readUntil);
            if (members == null || members.length() == 0) {
                return null;
            }
            members = Localizer.getFormattedString((short) 134, members);

            // When the member list is wider than the screen minus the primary icon and
            // tripleWidth, the shorter member summary is used instead, again wrapped in format
            // 134.
            if (BoundsUtil.colorDark.stringWidth2(members) > BaseMidlet.displayCanvas.getWidth() - (UiStyles.iconPrimary.getWidth2() + (Metrics.tripleWidth))) {

                // Check count label
                members = thread.getActiveMemberSummary(latestOutgoing, readUntil);
                if (members == null || members.length() == 0) {
                    return null;
                }
                members = Localizer.getFormattedString((short) 134, members);
            }

            return members;

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Puts the label from buildTimeLabel, keyed by the last item's sender id, onto that item as
     * its hint. It returns true only when a hint was set, and false on no eligible item, no label
     * or any exception.
     */
    private boolean updateTimeLabel() {
        try {
            PanelItem lastMessage = findLastItem();
            if (lastMessage == null || lastMessage.getTag() == null) {
                return false;
            }
            long targetId = ((MessageModel) lastMessage.getTag()).getSender().getUserId();
            String label = buildTimeLabel(targetId);
            if (label == null) {
                return false;
            }

            lastMessage.setHint(label);

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Sound, scroll and repaint happen only when updateTimeLabel actually set a label. All
     * failures are swallowed.
     */
    public final void markSeen() {
        try {
            if (this.model == null) {
                return;
            }
            if (this.model.getItemCount() == 0) {
                return;
            }
            if (!updateTimeLabel()) {
                return;
            }

            // Refresh thread state
            SoundPlayer.getInstance().playSeen();
            try {
                this.model.jumpToItem(this.model.getItemCount() - 1);
            } catch (Exception e) {
            }
            BaseMidlet.displayCanvas.requestRepaint();
        } catch (Exception e) {
        }
    }

    public final void retry() {}
    public final void cancelPending() {}
    
    /**
     * Records the emoticon once, so duplicates are ignored, and appends its shortcut to the end of
     * the input. Example: "hi" plus shortcut ":)" gives "hi:)". setEntry then runs the typing and
     * soft-key logic as for a keystroke.
     */
    public final void insertItem(Emoticon entry) {
        if (pendingAttachments == null) {
            pendingAttachments = new ObjectList();
        }
        if (!pendingAttachments.contains(entry)) {
            pendingAttachments.add(entry);
        }

        // Insert marker
        String label = entry.getShortcut();
        inputField.count();
        String existingText = inputField.getValue();
        if (existingText == null) {
            existingText = "";
        }
        String newText = new StringBuffer().append(existingText).append(label).toString();
        inputField.accept(newText);
        setEntry(inputField, 0);
    }

    private void startRefreshTimer() {
        // Each call creates a new DebouncedAction for 4000 ms and stores it in refreshTask without
        // cancelling any earlier one.
        refreshTask = new DebouncedAction(this);
        refreshTask.schedule(1000 * 4);
    }
    
    /**
     * Reacts to input changes, serialized on lock4, and ignores every item but the input field. In
     * one-to-one threads the first call with text sends a typing notification to the first other
     * member and starts the timer. Later calls only update lastTypingTime while the timer exists.
     * If the first call sees empty text, typingStarted is set but nothing is sent, and the next
     * call retries because refreshTask is still null.
     */
    public final void setEntry(Handle item, int reason) {
        synchronized (lock4) {
            if (item != inputField || inputField == null) {
                return;
            }

            ObjectList members = thread.getOtherMembers();

            if (!isGroupThread &&  members.size() != 0 && members.get(0) != null) {
                if (typingStarted && refreshTask != null) {
                    lastTypingTime = System.currentTimeMillis();
                } else {
                    typingStarted = true;
                    if (inputField.getValue().length() > 0) {
                        long memberId = ((UserModel) members.get(0)).getUserId();
                        RealtimeClient.getInstance().sendTypingState(true, memberId);
                        startRefreshTimer();
                    }
                }
            }

            if (hasEmptyInput()) {
                fromReply = false;
            }
            // Soft keys are rebuilt when emptiness flipped or reason is 100, which
            // insertTextCommand passes to force it. For a TextEditorItem, suppression wraps the
            // rebuild, and focus returns to the field if it had it.
            if (isInputChanged() || reason == 100) {
                boolean focused = inputField.isFocused();

                if (inputField instanceof TextEditorItem) {
                    ((TextEditorItem) inputField).setSuppressed(true);
                }
                setParentListener(buildActions());
                if (inputField instanceof TextEditorItem) {
                    ((TextEditorItem) inputField).setSuppressed(false);
                }
                
                if (focused) {
                    setFocusFirst(inputField);
                }
            }
        }
    }
    
    /**
     * Finds the StatusItem whose tag is this same object, copies the sent model's status into it
     * and resizes it. Status 0 plays the sent sound. It stops at the first match, and exceptions
     * are swallowed.
     */
    public final void updateMessageStatus(MessageModel quantity) {
        try {
            if (this.model == null) {
                return;
            }

            // Find status
            for (int i = 0; i < this.model.getItemCount(); i++) {
                Canvas2 message = this.model.getEntry(i);
                if (message instanceof StatusItem) {
                    StatusItem statusItem = (StatusItem) message;
                    if (statusItem.getTag() == quantity) {

                        // Update
                        byte status = quantity.getSentModel().getStatus();
                        statusItem.setStatus(status);
                        statusItem.refreshWidth();
                        
                        if (quantity.getSentModel().getStatus() == 0) {
                            SoundPlayer.getInstance().playSent();
                        }
                        try {
                            this.model.jumpToItem(this.model.getItemCount() - 1);
                        } catch (Exception e) {
                        }
                        BaseMidlet.displayCanvas.requestRepaint();
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Removes the first PanelItem whose message is the same object or has an equal message id,
     * where two null ids also match. It then clears the nearest hint and repaints.
     */
    public final void removeMessage(MessageModel condition) {
        if (this.model == null || this.model.getItemCount() == 0) {
            return;
        }

        // Locate
        for (int i = 0; i < this.model.getItemCount(); i++) {
            if (this.model.getEntry(i) instanceof PanelItem) {
                PanelItem message = (PanelItem) this.model.getEntry(i);
                MessageModel msgData = (MessageModel) message.getTag();

                if (msgData == condition || (msgData.getMessageId() == null ? condition.getMessageId() == null : msgData.getMessageId().equals(condition.getMessageId()))) {
                    this.model.removeItem(message);
                    clearMessageStatus();
                    BaseMidlet.displayCanvas.requestRepaint();
                    return;
                }
            }
        }
    }
    
    /**
     * Matches by object identity only and leaves any hint in place.
     */
    public final void removeMessageEntry(MessageModel quantity) {
        if (this.model == null || this.model.getItemCount() == 0) {
            return;
        }

        // Locate
        for (int i = 0; i < this.model.getItemCount(); i++) {
            if (this.model.getEntry(i) instanceof PanelItem) {
                PanelItem message = (PanelItem) this.model.getEntry(i);
                MessageModel msgData = (MessageModel) message.getTag();

                if (msgData == quantity) {
                    this.model.removeItem(message);
                    BaseMidlet.displayCanvas.requestRepaint();
                    return;
                }
            }
        }
    }

    /**
     * Returns the last list entry only if it is a PanelItem that may carry the label. With
     * isUnread false, a photo or sticker item gives null. Otherwise a photo or sticker item
     * qualifies, as does a message with no sent model or with sent status 0. Any other status or
     * any exception gives null.
     */
    private PanelItem findLastItem() {
        try {
            if (this.model == null || this.model.getItemCount() == 0) {
                return null;
            }
            Canvas2 item = this.model.getEntry(this.model.getItemCount() - 1);
            if (!(item instanceof PanelItem)) {
                return null;
            }

            PanelItem message = (PanelItem) item;
            MessageModel msgData = (MessageModel) message.getTag();

            if (!thread.isUnread() && message.hasPhotoOrSticker()) {
                return null;
            }

            if (message.hasPhotoOrSticker()) {
                return (PanelItem) item;
            }

            try {
                if (msgData.getSentModel() == null) {
                    return (PanelItem) item;
                }
                if (msgData.getSentModel().getStatus() != 0) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

            return (PanelItem) item;
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Scans from the bottom and clears only the first hint found. Callers run it before adding or
     * removing items, so the label set by updateTimeLabel leaves the item that was last.
     */
    private void clearMessageStatus() {
        try {
            for (int i = this.model.getItemCount() - 1; i >= 0; i--) {
                if (this.model.getEntry(i) instanceof PanelItem) {
                    PanelItem message = (PanelItem) this.model.getEntry(i);
                    if (message.hasHint()) {
                        message.setHint((String) null);
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Adds one message at the bottom, synchronized on this screen. Its grouping flags come from
     * comparing it with element 1 of the thread's message list in the same way as in store; with
     * one or no elements both flags are set true.
     */
    public final synchronized void appendMessage(MessageModel message) {
        try {
            if (this.model == null) {
                return;
            }

            // Determine message type
            if (thread.getAttachments().size() <= 1) {
                message.setOutgoing(true);
                message.setFlagged(true);
            } else if (thread.getAttachments().size() >= 2) {
                MessageModel previousMessage = (MessageModel) thread.getAttachments().get(1);
                boolean isDiff = MessageSyncTask.isStale(message, previousMessage);
                message.setOutgoing(isDiff);
                
                if (previousMessage.getSender().getUserId() != message.getSender().getUserId()) {
                    message.setFlagged(true);
                } else {
                    message.setFlagged(message.isOutgoing());
                }
            }
            
            ItemBase messageItem;
            // User-generated messages get a SettingsScreen item here and other messages a wrapped
            // status text.
            if (message.isGeneratedFromUser()) {
                SettingsScreen paragraph = new SettingsScreen();
                paragraph.bind(this, message);
                if (message.getSentFrom() != null && message.getSentFrom().length() > 0) {
                }
                messageItem = paragraph;
            } else {
                BaseScreen statusText = new BaseScreen(message.getText(), (short) 4, BoundsUtil.colorQuaternary, false, false);
                statusText.enableWrap();
                statusText.disableFocus();
                messageItem = statusText;
            }

            messageItem.setSelectable(false);

            // Member unread state is cleared first. For threads flagged by isUnread, LibraryModel
            // also records this sender and timestamp under the thread title.
            thread.clearMemberUnread();
            if (thread.isUnread()) {
                LibraryModel.getInstance().updateRange(thread.getTitle(), message.getSender().getUserId(), message.getTimestamp());
            }
            clearMessageStatus();
            
            this.model.appendItem(messageItem);
            try {
                this.model.jumpToItem(this.model.getItemCount() - 1);
            } catch (Exception e) {
            }
            
            // Only messages from other users mark the thread read.
            if (!message.isFromCurrentUser()) {
                RealtimeClient.getInstance().markThreadRead(thread);
            }

            BaseMidlet.displayCanvas.requestRepaint();
        } catch (Exception e) {
        }
    }

    /**
     * Handles UI interactions for this screen.
     */
    public final void setFlag(Part item, byte action) {
        // Handle back button
        if (item == backCommand) {
            // Back hands control to app.finish() and leaves the screen state untouched.
            app.finish();
            return;
        }
        
        // Handle share button
        if (item == shareButton) {
            // Share sends a sticker message whose title is this fixed string.
            final TitledEntry menu = new TitledEntry();
            menu.setTitle("227878347358915");
            sendShare(menu);
            return;
        }

        // Handle send button
        if (item == sendButton) {
            String inputText = inputField.getValue();
            String cleanedText = inputField.getValue();
            if (inputText != null && inputText.length() > 0 && inputText.length() > 0) {
                if (refreshTask != null) {
                    try {
                        refreshTask.cancel();
                    }
                    catch (Exception e) {
                    }
                    RealtimeClient.getInstance().stopTyping();
                }
                refreshTask = null;
                if (pendingAttachments != null) {
                    for (int i = 0; i < pendingAttachments.size(); i++) {
                        Emoticon panel = (Emoticon) pendingAttachments.get(i);
                        if (inputText.indexOf(panel.getShortcut()) >= 0) {
                            inputText = BoundsUtil.replaceAll(inputText, panel.getShortcut(), panel.getEmoji());
                            cleanedText = inputText;
                        }
                    }
                }
                pendingAttachments = null;
                char[] chars = cleanedText.toCharArray();
                StringBuffer encoded = new StringBuffer();
                for (int i = 0; i < chars.length; i++) {
                    encoded.append("\\u");
                    String hex = Integer.toHexString((int) chars[i]);
                    if (hex.length() == 1) {
                        encoded.append("000");
                    } else if (hex.length() == 2) {
                        encoded.append("00");
                    } else if (hex.length() == 3) {
                        encoded.append("0");
                    }
                    encoded.append(hex);
                }
                String unicodeText = encoded.toString();
                PanelItem message = new StatusItem();
                final MessageModel msgData = SocketClient.createTextMessage(inputText, unicodeText, listener);
                message.bind(this, msgData);
                clearMessageStatus();
                this.model.appendItem(message);
                try {
                    this.model.jumpToItem(this.model.getItemCount() - 1);
                } catch (Exception e) {
                }
                inputField.accept("");
                // Soft keys are rebuilt after clearing only when a view has focus and emptiness
                // changed.
                if (ActionBarLayout.getInstance().getFocusedView() != null && isInputChanged()) {
                    setParentListener(buildActions());
                }
                app.onSuccess(msgData, fromReply);
                fromReply = false;
            }
            return;
        }

        // Handle reply command
        if (item == replyCommand) {
            // The flag makes the next store play the pull-to-refresh sound; app.requestStep then
            // receives step 1.
            replyPending = true;
            SoundPlayer.getInstance().playSend();
            app.requestStep(this, (byte) 1);
            return;
        }

        // Handle upgrade command
        if (item == upgradeCommand) {
            // Resends through RequestTracker for the thread and the message picked in accept;
            // accept offers this only for sent status 9.
            RequestTracker.getInstance().send(this.thread, this.selectedMessage);
            return;
        }

        // Handle attach command
        if (item == attachCommand) {
            MainFlow.getInstance();
            MainFlow.runTask(ConversationScreen.this.app, selectedMessage);
            return;
        }

        // Handle more command
        if (item == moreCommand) {
            MainFlow.getInstance();
            MainFlow.scheduleLoad(ConversationScreen.this.app, thread);
            return;
        }

        // Handle template command
        if (item == templateCommand) {
            // Keeps the selected message's trimmed text in the shared static pendingText, then
            // rebuilds soft keys so insertTextCommand appears.
            pendingText = selectedMessage.getText().trim();
            setParentListener(buildActions());
            return;
        }

        // Handle insert text command
        if (item == insertTextCommand) {

            // Splices pendingText into the input at the position from count(), or appends it when
            // that position lies beyond the text. Example: "abcd" at position 2 with "XY" gives
            // "abXYcd". reason 100 forces the soft-key rebuild.
            fromReply = true;
            String inputText = inputField.getValue();
            if (inputText == null) {
                inputText = "";
            }
            int insertPos = inputField.count();
            try {
                if (insertPos <= inputText.length()) {
                    String head = inputText.substring(0, insertPos);
                    String tail = inputText.substring(insertPos);
                    String merged = new StringBuffer().append(head).append(pendingText).append(tail).toString();
                    inputField.accept(merged);
                    new StringBuffer().append(head).append(pendingText).toString().length();
                } else {
                    String appended = new StringBuffer().append(inputText).append(pendingText).toString();
                    inputField.accept(appended);
                }
            } catch (Exception e) {
            }
            setEntry(inputField, 100);
            return;
        }

        // Handle block command
        if (item == blockCommand) {
            // Confirm dialog with strings 122 and 123; ChoiceListener handles the answer.
            BoundsUtil.showConfirmDialog(Localizer.getString((short) 122), Localizer.getString((short) 123), new ChoiceListener(this));
            return;
        }

        // Handle forward command
        if (item == forwardCommand) {
            MainFlow.getInstance();
            MainFlow.showContacts(ConversationScreen.this.app, selectedMessage, new DirtyFlagSetter(this));
            return;
        }

        // Handle mute command
        if (item == muteCommand) {
            // expanded chooses the callback: ReplyCallback after expandCommand,
            // ContactSaveListener after the left icon.
            if (expanded) {
                MainFlow.getInstance();
                MainFlow.showMessage(app, new ReplyCallback(this));
            } else {
                MainFlow.getInstance();
                MainFlow.showMessage(app, new ContactSaveListener(this));
            }
            return;
        }

        // Handle report command
        if (item == reportCommand) {
            // Same switch for file requests: ImportListener when expanded, otherwise
            // NameSaveListener.
            if (expanded) {
                Launcher2.getInstance().requestFile(new ImportListener(this));
            } else {
                Launcher2.getInstance().requestFile(new NameSaveListener(this));
            }
            return;
        }

        // Handle remove command
        if (item == removeCommand) {
            BoundsUtil.showConfirmDialog(Localizer.getString((short) 120), Localizer.getString((short) 121), new ConfirmDialogListener(this));
            return;
        }

        // Handle less command
        if (item == lessCommand) {
            BoundsUtil.showConfirmDialog(Localizer.getString((short) 131), Localizer.getString((short) 132), new AlternateDialogListener(this));
            return;
        }

        // Handle expand command
        if (item == expandCommand) {
            // Pushes the same mute/report menu as the left icon, but with expanded set true, so
            // those two commands pick their other listeners.
            expanded = true;
            ObjectList menu = new ObjectList();
            menu.add(muteCommand);
            menu.add(reportCommand);
            MenuListScreen actionsScreen = new MenuListScreen(BoundsUtil.createMenu(menu));
            BaseMidlet.displayCanvas.pushScreen(actionsScreen);
            return;
        }

        // Handle pin command
        if (item == pinCommand) {
            // Passes the thread with a saveState snapshot of input text and pending emoticons.
            MainFlow.getInstance().loadWithListener(thread, saveState());
            return;
        }

        // Handle settings command
        if (item == settingsCommand) {
            // Offers four options and preselects one from getExpiry. 0 selects 0, -1 selects 1,
            // more than 3600 s past the current time in seconds selects 3, anything else selects
            // 2. Example: expiry now+7200 selects 3, now+600 selects 2.
            String actionCreateTemplate = Localizer.getString((short) 111);
            String actionGuideM43 = Localizer.getString((short) 112);
            String actionGuideM23 = Localizer.getString((short) 113);
            String actionGuideM3 = Localizer.getString((short) 114);
            String[] options = new String[] {actionCreateTemplate, actionGuideM43, actionGuideM23, actionGuideM3};
            int selection = 0;
            if (thread.getExpiry() == 0) {
                selection = 0;
            } else if (thread.getExpiry() == -1) {
                selection = 1;
            } else if (thread.getExpiry() > System.currentTimeMillis() / 1000 + 3600 ) {
                selection = 3;
            } else {
                selection = 2;
            }
            SelectionListScreen hideMenu = new SelectionListScreen(options, selection, true, Localizer.getString((short) 108), null, new IntegerResultListener(this));
            BaseMidlet.displayCanvas.pushScreen(hideMenu);
        }
    }

    private static ObjectList extractLinks(String messageText) {
        if (messageText == null || messageText.length() == 0 || (messageText.toLowerCase().indexOf("http://") < 0 && messageText.toLowerCase().indexOf("www.") < 0 &&  messageText.toLowerCase().indexOf("https://") < 0))  {
            return null;
        }
        ObjectList discoveredLinks = new ObjectList(1);
        String[] words = ListNode.split(messageText, ' ');
        try {
            for (int i = 0; i < words.length; i++) {
                String lowerWord = words[i].toLowerCase();
                if (lowerWord.startsWith("http://") || lowerWord.startsWith("www.") || lowerWord.startsWith("https://")) {
                    if (words[i].endsWith(".")) {
                        try {
                            words[i] = words[i].substring(0, words[i].length() - 1);
                        } catch (Exception e) {
                        }
                    }
                    words[i] = BoundsUtil.replaceAll(words[i], ",", "");
                    words[i] = BoundsUtil.replaceAll(words[i], "\n", "");
                    if (words[i].length() > 0) {
                        discoveredLinks.add(words[i]);
                    }
                }
            }
            return discoveredLinks;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Handles selection of a message or of the input row icons.
     */
    public final void accept(Object model) {

        // Handle message selection
        if (model instanceof MessageModel) {
            // Builds a context menu for the chosen message. Upgrade appears for sent status 9, and
            // template for non-blank text. Attach appears when isReceived and there are photos.
            // Block appears for a message with an id, or without an id at status 9. Forward
            // appears for received non-blank text or a photo/sticker.
            MessageModel hyperlink = (MessageModel) model;
            selectedMessage = hyperlink;

            boolean isSent = (hyperlink.getSentModel() != null) && (hyperlink.getSentModel().getStatus() == 9);
            boolean isReceived = hyperlink.getSentModel() == null || hyperlink.getSentModel().getStatus() == 0;
            ObjectList menu = new ObjectList();
            if (hyperlink.hasSentModel()) {
                if (isSent) {
                    menu.add(upgradeCommand);
                }
            }
            if (hyperlink.getText() != null && hyperlink.getText().trim().length() > 0) {
                menu.add(this.templateCommand);
            }
            if (isReceived && hyperlink.getPhotoAttachments().size() > 0) {
                menu.add(attachCommand);
            }
            if (hyperlink.getMessageId() == null || hyperlink.getMessageId().length() <= 0) {
                if (isSent) {
                    menu.add(blockCommand);
                }
            } else {
                menu.add(blockCommand);
            }
            if ((isReceived && hyperlink.getText() != null && hyperlink.getText().trim().length() > 0) || hyperlink.hasPhotoOrStickerAttachment()) {
                menu.add(forwardCommand);
            }
            try {
                ObjectList hyperlinks = extractLinks(selectedMessage.getText());
                if (hyperlinks != null && hyperlinks.size() > 0) {
                    // One link gives a single entry labelled by string 1158's text; several links
                    // give one entry each, labelled by the link itself.
                    if (hyperlinks.size() == 1) {
                        String link = (String) hyperlinks.get(0);
                        menu.add(BoundsUtil.createLink(Localizer.getString((short) 158), new StringActionListener(link)));
                    } else {
                        for (int i = 0; i < hyperlinks.size(); i++) {
                            String link = (String) hyperlinks.get(i);
                            menu.add(BoundsUtil.createLink(link, new TextCallback(link)));
                        }
                    }
                }
            } catch (Exception e) {
            }
            // No applicable action means no menu is pushed and the selection is only recorded.
            if (menu.size() == 0) {
                return;
            }
            MenuListScreen hyperlinkScreen = new MenuListScreen(BoundsUtil.createMenu(menu));
            BaseMidlet.displayCanvas.pushScreen(hyperlinkScreen);
            return;
        }

        // Handle left icon action
        if (model == leftItem) {
            // Clearing expanded makes the mute and report entries use their non-expanded
            // listeners.
            expanded = false;
            ObjectList menu = new ObjectList();
            menu.add(muteCommand);
            menu.add(reportCommand);

            MenuListScreen pinScreen = new MenuListScreen(BoundsUtil.createMenu(menu));
            BaseMidlet.displayCanvas.pushScreen(pinScreen);
            return;
        }

        // Handle right icon action
        if (model == rightItem) {
            // The right icon only notifies the manager through onComplete.
            app.onComplete();
            return;
        }
    }

    /**
     * Builds a sticker message from the entry's title with a SendCallback and shows it at the
     * bottom as an unselectable StatusItem. The message is then passed to app.onFailure. It needs
     * a live model.
     */
    public final void sendShare(TitledEntry menu) {
        StatusItem item = new StatusItem();
        MessageModel message = SocketClient.createStickerMessage(new SendCallback(this), menu.getTitle());
        item.bind(this, message);
        item.setSelectable(false);
        clearMessageStatus();
        
        this.model.appendItem(item);
        try {
            this.model.jumpToItem(this.model.getItemCount() - 1);
        } catch (Exception e) {
        }
        
        BaseMidlet.displayCanvas.requestRepaint();

        app.onFailure(message);
        return;
    }

    /**
     * Snapshot used by pinCommand. The attachment list is stored by reference, and a null model
     * makes this throw.
     */
    public final Outcome saveState() {
        Outcome state = new Outcome();
        state.session = thread;
        state.text = getInputText();
        this.model.getSelectedIndex();
        state.items = pendingAttachments;

        return state;
    }

    /**
     * Restores thread, draft text and pending emoticons. A missing input field is created here
     * with width equal to the screen minus two icon slots (sprite 55 width plus 2 × unitWidth
     * each) minus quadWidth. Example: screen 240, sprite 24, unit 2 gives 240 − 56 − quadWidth.
     */
    public final void restoreState(Outcome state) {
        thread = state.session;

        if (inputField == null) {
            int inputWidth = SpriteFactory.getImageSprite((short) 55).getWidth2() + (Metrics.unitWidth << 1);
            int inputWidth2 = BaseMidlet.displayCanvas.getWidth() - inputWidth - inputWidth - Metrics.quadWidth;
            inputField = ListIcons.getInstance().createItemByIndex((short) 57, inputWidth2, this, null);
        }
        inputField.accept(state.text);
        pendingAttachments = state.items;
    }

    /**
     * Static accessors below expose private state to other classes of the package.
     */
    static long getLastTypingTime(ConversationScreen screen) {
        return screen.lastTypingTime;
    }

    static void startTimer(ConversationScreen screen) {
        screen.startRefreshTimer();
    }

    /**
     * Resets typingStarted so the next keystroke sends a new typing notification; it always
     * returns false.
     */
    static boolean clearTypingFlag(ConversationScreen screen) {
        screen.typingStarted = false;
        return false;
    }

    /**
     * Drops the timer reference without cancelling it and always returns null.
     */
    static AsyncTask clearRefreshTask(ConversationScreen screen) {
        screen.refreshTask = null;
        return null;
    }

    static MessageModel getSelectedMessage(ConversationScreen screen) {
        return screen.selectedMessage;
    }

    static iv getApp(ConversationScreen screen) {
        return screen.app;
    }

    static Conversation getThread(ConversationScreen screen) {
        return screen.thread;
    }

    static void clearMessageStatus(ConversationScreen screen) {
        screen.clearMessageStatus();
    }

    /**
     * The six list accessors from here on all return the same model.
     */
    static Model getItemList(ConversationScreen screen) {
        return screen.model;
    }

    static Model getMessageList(ConversationScreen screen) {
        return screen.model;
    }

    static Model getEntryList(ConversationScreen screen) {
        return screen.model;
    }

    static Model getRowList(ConversationScreen screen) {
        return screen.model;
    }

    static Model getCellList(ConversationScreen screen) {
        return screen.model;
    }

    static Model getTrackList(ConversationScreen screen) {
        return screen.model;
    }
}
