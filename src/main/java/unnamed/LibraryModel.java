package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Singleton owning the shelf. Public mutators synchronize on lock. bookToItem is keyed by message,
 * with its conversation as the value.
 */
public final class LibraryModel implements Lifecycle {
    private static LibraryModel instance = null;
    private ConversationList shelf;
    private Object lock = new Object();
    // messages still pending, mapped to the conversation they belong to
    private Hashtable bookToItem = new Hashtable<>();
    private boolean pending;


    /**
     * Registering with Lifecycle.registry lets clearInstance be reached; the next getInstance then
     * builds and registers a new model.
     */
    private LibraryModel() {

        Lifecycle.registry.add(this);
    }

    public final void clearInstance() {
        instance = null;
    }

    public static LibraryModel getInstance() {
        if(instance == null) {
            instance = new LibraryModel();
        }

        return instance;
    }

    public final ConversationList getShelf() {
        return shelf;
    }

    /**
     * Text-only messages set the preview, while photo or sticker messages keep the old one. The
     * message stops being pending.
     */
    public final void finishItem(MessageModel message, Conversation conversation) {
        synchronized(lock) {
            if(!message.hasPhotoAttachment() && !message.hasStickerAttachment() && message.getText() != null) {
                conversation.setPreview(message.getText());
            }

            conversation.setTimestamp(message.getTimestamp());
            String sentAt = BoundsUtil.formatDateTime(new DateTime(conversation.getTimestamp(), SessionManager.getInstance().session.userLoggedInfo.getTimezone()));
            conversation.setSender(sentAt);

            try {
                // Type 2 is set only when this message is the conversation's first attachment; any
                // exception here leaves the type unchanged.
                if(((MessageModel)conversation.getAttachments().first()).getMessageId().equals(message.getMessageId())) {
                    conversation.setType((byte)2);
                }
            } catch (Exception e) {
                ;
            }

            boolean moved = false;
            // Moved to the front. Views are refreshed only when the order changed, while
            // notifyChanged runs every time.
            if(this.shelf.getItems().indexOf(conversation) != 0) {
                this.shelf.getItems().remove(conversation);
                this.shelf.getItems().insert(0, conversation);
                moved = true;
            }

            this.bookToItem.remove(message);
            this.notifyChanged();
            if(moved) {
                refreshViews(false);
            }

        }
    }

    /**
     * Removes only the first attachment that is this same object (== not equals). An unknown title
     * returns before the pending entry is dropped.
     */
    public final void removeFromItem(String title, MessageModel message) {
        synchronized(this.lock) {
            Conversation conversation;
            if((conversation = this.findItem(title)) == null) {
                return;
            } else {
                if(conversation.getAttachments() != null) {
                    for(int index = 0; index < conversation.getAttachments().size(); ++index) {
                        if((MessageModel)conversation.getAttachments().get(index) == message) {
                            conversation.getAttachments().removeAt(index);
                            break;
                        }
                    }
                }

                this.bookToItem.remove(message);
                this.notifyChanged();
            }
        }
    }

    /**
     * Drops pending entries for the title; the messages stay in the conversation's attachments.
     */
    public final void removeItemsFor(String title) {
        synchronized(this.lock) {
            Enumeration keys = this.bookToItem.keys();

            while(keys.hasMoreElements()) {
                MessageModel message = (MessageModel)keys.nextElement();
                if(((Conversation)this.bookToItem.get(message)).getTitle().equals(title)) {
                    this.bookToItem.remove(message);
                }
            }

        }
    }

    /**
     * Returns false when no conversation has this title. A preview that is null, empty or the text
     * "null" falls back to the message text. Muted conversations keep their avatar; otherwise an
     * empty avatarUrl falls back to the sender's full name.
     */
    public final boolean updateItem(String title, MessageModel message, String preview, String avatarUrl, boolean updateAvatar, long expiry) {
        synchronized(this.lock) {
            Conversation conversation;
            if((conversation = this.findItem(title)) == null) {
                return false;
            }

            // A zero or negative expiry keeps the current one.
            if(expiry > 0L) {
                conversation.setExpiry(expiry);
            }

            conversation.incrementCounter();
            if(preview != null && preview.length() > 0 && !preview.equals("null")) {
                conversation.setPreview(preview);
            } else if(message.getText() != null) {
                conversation.setPreview(message.getText());
            }

            conversation.setTimestamp(message.getTimestamp());
            String sentAt = BoundsUtil.formatDateTime(new DateTime(conversation.getTimestamp(), SessionManager.getInstance().session.userLoggedInfo.getTimezone()));
            conversation.setSender(sentAt);
            conversation.setType((byte)0);
            if(!conversation.isMuted() && updateAvatar) {
                if(avatarUrl != null && avatarUrl.length() > 0) {
                    conversation.setAvatarUrl(avatarUrl);
                } else {
                    conversation.setAvatarUrl(message.getSender().getFullName());
                }
            }

            if(this.shelf.getItems().indexOf(conversation) != 0) {
                this.shelf.getItems().remove(conversation);
                this.shelf.getItems().insert(0, conversation);
            }

            // Newest first: the message goes in front of the existing attachments.
            conversation.getAttachments().insert(0, message);
            this.notifyChanged();
            return true;
        }
    }

    /**
     * Precondition: a conversation with this title is on the shelf. The message is added at the
     * front and tracked as pending.
     */
    public final void addToItem(String title, MessageModel message) {
        synchronized(this.lock) {
            Conversation conversation;
            (conversation = this.findItem(title)).getAttachments().insert(0, message);
            this.bookToItem.put(message, conversation);
            this.notifyChanged();
        }
    }

    /**
     * No-op until loadState has set a shelf.
     */
    public final void notifyChanged() {
        if(this.shelf != null) {
            this.shelf.touchAndSave();

        }
    }

    /**
     * Loads the thread in raw mode into a fresh Conversation and merges it into the shelf's one.
     * Returns 1 whenever any message is pending, otherwise the loaded count.
     */
    public final int transferItems(DelegatingHolder holder, String title) {
        synchronized(this.lock) {
            Conversation conversation = this.findItem(title);
            NetworkTask syncRequest;
            (syncRequest = new ThreadSyncRequest(conversation)).setRawMode();
            Conversation loaded = new Conversation();
            syncRequest.run(loaded);
            if(this.bookToItem.size() > 0) {
                long oldest = 0;
                long newest = 0;
                if(loaded.getAttachments().size() > 0) {
                    oldest = ((MessageModel)loaded.getAttachments().last()).getTimestamp();
                    newest = ((MessageModel)loaded.getAttachments().get(0)).getTimestamp();
                }

                Enumeration keys = this.bookToItem.keys();

                while(keys.hasMoreElements()) {
                    MessageModel message = (MessageModel)keys.nextElement();
                    // Only pending messages strictly inside the loaded range are added. With
                    // loaded timestamps 100 to 500, a pending message at 300 joins, but 100 and
                    // 600 do not. With nothing loaded, both bounds are 0 and none can join.
                    if(((Conversation)this.bookToItem.get(message)).getTitle().equals(title) && message.getTimestamp() > oldest && message.getTimestamp() < newest) {
                        loaded.getAttachments().add(message);
                    }
                }

                Dispatcher.sort(loaded.getAttachments());
                DelegatingHolder.mergeItems(conversation, loaded);
                return 1;
            } else {
                DelegatingHolder.mergeItems(conversation, loaded);
                return loaded.getAttachments().size();
            }
        }

    }

    /**
     * Not synchronized itself; every caller holds lock. Unlike the range merges it has only a
     * lower bound, and it skips messages already present. With no attachments the bound is 0.
     */
    private void syncItems(Conversation conversation) {
        if(this.bookToItem.size() > 0) {
            long oldest = 0;
            if(conversation.getAttachments().size() > 0) {
                oldest = ((MessageModel)conversation.getAttachments().last()).getTimestamp();
            }

            Enumeration keys = this.bookToItem.keys();

            while(keys.hasMoreElements()) {
                MessageModel message = (MessageModel)keys.nextElement();
                Conversation owner = (Conversation)this.bookToItem.get(message);
                if(!conversation.getAttachments().contains(message) && owner.getTitle().equals(conversation.getTitle()) && message.getTimestamp() > oldest) {
                    conversation.getAttachments().add(message);
                }
            }

            Dispatcher.sort(conversation.getAttachments());
        }

    }

    public final void refreshItem(String title) {
        synchronized(this.lock) {
            Conversation conversation = this.findItem(title);
            ThreadSyncRequest syncRequest = new ThreadSyncRequest(conversation);
            NetworkTask task = syncRequest;
            syncRequest.disableStore();
            // Mode 3 skips the merge and the save.
            if(task.getMode() == 3) {
                return;
            } else {
                this.syncItems(conversation);
                this.notifyChanged();
            }
        }
    }

    /**
     * Exact title match, first in shelf order. Any exception, including a shelf not yet loaded,
     * gives null.
     */
    public final Conversation findItem(String title) {
        try {
            for(int index = 0; index < this.shelf.getItems().size(); ++index) {
                Conversation conversation;
                if((conversation = (Conversation)this.shelf.getItems().get(index)).getTitle().equals(title)) {
                    return conversation;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Substring match on the title, first in shelf order; any exception gives null.
     */
    public final Conversation findItemContaining(String titlePart) {
        try {
            for(int index = 0; index < this.shelf.getItems().size(); ++index) {
                Conversation conversation;
                if((conversation = (Conversation)this.shelf.getItems().get(index)).getTitle().indexOf(titlePart) >= 0) {
                    return conversation;
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Each view is refreshed in its own try, so a failure in one does not stop the other;
     * exceptions are swallowed. includeThread also pushes the conversation whose title matches the
     * iv screen's request.
     */
    public final void refreshViews(boolean includeThread) {
        synchronized(this.lock) {
            try {
                ReaderScreen screen;
                if((screen = (ReaderScreen)BoundsUtil.findScreen(ReaderScreen.class)) != null) {
                    screen.currentStep().replaceData(getInstance().shelf);
                }
            } catch (Exception e) {
                ;
            }

            try {
                iv request;
                if(includeThread && (request = (iv)BoundsUtil.findScreen(iv.class)) != null) {
                    request.currentStep().replaceData(this.findItem(request.getRequest().getTitle()));
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    public final Conversation updateRange(String title, long first, long last) {
        synchronized(this.lock) {
            Conversation conversation;
            if((conversation = this.findItem(title)) == null) {
                return null;
            }

            // setMemberRead takes last before first.
            conversation.setMemberRead(last, first);
            // Type 1 is set only when the latest read time is non-negative.
            if(conversation.getLatestReadTime() >= 0L) {
                conversation.setType((byte)1);
            }

            this.notifyChanged();
            return conversation;
        }
    }

    public final Conversation updateTime(long userId, long readTime) {
        synchronized(this.lock) {
            Conversation conversation;
            if((conversation = this.findItemByTime(userId)) == null) {
                return null;
            }

            conversation.setLastRead(readTime);
            conversation.setType((byte)1);
            this.notifyChanged();
            return conversation;
        }
    }

    /**
     * Matches the first conversation whose isUnread() is false and that has another member with
     * this userId.
     */
    private Conversation findItemByTime(long userId) {
        try {
            for(int index = 0; index < this.shelf.getItems().size(); ++index) {
                Conversation conversation;
                if(!(conversation = (Conversation)this.shelf.getItems().get(index)).isUnread()) {
                    ObjectList members = conversation.getOtherMembers();

                    for(int memberIndex = 0; memberIndex < members.size(); ++memberIndex) {
                        if(((UserModel)members.get(memberIndex)).getUserId() == userId) {
                            return conversation;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Static. Null entries are skipped; null attachments, no match or any exception gives null.
     */
    public static MessageModel findBook(Conversation conversation, String messageId) {
        try {
            if(conversation.getAttachments() == null) {
                return null;
            } else {
                for(int index = 0; index < conversation.getAttachments().size(); ++index) {
                    MessageModel message;
                    if((message = (MessageModel)conversation.getAttachments().get(index)) != null && message.getMessageId().equals(messageId)) {
                        return message;
                    }
                }

                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty result returns null with the shelf untouched. Otherwise only the shelf's items are
     * swapped, so the returned value is the same shared shelf object.
     */
    public final ConversationList loadShelf() {
        synchronized(this.lock) {
            ThreadListQuery query = new ThreadListQuery(this.shelf);
            ConversationList loaded = new ConversationList(query.getSuffix());
            query.setRawMode();
            query.run(loaded);
            if(loaded.getItems().size() <= 0) {
                return null;
            } else {
                new MessageSyncTask(loaded).run(null);
                this.shelf.setItems((ObjectList) null);
                if(this.bookToItem.size() > 0) {
                    for(int index = 0; index < loaded.getItems().size(); ++index) {
                        Conversation conversation = (Conversation)loaded.getItems().get(index);
                        long oldest = 0;
                        long newest = 0;
                        if(conversation.getAttachments().size() > 0) {
                            oldest = ((MessageModel)conversation.getAttachments().last()).getTimestamp();
                            newest = ((MessageModel)conversation.getAttachments().get(0)).getTimestamp();
                        }

                        Enumeration keys = this.bookToItem.keys();

                        while(keys.hasMoreElements()) {
                            MessageModel message = (MessageModel)keys.nextElement();
                            // Same strict range rule as transferItems, applied per conversation
                            // before sorting.
                            if(((Conversation)this.bookToItem.get(message)).getTitle().equals(conversation.getTitle()) && message.getTimestamp() > oldest && message.getTimestamp() < newest) {
                                conversation.getAttachments().add(message);
                            }
                        }

                        Dispatcher.sort(conversation.getAttachments());
                    }
                }

                this.shelf.setItems(loaded.getItems());
                return this.shelf;
            }
        }
    }

    /**
     * Same as loadShelf, except the query runs uncached instead of in raw mode.
     */
    public final ConversationList reloadShelf() {
        synchronized(this.lock) {
            ThreadListQuery query = new ThreadListQuery(this.shelf);
            ConversationList loaded = new ConversationList(query.getSuffix());
            query.setUncached();
            query.run(loaded);
            if(loaded.getItems().size() <= 0) {
                return null;
            } else {
                new MessageSyncTask(loaded).run(null);
                this.shelf.setItems((ObjectList) null);
                if(this.bookToItem.size() > 0) {
                    for(int index = 0; index < loaded.getItems().size(); ++index) {
                        Conversation conversation = (Conversation)loaded.getItems().get(index);
                        long oldest = 0;
                        long newest = 0;
                        if(conversation.getAttachments().size() > 0) {
                            oldest = ((MessageModel)conversation.getAttachments().last()).getTimestamp();
                            newest = ((MessageModel)conversation.getAttachments().get(0)).getTimestamp();
                        }

                        Enumeration keys = this.bookToItem.keys();

                        while(keys.hasMoreElements()) {
                            MessageModel message = (MessageModel)keys.nextElement();
                            if(((Conversation)this.bookToItem.get(message)).getTitle().equals(conversation.getTitle()) && message.getTimestamp() > oldest && message.getTimestamp() < newest) {
                                conversation.getAttachments().add(message);
                            }
                        }

                        Dispatcher.sort(conversation.getAttachments());
                    }
                }

                this.shelf.setItems(loaded.getItems());
                return this.shelf;
            }
        }
    }

    public final void refreshShelf() {
        synchronized(this.lock) {
            ThreadListQuery query;
            (query = new ThreadListQuery(this.shelf)).setRawMode();
            query.disableStore();
            // The query writes into the shelf directly; a result of 3 returns before the message
            // sync, the pending merge and the save.
            if(query.run(this.shelf) == 3) {
                return;
            } else {
                if(this.shelf.getItems().size() > 0) {
                    MessageSyncTask syncTask = new MessageSyncTask(this.shelf);
                    NetworkTask task = syncTask;
                    syncTask.deactivate();
                    task.run(null);
                }

                if(this.bookToItem.size() > 0) {
                    for(int index = 0; index < this.shelf.getItems().size(); ++index) {
                        this.syncItems((Conversation) this.shelf.getItems().get(index));
                    }
                }

                this.notifyChanged();
            }
        }
    }

    /**
     * Same as refreshShelf, but the query is built without the shelf and without raw mode.
     */
    public final void clearShelf() {
        synchronized(this.lock) {
            ThreadListQuery query;
            (query = new ThreadListQuery()).disableStore();
            if(query.run(this.shelf) == 3) {
                return;
            } else {
                if(this.shelf.getItems().size() > 0) {
                    MessageSyncTask syncTask = new MessageSyncTask(this.shelf);
                    NetworkTask task = syncTask;
                    syncTask.deactivate();
                    task.run(null);
                }

                if(this.bookToItem.size() > 0) {
                    for(int index = 0; index < this.shelf.getItems().size(); ++index) {
                        this.syncItems((Conversation) this.shelf.getItems().get(index));
                    }
                }

                this.notifyChanged();
            }
        }
    }

    /**
     * Result 2 replaces the shelf with the loaded list, syncing and saving it when non-empty; any
     * other result takes the query's current record. ReaderScreen keeps the returned value as its
     * mode.
     */
    public final byte loadState() {
        byte result;
        synchronized(this.lock) {
            ThreadListQuery query;
            (query = new ThreadListQuery()).setPersistOnly();
            ConversationList loaded = new ConversationList(query.getSuffix());
            if((result = query.run(loaded)) == 2) {
                this.shelf = loaded;
                if(this.shelf.getItems().size() > 0) {
                    new MessageSyncTask(this.shelf).run(null);
                    this.shelf.touchAndSave();
                }
            } else {
                this.shelf = (ConversationList)query.getCurrentRecord();
            }
        }

        return result;
    }

    // Runs once: every message whose send is unfinished is marked with status 9 and tracked as pending.
    public final void markPending() {
        // pending is never reset here, so this runs again only on a new model after clearInstance.
        // Not synchronized on lock.
        if(this.pending) {
            return;
        } else {
            this.pending = true;

            for(int index = 0; index < this.shelf.getItems().size(); ++index) {
                Conversation conversation = (Conversation)this.shelf.getItems().get(index);

                for(int messageIndex = 0; messageIndex < conversation.getAttachments().size(); ++messageIndex) {
                    MessageModel message;
                    // Any status other than 0 counts as unfinished.
                    if((message = (MessageModel)conversation.getAttachments().get(messageIndex)).hasSentModel() && message.getSentModel().getStatus() != 0) {
                        message.getSentModel().setStatus((byte)9);
                        this.bookToItem.put(message, conversation);
                    }
                }
            }

        }
    }
}
