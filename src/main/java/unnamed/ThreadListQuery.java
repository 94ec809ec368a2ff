/*
 * Loads the inbox thread list into a ConversationList with one FQL multi-query made of a "users"
 * and a "threads" block. addHeaders picks one of four thread queries from the base flags rawMode,
 * disabled and forceRefresh, using threadStore for paging bounds and known thread ids. onResponse
 * turns each thread row into a Conversation with parseThread, then fills each member's messenger
 * flag and first name from the users block. It either refills the existing item list in place or
 * sets a new one. run retries once with a smaller page when the base call fails and the broken
 * flag is set.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ThreadListQuery extends BaseBatchRequest {
    /**
     * Supplies the newest and oldest timestamps and the thread ids used to build the query. It is
     * null after the no-argument constructor, where the helper methods' catch blocks return 0 or
     * an empty string.
     */
    private ConversationList threadStore;
    /**
     * Used as the LIMIT of every paged thread query; run lowers it to 3 once.
     */
    private int pageSize = 5;

    public ThreadListQuery(ConversationList threads) {
        threadStore = threads;
    }

    public final void disableStore() {
        super.disableStore();
        // Disabling the store also turns off the base etag handling for this request.
        etagEnabled = false;
    }

    public ThreadListQuery() {
    }

    public final void onResponse(String response, BaseRecord data) throws ParseException {
        // When disabled is set, the existing item list object is refilled and known Conversations
        // are reused from LibraryModel rather than built fresh.
        boolean loadFromStore = disabled;
        ConversationList conversationList = (ConversationList) data;
        JsonObject json = new JsonObject(response);
        JsonArray dataArray = json.getJsonArray("data");
        // Start as empty arrays so a missing block behaves like an empty result.
        JsonArray threads = new JsonArray();
        JsonArray users = new JsonArray();

        for (int i = 0; i < dataArray.size(); i++) {
            JsonObject item = dataArray.getJsonObject(i);
            if ("threads".equalsIgnoreCase(item.getString("name"))) {
                threads = item.getJsonArray("fql_result_set");
            } else if ("users".equalsIgnoreCase(item.getString("name"))) {
                users = item.getJsonArray("fql_result_set");
            }
        }

        ObjectList last = null;
        if (loadFromStore) {
            // Kept so the list object already held by conversationList is mutated rather than
            // swapped, and anyone holding it sees the new contents.
            last = conversationList.getItems();
        }

        // A reply with no data or no thread rows empties the list, in place or with a new one.
        if (dataArray.size() == 0 || threads == null || threads.size() == 0) {
            if (loadFromStore) {
                last.clear();
            } else {
                conversationList.setItems(new ObjectList());
            }
            return;
        }

        boolean fromStore = loadFromStore;
        JsonArray threadData = threads;
        ObjectList newConversations = new ObjectList();
        if (threadData != null) {
            for (int i = 0; i < threadData.size(); i++) {
                newConversations.add(parseThread(threadData.getJsonObject(i), fromStore));
            }
        }

        ObjectList newThreads = newConversations;
        if (newConversations.size() == 0) {
            if (loadFromStore) {
                last.clear();
                conversationList.setItems(last);
            } else {
                conversationList.setItems(new ObjectList());
            }
            return;
        }

        // Only the forceRefresh query asks for ascending order; the other queries already come
        // sorted by timestamp descending.
        if (forceRefresh) {
            Dispatcher.sort(newThreads);
        }

        JsonArray usersData = users;
        Hashtable<String, String[]> userEntries = new Hashtable<>();
        if (usersData != null) {
            for (int i = 0; i < usersData.size(); i++) {
                JsonObject user = usersData.getJsonObject(i);
                // Each uid maps to a pair: the messenger flag as "true" or "false", then the first
                // name.
                userEntries.put(user.getString("uid"), new String[]{String.valueOf(user.getBoolean("is_messenger_user")), user.getString("first_name")});
            }
        }

        Hashtable<String, String[]> userMap = userEntries;
        for (int i = 0; i < newThreads.size(); i++) {
            Conversation conv = (Conversation) newThreads.get(i);
            for (int j = 0; j < conv.getMembers().size(); j++) {
                UserModel member = (UserModel) conv.getMembers().get(j);
                // Appending "" turns the member id into a string key matching the uid strings used
                // above.
                String[] info = (String[]) userMap.get(member.getUserId() + "");
                if (info != null) {
                    member.setMessengerUser("true".equals(info[0]));
                    member.setFirstName(info[1]);
                    continue;
                }
                // Members missing from the users block are reset to non-messenger with an empty
                // first name, so reused Conversations do not keep stale values.
                member.setMessengerUser(false);
                member.setFirstName("");
            }
        }

        if (loadFromStore) {
            // Replaces the contents of the original list rather than installing newThreads, for
            // the same reason as when last was captured.
            last.clear();
            last.addAll(newThreads);
            conversationList.setItems(last);
        } else {
            conversationList.setItems(newThreads);
        }
    }

    /**
     * Builds one Conversation from a thread row, or updates the stored one with the same thread id
     * when fromStore is set.
     */
    private static Conversation parseThread(JsonObject threadJson, boolean fromStore) {
        Conversation conv = new Conversation();
        // A null row yields a blank Conversation, so the caller's list size always matches the row
        // count.
        if (threadJson == null) {
            return conv;
        }
        String threadId = threadJson.getString("thread_id");
        if (fromStore) {
            Conversation existing = LibraryModel.getInstance().findItem(threadId);
            if (existing != null) {
                conv = existing;
            }
        }

        try {
            // action_id is optional; if it is absent or unreadable, the latest event is left
            // unchanged.
            conv.updateLatestEvent(threadJson.getLong("action_id"));
        } catch (Exception ignored) {
        }

        conv.setCounter(threadJson.getInt("num_messages"));
        // A count of 0 is stored as -1.
        if (conv.getCounter() == 0) {
            conv.setCounter(-1);
        }
        // The thread id is kept as the title; getThreadIdList reads titles back to build the IN
        // list for refetching known threads.
        conv.setTitle(threadId);
        conv.setArchived(threadJson.getBoolean("unread"));
        conv.setUnread(threadJson.getBoolean("is_group_conversation"));
        conv.setMuted(threadJson.getBoolean("is_named_conversation"));

        // The is_named_conversation value stored just above chooses between the "name" and "title"
        // fields for the avatar URL.
        if (conv.isMuted()) {
            conv.setAvatarUrl(threadJson.getString("name"));
        } else {
            conv.setAvatarUrl(threadJson.getString("title"));
        }

        JsonObject mutes = threadJson.getJsonObject("mute");
        boolean foundSelf = false;
        Enumeration keys = mutes.keys();
        while (keys.hasMoreElements()) {
            // foundSelf turns true for any key, so expiry is reset to 0 only when the mute object
            // is empty. Keys that exist but do not match leave the old expiry in place.
            foundSelf = true;
            String key = (String) keys.nextElement();
            // A key matches if it contains the logged-in user id as a substring.
            if (key.indexOf(SessionManager.getInstance().session.userLoggedInfo.getUserId() + "") >= 0) {
                conv.setExpiry(mutes.getLong(key));
                break;
            }
        }

        if (!foundSelf) {
            conv.setExpiry(0L);
        }

        // A null pic_hash clears the status text; an empty string leaves the existing value.
        if (!threadJson.isNull("pic_hash")) {
            String hash = threadJson.getString("pic_hash");
            if (hash != null && hash.length() > 0) {
                conv.setStatusText(hash);
            }
        } else {
            conv.setStatusText(null);
        }

        JsonArray participants = threadJson.getJsonArray("participants");
        // Members already on a reused Conversation are indexed by id so the same UserModel
        // objects, with names filled earlier, are carried over.
        Hashtable<String, UserModel> memberMap = new Hashtable<>();
        ObjectList existingMembers = conv.getMembers();
        if (existingMembers != null && existingMembers.size() > 0) {
            for (int i = 0; i < existingMembers.size(); i++) {
                memberMap.put(((UserModel) existingMembers.get(i)).getUserId() + "", (UserModel) existingMembers.get(i));
            }
        }

        ObjectList memberList = new ObjectList(participants.size());
        for (int i = 0; i < participants.size(); i++) {
            JsonObject participant = participants.getJsonObject(i);
            if (memberMap.containsKey(participant.getString("user_id"))) {
                memberList.add(memberMap.get(participant.getString("user_id")));
                continue;
            }
            UserModel user = new UserModel();
            user.setFullName(participant.getString("name"));
            user.setUserId(participant.getString("user_id"));
            memberList.add(user);
        }

        conv.setMembers(memberList);
        JsonArray senders = threadJson.getJsonArray("senders");
        // Holds the user id of each sender, in row order.
        long[] eventTimes = new long[senders.size()];
        for (int i = 0; i < eventTimes.length; i++) {
            eventTimes[i] = senders.getJsonObject(i).getLong("user_id");
        }

        conv.setEventTimes(eventTimes);
        // A single-member conversation gets a localized string in place of the avatar URL chosen
        // earlier.
        if (conv.getMembers().size() == 1) {
            conv.setAvatarUrl(Localizer.getString((short) 37));
        }

        long snippetSenderId = threadJson.getJsonObject("snippet_sender").getLong("user_id");
        String snippet = threadJson.getString("admin_snippet");
        // admin_snippet wins unless it is empty or the literal text "null".
        if (snippet != null && snippet.length() > 0 && !snippet.equals("null")) {
            conv.setPreview(snippet);
        } else {
            String prefix = "";
            // When both flags hold, the sender's full name is prefixed; example: sender "Ana" with
            // snippet "hi" gives "Ana: hi". Only a member other than the logged-in user matches,
            // and the first match stops the loop.
            if (conv.isUnread() && threadJson.getBoolean("is_named_conversation")) {
                for (int i = 0; i < conv.getMembers().size(); i++) {
                    if (snippetSenderId == ((UserModel) conv.getMembers().get(i)).getUserId() && ((UserModel) conv.getMembers().get(i)).getUserId() != SessionManager.getInstance().session.userLoggedInfo.getUserId()) {
                        prefix = prefix + ((UserModel) conv.getMembers().get(i)).getFullName() + ": ";
                        break;
                    }
                }
            }

            conv.setPreview(prefix + threadJson.getString("snippet"));
        }

        long timestamp = threadJson.getLong("timestamp");
        conv.setTimestamp(timestamp);
        // The timestamp is rendered in the logged-in user's timezone, and the formatted text is
        // stored through setSender.
        DateTime dateTime = new DateTime(timestamp, SessionManager.getInstance().session.userLoggedInfo.getTimezone());
        conv.setSender(BoundsUtil.formatDateTime(dateTime));

        // Own last message: compare against the read receipt time
        if (snippetSenderId == SessionManager.getInstance().session.userLoggedInfo.getUserId()) {
            JsonArray receipts = threadJson.getJsonArray("read_receipts");
            // Only the first read receipt is consulted; an empty receipt array throws out of
            // parseThread.
            long readTimestamp = receipts.getJsonObject(0).getLong("time");
            if (conv.getTimestamp() <= readTimestamp) {
                // Example: message at 100 and read at 120 gives type 1; read at 90 gives type 2.
                conv.setType((byte) 1);
            } else if (conv.getTimestamp() > readTimestamp) {
                conv.setType((byte) 2);
            } else {
                conv.setType((byte) 0);
            }
        } else {
            conv.setType((byte) 0);
        }

        return conv;
    }

    public final void addHeaders(Hashtable params) {
        // Selects from the #threads result, so users are limited to participants of the fetched
        // threads.
        String userQuery = "SELECT uid, is_messenger_user, first_name FROM user WHERE uid IN (SELECT participants.user_id FROM #threads)";
        String threadQuery = "";
        // Refetch of known threads: with stored ids, those threads are reloaded; otherwise it
        // falls back to the first inbox page.
        if (rawMode && disabled) {
            String threadIds = getThreadIdList();
            if (threadIds != null && threadIds.length() > 0) {
                threadQuery = "SELECT thread_id, mute, action_id, pic_hash, snippet_sender, admin_snippet, senders, is_named_conversation, is_group_conversation, title, participants, single_recipient, snippet, unread, read_receipts, timestamp, name, num_messages FROM unified_thread WHERE thread_id IN (" + threadIds + ") ORDER BY timestamp DESC";
                params.put("q", BoundsUtil.buildQuery(new String[]{"users", "threads"}, new String[]{userQuery, threadQuery}));
            } else {
                threadQuery = "SELECT thread_id, action_id, mute, pic_hash, snippet_sender, admin_snippet, senders, is_named_conversation, is_group_conversation, title, participants, single_recipient, snippet, unread, read_receipts, timestamp, name, num_messages FROM unified_thread WHERE folder='inbox' AND archived=0 ORDER BY timestamp DESC LIMIT " + pageSize;
                params.put("q", BoundsUtil.buildQuery(new String[]{"users", "threads"}, new String[]{userQuery, threadQuery}));
            }
        } else if (rawMode) {
            // Next older page: threads older than the oldest stored one; with an empty store the
            // bound is 0.
            threadQuery = "SELECT thread_id, mute, action_id, pic_hash, snippet_sender, admin_snippet, senders, is_named_conversation, is_group_conversation, title, participants, single_recipient, snippet, unread, read_receipts, timestamp, name, num_messages FROM unified_thread WHERE folder='inbox' AND timestamp < " + getOldestTimestamp() + " AND archived=0 ORDER BY timestamp DESC LIMIT " + pageSize;
            params.put("q", BoundsUtil.buildQuery(new String[]{"users", "threads"}, new String[]{userQuery, threadQuery}));
        } else if (forceRefresh) {
            // Newer threads only, oldest first, starting after the newest stored timestamp;
            // onResponse sorts this case.
            threadQuery = "SELECT thread_id, mute, action_id, pic_hash, snippet_sender, admin_snippet, senders, is_named_conversation, is_group_conversation, title, participants, single_recipient, snippet, unread, read_receipts, timestamp, name, num_messages FROM unified_thread WHERE folder='inbox' AND timestamp > " + getLatestTimestamp() + " AND archived=0 ORDER BY timestamp ASC LIMIT " + pageSize;
            params.put("q", BoundsUtil.buildQuery(new String[]{"users", "threads"}, new String[]{userQuery, threadQuery}));
        } else {
            // Default: the newest inbox page of pageSize threads.
            threadQuery = "SELECT thread_id, action_id, mute, pic_hash, snippet_sender, admin_snippet, senders, is_named_conversation, is_group_conversation, title, participants, single_recipient, snippet, unread, read_receipts, timestamp, name, num_messages FROM unified_thread WHERE folder='inbox' AND archived=0 ORDER BY timestamp DESC LIMIT " + pageSize;
            params.put("q", BoundsUtil.buildQuery(new String[]{"users", "threads"}, new String[]{userQuery, threadQuery}));
        }

        params.put("locale", Localizer.getCurrentBundle().name);
        params.put("access_token", SessionManager.getInstance().getUserLogin());
    }

    /**
     * Retries only while broken is set and pageSize is above 3. Example: 5 fails, retries at 3; a
     * later failure at 3 is rethrown.
     */
    public final byte run(BaseRecord data) {
        try {
            return super.run(data);
        } catch (Exception e) {
            // retry once with a smaller page
            if (broken && pageSize > 3) {
                pageSize = 3;
                return super.run(data);
            }
            throw e;
        }
    }

    private long getLatestTimestamp() {
        try {
            // Treats the first stored item as the newest; a missing store or empty list gives 0.
            return ((Conversation) threadStore.getItems().get(0)).getTimestamp();
        } catch (Exception e) {
            return 0L;
        }
    }

    private String getThreadIdList() {
        try {
            // Builds a quoted, comma-separated list: titles t1 and t2 give 't1','t2'. Empty or
            // null titles are skipped, so the result can be empty.
            String ids = "";
            for (int i = 0; i < threadStore.getItems().size(); i++) {
                Conversation conv = (Conversation) threadStore.getItems().get(i);
                if (conv.getTitle() != null && conv.getTitle().length() > 0) {
                    if (ids.length() > 0) {
                        ids = ids + ",'" + conv.getTitle() + "'";
                    } else {
                        ids = ids + "'" + conv.getTitle() + "'";
                    }
                }
            }
            return ids;
        } catch (Exception e) {
            return "";
        }
    }

    private long getOldestTimestamp() {
        try {
            // Treats the last stored item as the oldest; an empty list gives 0 through the
            // explicit check, and a null store gives 0 through the catch.
            int lastIndex = threadStore.getItems().size() - 1;
            if (lastIndex < 0) {
                return 0L;
            }
            return ((Conversation) threadStore.getItems().get(lastIndex)).getTimestamp();
        } catch (Exception e) {
            return 0L;
        }
    }

    public final String getUrl() {
        return BoundsUtil.getGraphUrl() + "fql";
    }

    public final byte getMethod() {
        return 2;
    }

    public final String getSuffix() {
        // The suffix includes the logged-in user id, so it differs for each user.
        return "thread_list_" + SessionManager.getInstance().session.userLoggedInfo.getUserId();
    }
}
