/*
 * Fetches one conversation's messages, thread actions and image sources with a batched query and
 * merges them into the conversation. addHeaders names each subquery and picks a time window from
 * rawMode and forceRefresh, bounded by the oldest or newest stored server timestamp. onResponse
 * routes result sets by those same names and updates counter, flags and mute expiry. It then
 * parses messages with parseMessages, fills image sources via applyAttachmentSources, merges
 * actions via addNewMessages and stores the list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ThreadSyncRequest extends BaseBatchRequest {
    /**
     * Supplies the thread id and the stored messages that bound the query window; its members
     * resolve senders during parsing.
     */
    private Conversation thread;

    public ThreadSyncRequest(final Conversation thread) {
        this.thread = thread;
    }

    /**
     * Besides the base behaviour, turns on etagEnabled whenever storing is disabled.
     */
    public final void disableStore() {
        super.disableStore();
        this.etagEnabled = true;
    }

    /**
     * Turns thread actions into messages and merges them in. Only actions at or after the oldest
     * non-local message already in the list are kept, and the list is re-sorted only when
     * something was added.
     */
    public static void addNewMessages(final JsonArray data, final ObjectList attachments) {
        ObjectList newMessages = new ObjectList();
        if (data != null) {
            MessageModel message; long firstTimestamp = -1L; int i;
            for (i = 0; i < attachments.size(); i++) {
                message = (MessageModel) attachments.get(i);
                if (!message.isLocalOnly()) {
                    if (firstTimestamp < 0L) { firstTimestamp = message.getTimestamp(); }
                    else { firstTimestamp = Math.min(firstTimestamp, message.getTimestamp()); }
                }
            }
            // With no non-local message the bound is 0; e.g. messages at 500 and 700 give bound
            // 500, keeping an action at 600 and dropping one at 400.
            if (firstTimestamp < 0L) firstTimestamp = 0L;
            for (i = 0; i < data.size(); i++) {
                JsonObject action = data.getJsonObject(i);
                long timeStamp = action.getLong("timestamp");

                // A null result from createOutgoingMessage is skipped, like an action below the
                // bound.
                if (timeStamp >= firstTimestamp) message = SocketClient.createOutgoingMessage(action.getString("action_id"), action.getString("body"), timeStamp); else
                    message = null;
                if (message != null) newMessages.add(message);
            }
        }
        if (newMessages.size() > 0) {
            attachments.addAll(newMessages);
            Dispatcher.sort(attachments);
        }
    }

    /**
     * Copies image addresses from the attachments result set onto matching message attachments,
     * then clears the attachment id on every attachment of every mapped message. Returning early
     * on null data or an empty map leaves those ids in place.
     */
    public static void applyAttachmentSources(final JsonArray data, final Hashtable messagesMap) {
        if (data == null || messagesMap.size() == 0)
            return;
        for (int j = 0; j < data.size(); j++) {
            JsonObject source = data.getJsonObject(j);
            String messageId = source.getString("message_id");

            if (messagesMap.containsKey(messageId)) {
                String attachmentId = source.getString("attachment_id");
                MessageModel message = (MessageModel) messagesMap.get(messageId);

                for (int i = 0; i < message.getAttachments().size(); i++) {
                    MediaObjectModel attachment = (MediaObjectModel) message.getAttachments().get(i);
                    if (attachment.getAttachmentId() != null && attachment.getAttachmentId().equals(attachmentId)) {
                        // A source at least as wide as the display goes in as the second setPhoto
                        // argument; a narrower one, such as the icon-sized row, goes in as the
                        // first.
                        if (source.getInt("width") >= BaseMidlet.displayCanvas.getWidth()) {
                            attachment.setPhoto(null, source.getString("src"), null);
                        } else {
                            attachment.setPhoto(source.getString("src"), null, null);
                        }
                    }
                }
            }
        }
        // Runs only after all rows are matched, and clears unmatched attachments too.
        Enumeration elements = messagesMap.elements();
        while (elements.hasMoreElements()) {
            MessageModel message = (MessageModel) elements.nextElement();
            for (int i = 0; i < message.getAttachments().size(); i++)
            {
                ((MediaObjectModel) message.getAttachments().get(i)).setAttachmentId((String) null);
            }
        }
        return;
    }

    /**
     * Parses each row, dropping those parseMessage rejects, then sets outgoing and flagged by
     * comparing each message with the one after it. newOnly is passed on as findExisting, so
     * stored messages are reused.
     */
    public static ObjectList parseMessages(final JsonArray data, final Conversation thread, final boolean newOnly) throws ParseException {
        ObjectList result = new ObjectList();
        if (data != null) {
            int i; for (i = 0; i < data.size(); i++) {
                MessageModel message = parseMessage(data.getJsonObject(i), thread, newOnly);
                if (message != null) result.add(message);
            }

            // Walks from the end because each message is judged against its successor; the final
            // element has none and is marked outgoing and flagged.
            for (i = result.size() - 1; i >= 0; i--) {
                MessageModel message = (MessageModel) result.get(i);
                if (i == result.size() - 1) {
                    message.setOutgoing(true);
                    message.setFlagged(true);
                }
                else if (result.size() >= 2) {
                    MessageModel lastMessage = (MessageModel) result.get(i + 1);
                    // Outgoing when this message is more than 60000 later than the next one; e.g.
                    // 200000 then 100000 gives a gap of 100000, so true, while 130000 then 100000
                    // gives false.
                    message.setOutgoing((message != null && lastMessage != null) ? ((message.getTimestamp() - lastMessage.getTimestamp() > 0L && message.getTimestamp() - lastMessage.getTimestamp() > 60000L)) : false);

                    // A sender change against the next message flags this one; with the same
                    // sender, flagged copies outgoing.
                    if (lastMessage.getSender().getUserId() != message.getSender().getUserId()) {
                        message.setFlagged(true);
                    } else {
                        message.setFlagged(message.isOutgoing());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a MessageModel from one unified_message row, or returns null when hasContent reports
     * nothing to show.
     */
    public static MessageModel parseMessage(final JsonObject input, final Conversation thread, final boolean findExisting) throws ParseException {
        MessageModel message = new MessageModel();
        message.setMessageId(input.getString("message_id"));
        // When findBook returns a stored message for this thread and id, that object is updated in
        // place instead of a new one.
        if (findExisting) {
            MessageModel localMessage = LibraryModel.getInstance().findBook(thread, message.getMessageId());
            if (localMessage != null) message = localMessage;
        }
        message.setText(input.getString("body"));
        message.setGeneratedFromUser(input.getBoolean("is_user_generated"));

        // A timestamp that fails to parse leaves the model's timestamp unchanged instead of
        // failing the row.
        try {
            message.setTimestamp(Long.parseLong(input.getString("timestamp")));
        } catch (Exception exception) {}

        long senderId = input.getJsonObject("sender").getLong("user_id");
        UserModel user = null;
        // A sender found by id in the member list is reused, so known members share one UserModel.
        for (int i = 0; i < thread.getMembers().size(); i++) {
            if (((UserModel) thread.getMembers().get(i)).getUserId() == senderId) {
                user = (UserModel) thread.getMembers().get(i);
                break;
            }
        }
        // Senders outside the member list get a fresh UserModel carrying only id and name.
        if (user == null) {
            user = new UserModel();
            user.setUserId(senderId);
            user.setFullName(input.getJsonObject("sender").getString("name"));
        }
        message.setSender(user);

        JsonArray tags = input.getJsonArray("tags");
        // A source: tag sets sentFrom to the tag with that prefix removed, and later such tags
        // override earlier ones. A messenger tag, in any letter case, sets a fixed value and ends
        // the scan.
        for (int k = 0; k < tags.size(); k++) {
            String tag = tags.getString(k);
            if (tag.startsWith("source:")) { message.setSentFrom(BoundsUtil.replaceAll(tag, "source:", "")); }
            else if (tag.equalsIgnoreCase("messenger")) { message.setSentFrom("Messenger"); break; }
        }
        ObjectList attachments = new ObjectList(0);

        // A threadPic hash in log_message becomes an attachment whose photo URL holds that hash;
        // this is skipped for the current user's own messages.
        if (!message.isFromCurrentUser() && !input.isNull("log_message")) {
            JsonObject logMessage = input.getJsonObject("log_message");
            JsonObject threadPic = logMessage.getJsonObject("threadPic");
            if (threadPic != null && threadPic.size() > 0) {
                String groupImageUrl = threadPic.getString("hash");
                if (groupImageUrl != null && groupImageUrl.length() > 0) {
                    MediaObjectModel attachment = new MediaObjectModel();
                    attachment.setPhotoUrl(groupImageUrl);
                    attachments.add(attachment);
                }
            }
        }

        // Only image/ entries are kept, each with its id, which onResponse uses to map the message
        // and applyAttachmentSources uses to find its sized sources.
        if (!input.isNull("attachment_map")) {
            JsonObject attachmentsList = input.getJsonObject("attachment_map");
            Enumeration elements = attachmentsList.keys();
            while (elements.hasMoreElements()) {
                JsonObject attachmentObject = attachmentsList.getJsonObject((String) elements.nextElement());
                if (attachmentObject.getString("mime_type").startsWith("image/")) {
                    String attachmentId = attachmentObject.getString("id");

                    MediaObjectModel attachment = new MediaObjectModel();
                    attachment.setAttachmentId(attachmentId);

                    attachment.setImageUrlHiRes(attachmentObject.getJsonObject("image_data").getString("url"));

                    attachments.add(attachment);
                }
            }
        }

        // only the first sticker or link share is taken
        if (!input.isNull("share_map")) {
            JsonObject attachmentsList = input.getJsonObject("share_map");
            Enumeration elements = attachmentsList.keys();
            while (elements.hasMoreElements()) {
                JsonArray media;
                JsonObject currentShare, shareMedia;
                currentShare = attachmentsList.getJsonObject((String) elements.nextElement());
                String stickerId = currentShare.getString("sticker_id");
                if (stickerId != null && stickerId.length() > 0) {
                    MediaObjectModel attachment = new MediaObjectModel();
                    attachment.setSticker(currentShare.getString("href"), stickerId);
                    attachments.add(attachment); break;
                }
                media = currentShare.getJsonArray("media");
                // Shares with no media, or whose first media item is not a link, are skipped and
                // the scan moves on.
                if (media.size() <= 0)
                    continue;
                shareMedia = media.getJsonObject(0);
                if (!shareMedia.getString("type").equals("link"))
                    continue;
                MediaObjectModel attachment = new MediaObjectModel();
                attachment.setLink(shareMedia.getString("href"), shareMedia.getString("src"));
                attachments.add(attachment);
                break;
            }
        }
        message.setAttachments(attachments);
        return message.hasContent() ? message : null;
    }

    /**
     * An empty or missing data array clears the stored messages and returns before any metadata is
     * read.
     */
    public final void onResponse(final String input, final BaseRecord attachment) throws ParseException {
        JsonArray data = (new JsonObject(input)).getJsonArray("data");

        // In rawMode the conversation arrives as the attachment argument; otherwise it is this
        // request's thread.
        Conversation conv = this.rawMode ? (Conversation) attachment : this.thread;
        // disabled picks the merge path: true reuses stored messages and refills the existing
        // list, false installs a new list.
        boolean newOnly = this.disabled;
        ObjectList allAttachments = null;

        if (data == null || data.size() == 0) {
            if (newOnly) {
                conv.getAttachments().clear();
            } else {
                conv.setAttachments(new ObjectList());
            }
            return;
        }
        // A missing list is replaced so the clear and addAll below have a target.
        if (newOnly) {
            allAttachments = conv.getAttachments();
            if (allAttachments == null) allAttachments = new ObjectList();
        }
        JsonArray messagesUnparsed = new JsonArray();
        JsonArray sourcesUnparsed = new JsonArray();
        JsonArray actionsUnparsed = new JsonArray(); int messagesCount = -1;
        // Routes each result set by name; the names must match those given to the subqueries in
        // addHeaders, and unknown names are ignored.
        for (int j = 0; j < data.size(); j++) {
            JsonObject currentSet = data.getJsonObject(j);
            if ("messages".equalsIgnoreCase(currentSet.getString("name"))) {
                messagesUnparsed = currentSet.getJsonArray("fql_result_set"); continue;
            }  if ("attachments".equalsIgnoreCase(currentSet.getString("name"))) {
                sourcesUnparsed = currentSet.getJsonArray("fql_result_set"); continue;
            }  if ("actions".equalsIgnoreCase(currentSet.getString("name"))) {
                actionsUnparsed = currentSet.getJsonArray("fql_result_set"); continue;
            }  if ("messnum".equalsIgnoreCase(currentSet.getString("name"))) {
                JsonArray resultArray = currentSet.getJsonArray("fql_result_set");
                // Only the first row is read; its num_messages becomes the counter, and
                // messagesCount stops being -1.
                messagesCount = resultArray.getJsonObject(0).getInt("num_messages");
                conv.setCounter(messagesCount); continue;
            }  if (!"title".equalsIgnoreCase(currentSet.getString("name"))) {
                continue;
            }
            JsonArray resultArray = currentSet.getJsonArray("fql_result_set");
            JsonObject title = resultArray.getJsonObject(0);
            // setUnread receives is_group_conversation and setMuted receives
            // is_named_conversation; that muted value then chooses whether name or title is stored
            // as the avatar URL.
            conv.setUnread(title.getBoolean("is_group_conversation"));
            conv.setMuted(title.getBoolean("is_named_conversation"));
            try {
                conv.updateLatestEvent(title.getLong("action_id"));
            } catch (Exception e) {}

            if (conv.isMuted()) { conv.setAvatarUrl(title.getString("name")); }
            else { conv.setAvatarUrl(title.getString("title")); }

            // Each mute key is searched for the logged-in user's id as a substring, and the first
            // match supplies the expiry. An empty mute object resets expiry to 0, while keys that
            // never match leave the old expiry.
            JsonObject muted = title.getJsonObject("mute");
            Enumeration e = muted.keys();
            boolean found = false;
            while (e.hasMoreElements()) {
                found = true;
                String ismuted = (String) e.nextElement();
                if (ismuted.indexOf((new StringBuffer()).append(SessionManager.getInstance().session.userLoggedInfo.getUserId()).toString()) >= 0) {
                    conv.setExpiry(muted.getLong(ismuted)); break;
                }
            }  if (!found) conv.setExpiry(0L);
        }
        // Only the default query asks for messnum, so rawMode and forceRefresh replies set the
        // counter to -1.
        if (messagesCount < 0)
            conv.setCounter(-1);
        ObjectList messagesList = parseMessages(messagesUnparsed, this.thread, newOnly);
        // Indexes by message id each parsed message that has at least one attachment id, for
        // applyAttachmentSources.
        Hashtable messagesMap = new Hashtable();
        for (int i = 0; i < messagesList.size(); i++) {
            MessageModel message = (MessageModel) messagesList.get(i);
            for (int k = 0; k < message.getAttachments().size(); k++) {
                if (((MediaObjectModel) message.getAttachments().get(k)).getAttachmentId() != null) {
                    messagesMap.put(message.getMessageId(), message);
                    break;
                }
            }
        }
        applyAttachmentSources(sourcesUnparsed, messagesMap);
        // The map was built before this call, so the action messages added here are never matched
        // against source rows.
        addNewMessages(actionsUnparsed, messagesList);
        // On the newOnly path the existing list object is emptied, refilled and set on
        // this.thread; otherwise the new list is set on conv.
        if (newOnly) {
            allAttachments.clear();
            allAttachments.addAll(messagesList);
            this.thread.setAttachments(allAttachments);
        } else {
            conv.setAttachments(messagesList);
        }
    }

    /**
     * Gives the oldest stored non-local timestamp, the upper bound when rawMode pages backwards;
     * it returns 0 when there is none or the scan throws.
     */
    private long getMinTimestamp() {
        try {
            MessageModel message; long firstTimestamp = -1L; int i;
            for (i = 0; i < this.thread.getAttachments().size(); i++) {
                message = (MessageModel) this.thread.getAttachments().get(i);
                if (!message.isLocalOnly()) {
                    if (firstTimestamp < 0L) { firstTimestamp = message.getTimestamp(); }
                    else { firstTimestamp = Math.min(firstTimestamp, message.getTimestamp()); }
                }
            }
            if (firstTimestamp < 0L) firstTimestamp = 0L;
            return firstTimestamp;
        } catch (Exception exception) {
            return 0L;
        }
    }

    /**
     * Gives the newest stored non-local timestamp, the lower bound for forceRefresh, with the same
     * fallback to 0.
     */
    private long getMaxTimestamp() {
        try {
            MessageModel message; long lastTimestamp = -1L; int i;
            for (i = 0; i < this.thread.getAttachments().size(); i++) {
                message = (MessageModel) this.thread.getAttachments().get(i);
                if (!message.isLocalOnly()) {
                    if (lastTimestamp < 0L) { lastTimestamp = message.getTimestamp(); }
                    else { lastTimestamp = Math.max(lastTimestamp, message.getTimestamp()); }
                }
            }
            if (lastTimestamp < 0L) lastTimestamp = 0L;
            return lastTimestamp;
        } catch (Exception exception) {
            return 0L;
        }
    }

    /**
     * Puts the batched query in q, plus locale and token. rawMode fetches up to 10 rows older than
     * the oldest stored message, and forceRefresh up to 10 newer than the newest. The default
     * fetches the latest 10 with the count and thread metadata.
     */
    public final void addHeaders(final Hashtable parameters) {
        // Keeps sources of this batch's messages at two sizes only: a square of the tertiary icon
        // width, or the full display; applyAttachmentSources tells them apart by width.
        String sourceQuery = (new StringBuffer()).append("SELECT message_id, attachment_id, src, width, height FROM message_previewable_attachment_src WHERE message_id IN (SELECT message_id FROM #messages) and ((width = ").append(UiStyles.tertiaryIconWidth).append(" and height = ").append(UiStyles.tertiaryIconWidth).append(") or (width = ").append(BaseMidlet.displayCanvas.getWidth()).append(" and height = ").append(BaseMidlet.displayCanvas.getHeight()).append(")) order by message_id").toString();

        long firstTimestamp = getMinTimestamp();
        long lastTimestamp = getMaxTimestamp();
        String threadId = this.thread.getTitle();

        if (this.rawMode) {
            // Descending order with LIMIT 10 yields the rows nearest below the bound; e.g. with
            // the oldest stored message at 5000, only earlier rows come back.
            String messagesQuery = (new StringBuffer()).append("SELECT thread_id, message_id, is_user_generated , attachment_map, body, sender, unread, timestamp, share_map, tags, log_message FROM unified_message WHERE thread_id='").append(threadId).append("' AND timestamp < ").append(firstTimestamp).append(" ORDER BY timestamp DESC LIMIT 10").toString();
            String actionsQuery = (new StringBuffer()).append("SELECT timestamp, body, action_id from unified_thread_action where thread_id ='").append(threadId).append("' AND timestamp < ").append(firstTimestamp).append(" ORDER BY timestamp DESC LIMIT 10").toString();

            parameters.put("q", BoundsUtil.buildQuery(new String[] { "attachments", "messages", "actions" }, new String[] { sourceQuery, messagesQuery, actionsQuery }));
        }
        else if (this.forceRefresh) {
            // Ascending order yields the rows just after lastTimestamp; with nothing stored the
            // bound is 0 and the thread's earliest rows come back.
            String messagesQuery = (new StringBuffer()).append("SELECT thread_id, message_id, is_user_generated , attachment_map, body, sender, unread, timestamp, share_map, tags, log_message FROM unified_message WHERE thread_id='").append(threadId).append("' AND timestamp > ").append(lastTimestamp).append(" ORDER BY timestamp ASC LIMIT 10").toString();
            String actionsQuery = (new StringBuffer()).append("SELECT timestamp, body, action_id from unified_thread_action where thread_id ='").append(threadId).append("' AND timestamp > ").append(lastTimestamp).append(" ORDER BY timestamp ASC LIMIT 10").toString();

            parameters.put("q", BoundsUtil.buildQuery(new String[] { "attachments", "messages", "actions" }, new String[] { sourceQuery, messagesQuery, actionsQuery }));
        }
        else {
            // Without a time bound this loads the newest page, and it is the only branch whose
            // reply updates counter, flags, avatar and mute expiry.
            String messagesQuery = (new StringBuffer()).append("SELECT thread_id, message_id, is_user_generated , attachment_map, body, sender, unread, timestamp, share_map, tags, log_message FROM unified_message WHERE thread_id='").append(threadId).append("' ORDER BY timestamp DESC LIMIT 10").toString();
            String actionsQuery = (new StringBuffer()).append("SELECT timestamp, body, action_id from unified_thread_action where thread_id ='").append(threadId).append("' ORDER BY timestamp DESC LIMIT 10").toString();

            String messnum = (new StringBuffer()).append("SELECT num_messages FROM unified_thread where thread_id ='").append(threadId).append("'").toString();
            String title = (new StringBuffer()).append("SELECT is_named_conversation,is_group_conversation,name,title,mute,action_id FROM unified_thread where thread_id ='").append(threadId).append("'").toString();

            parameters.put("q", BoundsUtil.buildQuery(new String[] { "attachments", "messages", "actions", "messnum", "title" }, new String[] { sourceQuery, messagesQuery, actionsQuery, messnum, title }));
        }

        parameters.put("locale", Localizer.getCurrentBundle().name);
        parameters.put("access_token", SessionManager.getInstance().getUserLogin());
    }

    public final String getUrl() {
        return (new StringBuffer()).append(BoundsUtil.getGraphUrl()).append("fql").toString();
    }

    public final byte getMethod() {
        return 2;
    }
}
