/*
 * Builds one batched FQL request that asks, for every conversation in the list, for its ten newest
 * messages, the preview sources of their attachments and its ten newest thread actions. It then
 * folds the named results back into each conversation. addHeaders names each conversation's
 * queries from its title (q_ plus the URL-encoded title, and att_ and act_ variants of that name).
 * onResponse maps each result back to a conversation by rebuilding the same name in findThread, so
 * a result whose name matches no current title is dropped. Results are grouped by conversation
 * into three tables, then messages are parsed, given preview sources and action entries, and
 * stored as the conversation's attachment list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class MessageSyncTask extends BaseBatchRequest {
    /**
     * Conversations whose titles drive both the query names sent and the matching of results
     * received; onResponse returns early when it is null.
     */
    private ConversationList session;

    public MessageSyncTask(ConversationList model) {
        this.session = model;
    }
    
    /**
     * Busca un Thread en el modelo de conversación por su nombre (utilizado como identificador).
     */
    private Conversation findThread(String threadName) {
        // Linear scan: each title is URL-encoded, prefixed with q_ as addHeaders did, and compared
        // case-insensitively, so the first match wins when two titles encode alike. Names still
        // carrying an att_ or act_ prefix never match and must be stripped first.
        for (int i = 0; i < this.session.getItems().size(); i++) {
            String encodedTitle = new UrlEncoder().encode(((Conversation) this.session.getItems().get(i)).getTitle(), "UTF-8");
            if (new StringBuffer("q_").append(encodedTitle).toString().equalsIgnoreCase(threadName)) {
                return (Conversation) this.session.getItems().get(i);
            }
        }
        // Callers treat null as "skip this result".
        return null;
    }

    /**
     * Escapa comillas y barras invertidas para usar el valor dentro de un literal entre comillas.
     */
    private static String quoteLiteral(String value) {
        // Null becomes an empty string so the result can be spliced into a query without a check.
        if (value == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Each backslash, single quote or double quote gets one backslash before it, e.g. it's
            // becomes it\'s, so the output can outgrow the initial capacity.
            if (ch == '\\' || ch == '\'' || ch == '"') {
                sb.append('\\');
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Same inherited disabling as deactivate, but this one switches ETag use on while deactivate
     * switches it off.
     */
    public final void disableStore() {
        super.disableStore();
        super.etagEnabled = true;
    }

    public final void deactivate() {
        super.disableStore();
        super.etagEnabled = false;
    }

    /**
     * Expects a JSON object whose data array holds one entry per named query, each with a name and
     * an fql_result_set array.
     */
    public final void onResponse(String response, BaseRecord record) throws ParseException {
        JsonObject rootJson = new JsonObject(response);
        JsonArray queryResults = rootJson.getJsonArray("data");

        // Nothing changes when there is no session or when either the results or the conversation
        // list is empty.
        if (this.session == null
                || queryResults.size() == 0
                || this.session.getItems().size() == 0) {
            return;
        }

        // The inherited disabled flag selects update mode, where a conversation's existing list is
        // cleared and refilled in place instead of being replaced.
        boolean isUpdate = this.disabled;

        // el 1º bloque contiene los mensajes recientes (todos los threads)
        Hashtable newMessagesMap = new Hashtable();
        // Only results named exactly q_ plus an encoded title land here; if a name repeats, the
        // later array replaces the earlier one.
        for (int i = 0; i < queryResults.size(); i++) {
            JsonObject resultItem = queryResults.getJsonObject(i);
            String threadQueryName = resultItem.getString("name");
            Conversation thread = findThread(threadQueryName);
            if (thread != null) {
                newMessagesMap.put(thread, resultItem.getJsonArray("fql_result_set"));
            }
        }

        // gather attachment previews
        Hashtable attachmentPreviewsMap = new Hashtable();
        for (int i = 0; i < queryResults.size(); i++) {
            JsonObject resultItem = queryResults.getJsonObject(i);
            // The four-character prefix is cut off, so att_q_abc yields q_abc, which findThread
            // can match. Empty result sets are skipped, so this table only holds conversations
            // that have preview rows.
            if (resultItem.getString("name").startsWith("att_")) {
                JsonArray attachmentArray = resultItem.getJsonArray("fql_result_set");
                if (attachmentArray.size() == 0) continue;
                
                String threadQueryName = resultItem.getString("name").substring(4);
                Conversation thread = findThread(threadQueryName);
                if (thread != null) {
                    attachmentPreviewsMap.put(thread, attachmentArray);
                }
            }
        }
        
        // initial action load...
        Hashtable threadActionsMap = new Hashtable();
        for (int i = 0; i < queryResults.size(); i++) {
            JsonObject resultItem = queryResults.getJsonObject(i);
            // Same scheme for act_ results, whose rows are merged into the parsed messages below.
            if (resultItem.getString("name").startsWith("act_")) {
                JsonArray actionsArray = resultItem.getJsonArray("fql_result_set");
                if (actionsArray.size() == 0) continue;
                
                String threadQueryName = resultItem.getString("name").substring(4);
                Conversation thread = findThread(threadQueryName);
                if (thread != null) {
                    threadActionsMap.put(thread, actionsArray);
                }
            }
        }

        for (Enumeration e = newMessagesMap.keys(); e.hasMoreElements();) {
            Conversation thread = (Conversation) e.nextElement();
            JsonArray messagesJson = (JsonArray) newMessagesMap.get(thread);
            newMessagesMap.remove(thread);
            // An empty block empties the conversation: in update mode the existing list is cleared
            // and any exception, such as one from a null list, is ignored; otherwise a new empty
            // list is set.
            if (messagesJson.size() == 0) {
                if (isUpdate) {
                    try {
                        thread.getAttachments().clear();
                    } catch (Exception ex) {
                    }
                } else {
                    thread.setAttachments(new ObjectList());
                }
            } else {
                ObjectList resultMessages = null;
                // The current list object is kept so anything holding it sees the refreshed
                // contents; a new one is made when none exists.
                if (isUpdate) {
                    resultMessages = thread.getAttachments();
                    if (resultMessages == null) {
                        resultMessages = new ObjectList();
                    }
                }
                ObjectList parsedThreadAttachments = ThreadSyncRequest.parseMessages(messagesJson, thread, isUpdate);

                // Indexes by message id only those messages with at least one attachment that has
                // an attachment id; the break stops at the first such attachment, so each message
                // is put once.
                Hashtable messagesWithPreviews = new Hashtable();
                for (int i = 0; i < parsedThreadAttachments.size(); i++) {
                    MessageModel msgModel = (MessageModel) parsedThreadAttachments.get(i);
                    for (int j = 0; j < msgModel.getAttachments().size(); j++) {
                        MediaObjectModel a = (MediaObjectModel) msgModel.getAttachments().get(j);
                        if (a.getAttachmentId() != null) {
                            messagesWithPreviews.put(msgModel.getMessageId(), msgModel);
                            break;
                        }
                    }
                }

                // May be null when this conversation's att_ block was empty or absent; the helper
                // pairs these rows with the indexed messages.
                JsonArray attachPreviewremtry = (JsonArray) attachmentPreviewsMap.get(thread);
                attachmentPreviewsMap.remove(thread);
                ThreadSyncRequest.applyAttachmentSources(attachPreviewremtry, messagesWithPreviews);

                // merge the thread actions into the parsed messages
                JsonArray newItemArray = (JsonArray) threadActionsMap.get(thread);
                // Actions are merged only when the act_ block has rows.
                if (newItemArray != null && newItemArray.size() > 0) {
                    ThreadSyncRequest.addNewMessages(newItemArray, parsedThreadAttachments);
                    threadActionsMap.remove(thread);
                }
                // Refilling the kept list preserves its identity, whereas the other path installs
                // the freshly parsed list.
                if (isUpdate) {
                    resultMessages.clear();
                    resultMessages.addAll(parsedThreadAttachments);
                    thread.setAttachments(resultMessages);
                } else {
                    thread.setAttachments(parsedThreadAttachments);
                }
            }
        }
    }

    /**
     * Returns true if the first message is more than a minute newer than the second one.
     */
    public static boolean isStale(MessageModel oldest, MessageModel latest) {
        // check for null
        if (oldest == null || latest == null) {
            return false;
        }
        
        // Example: timestamps 120000 and 30000 give 90000, above 60000, so true; 30000 and 90000
        // give a negative difference, so false, as does a difference of exactly 60000.
        long minuteDiff = (oldest.getTimestamp() - latest.getTimestamp());
        if (minuteDiff <= 0L) {
            return false;
        }
        if (minuteDiff > 60000L) {
            return true;
        }
        
        return false;
    }

    public final void addHeaders(Hashtable table) {
        // Preview query: the ??? after # is replaced below by the conversation's message-query
        // name, so FQL takes the message ids from that query's result. Only sources sized at the
        // square preview size or at the full canvas size are requested.
        String attachPreviewQuery = new StringBuffer(
            "SELECT message_id, attachment_id, src, width, height FROM message_previewable_attachment_src "
                + "WHERE message_id IN (SELECT message_id FROM #???) "
                + "and ((width = ").append(UiStyles.previewSize)
                .append(" and height = ").append(UiStyles.previewSize).append(") "
                + "or (width = ").append(BaseMidlet.displayCanvas.getWidth())
                .append(" and height = ").append(BaseMidlet.displayCanvas.getHeight()).append(")) "
                + "order by message_id")
                .toString();
        
        // The ??? placeholder becomes the escaped conversation title, compared against thread_id.
        final String MESSAGE_QUERY =
            "SELECT thread_id, message_id, is_user_generated "
                + ", attachment_map, body, sender, unread, timestamp, share_map, tags, log_message "
                + "FROM unified_message "
                + "WHERE thread_id='???' "
                + "ORDER BY timestamp DESC "
                + "LIMIT 10";
        
        final String TIMESTAMPS_QUERY =
            "SELECT timestamp, body, action_id from unified_thread_action "
                + "where thread_id ='???' "
                + "ORDER BY timestamp DESC "
                + "LIMIT 10";

        // Parallel lists: the query at each index belongs to the name at the same index, three per
        // conversation in the order q_, att_, act_.
        ObjectList query_names = new ObjectList();
        ObjectList queries = new ObjectList();

        for (int i = 0; i < this.session.getItems().size(); i++) {
            Conversation thread = (Conversation) this.session.getItems().get(i);
            String encodedTitle = new UrlEncoder().encode(thread.getTitle(), "UTF-8");
            // The same name findThread rebuilds when reading the response.
            String threadQueryName = new StringBuffer("q_").append(encodedTitle).toString();

            query_names.add(threadQueryName);
            queries.add(BoundsUtil.replaceAll(MESSAGE_QUERY,
                    "???", quoteLiteral(thread.getTitle())));

            // buscar previews de attachment por separado
            query_names.add(new StringBuffer("att_").append(threadQueryName).toString());
            // The message-query name is inserted unquoted because the preview query refers to it
            // by name, not as a literal.
            queries.add(BoundsUtil.replaceAll(
                    attachPreviewQuery, "???", threadQueryName));
            
            // obtener las acciones del thread
            query_names.add(new StringBuffer("act_").append(threadQueryName).toString());
            queries.add(BoundsUtil.replaceAll(
                    TIMESTAMPS_QUERY, "???", quoteLiteral(thread.getTitle())));
        }

        // In raw mode no q parameter is sent; method, locale and access token are set either way.
        if (!rawMode) {
            table.put("q", BoundsUtil.buildQuery(
                    (String[]) query_names.toStringArray(),
                    (String[]) queries.toStringArray()));
        }

        table.put("method", "GET");
        table.put("locale", Localizer.getCurrentBundle().name);
        table.put("access_token", SessionManager.getInstance().getUserLogin());
    }

    public final String getUrl() {
        return new StringBuffer()
            .append(BoundsUtil.getGraphUrl()).append("fql")
            .toString();
    }

    public final byte getMethod() {
        return 3;
    }

    /**
     * The suffix includes the logged-in user's id, so it differs per user.
     */
    public final String getSuffix() {
        return new StringBuffer("messages_list_")
                .append(SessionManager.getInstance().session.userLoggedInfo.getUserId())
                .toString();
    }
}
