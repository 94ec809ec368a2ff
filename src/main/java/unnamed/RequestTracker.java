/*
 * Tracks outgoing chat messages from send to confirmation. sendRequest runs a request object
 * through dispatch when sending is forced, the realtime client is disconnected, or the message has
 * an uploaded image or a pending sticker. Otherwise it sends over the realtime client and stores
 * the thread and message in pendingRequests, keyed by the send time. onResult and onError find
 * that entry later: success finishes the message and failure goes to processResponse. Status moves
 * from 6 on entry to 7 while pending, then to 0 on success or 9 on failure.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

public final class RequestTracker extends AppConfig2 implements Lifecycle, Enterable {
   private static RequestTracker instance = null;
   /**
    * Maps String.valueOf(requestTime) to Object[]{Conversation, MessageModel}. onResult, onError
    * and flushAll read index 0 as the thread and index 1 as the message.
    */
   private Hashtable pendingRequests;
   /**
    * Cached Class for unnamed.iv, loaded by name the first time processResponse needs it.
    */
   private static Class serviceClass;

   /**
    * pendingRequests is created only here, so an instance built by the constructor alone has a
    * null table.
    */
   public static RequestTracker getInstance() {
      if(instance == null) {
         instance = new RequestTracker();
         instance.pendingRequests = new Hashtable();
      }

      return instance;
   }

   /**
    * Each construction registers with both lists. clearInstance drops only the static reference,
    * so the next getInstance creates and registers another instance.
    */
   protected RequestTracker() {
      Lifecycle.registry.add(this);
      Enterable.stack.add(this);
   }

   public final void clearInstance() {
      instance = null;
   }

   public final void onEnter() {
      // Both references are always null, so each call throws and is ignored.
      try {
         try {
            ((Timer)null).cancel();
         } catch (Exception e) {
            ;
         }

         try {
            ((AsyncTask)null).execute();
         } catch (Exception e) {
            ;
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Always forces the dispatch path, even when the realtime client is connected.
    */
   public final void send(Conversation thread, MessageModel chat) {
      this.sendRequest(thread, chat, true);
   }

   public final void sendRequest(final Conversation thread, final MessageModel chat, boolean forceRequest) {
      thread.clearMemberUnread();
      chat.getSentModel().setStatus((byte)6);
      // Example: a plain text message with forceRequest false and a connected client skips
      // dispatch and goes out over the realtime client.
      if(forceRequest || !RealtimeClient.getInstance().isConnected() || chat.getSentModel().isImageUploaded() || chat.getSentModel().hasStickerToUpload()) {
         // The action sets status 7 and picks SendMessageRequest for image or sticker messages,
         // else EditMessageRequest. It records a timed event whose last two flags mark sticker and
         // image, then returns chat. The result callback finishes the message. The error callback
         // passes the result on only when it is an ApiError, else null.
         this.dispatch((Callback)null, new Callback() {
            public final Object onAction(Object arg) {
               markPending(chat);
               if(chat.getSentModel().isImageUploaded()) {
                  (new SendMessageRequest(thread, chat)).getMode();
                  AnalyticsManager.getInstance().recordTimedEvent(true, chat.getSentModel().getTentatives(), thread.getTitle(), false, true);
               } else if(chat.getSentModel().hasStickerToUpload()) {
                  (new SendMessageRequest(thread, chat)).getMode();
                  AnalyticsManager.getInstance().recordTimedEvent(true, chat.getSentModel().getTentatives(), thread.getTitle(), true, false);
               } else {
                  (new EditMessageRequest(thread, chat)).getMode();
                  AnalyticsManager.getInstance().recordTimedEvent(true, chat.getSentModel().getTentatives(), thread.getTitle(), false, false);
               }

               return chat;
            }
         }, new Callback() {
            public final void onResult(Object result) {
               complete(thread, chat);
            }
         }, (Callback)null, new Callback() {
            public final void onResult(Object result) {
               handleResponse(RequestTracker.this, thread, chat, result instanceof ApiError?(ApiError)result:null);
            }
         }, (Callback)null, (Callback)null, true, (byte)2, (byte)0);
      } else {
         // The send time doubles as the lookup key that onResult and onError receive back as
         // requestId.
         long requestTime = System.currentTimeMillis();
         setStatusPending(chat);
         RealtimeClient.getInstance().sendMessage(thread, chat, requestTime);
         this.pendingRequests.put(String.valueOf(requestTime), new Object[]{thread, chat});
         AnalyticsManager.getInstance().recordTimedEvent(true, chat.getSentModel().getTentatives(), thread.getTitle(), false, false);
      }

   }

   private static void setStatusPending(MessageModel chat) {
      chat.getSentModel().setStatus((byte)7);
   }

   /**
    * Success path: status 0, the library model finalizes the item, and the payload is cleared.
    */
   private static void finishRequest(Conversation thread, MessageModel chat) {
      chat.getSentModel().setStatus((byte)0);
      LibraryModel.getInstance().finishItem(chat, thread);
      chat.setPayload((String)null);
   }

   /**
    * Every failure raises the attempt count and records a failed event with count 1. For error
    * codes 368 and 1404102, the message is removed from the model and from an open iv screen, and
    * the error text is shown via a runnable posted to the display canvas. Any other code, or a
    * null error, sets status 9 and notifies the model instead.
    */
   private void processResponse(Conversation thread, MessageModel chat, final ApiError error) {
      chat.getSentModel().incrementTentatives();
      if(chat.getSentModel().isImageUploaded()) {
         AnalyticsManager.getInstance().recordTimedEvent(false, 1, thread.getTitle(), false, true);
      } else if(chat.getSentModel().hasStickerToUpload()) {
         AnalyticsManager.getInstance().recordTimedEvent(false, 1, thread.getTitle(), true, false);
      } else {
         AnalyticsManager.getInstance().recordTimedEvent(false, 1, thread.getTitle(), false, false);
      }

      if(error != null && (error.getCode() == 368 || error.getCode() == 1404102)) {
         LibraryModel.getInstance().removeFromItem(thread.getTitle(), chat);
         Node screen = BoundsUtil.findScreen(serviceClass == null?(serviceClass = loadClass("unnamed.iv")):serviceClass);
         if(screen != null) {
            ((ConversationScreen)((iv)screen).currentStep()).removeMessageEntry(chat);
         }

         BaseMidlet.displayCanvas.postRunnable(new Runnable() {
            public final void run() {
               String message;
               BoundsUtil.showErrorMessage(message = error.getErrorMessage(), (Callback)null);
            }
         });
      } else {
         chat.getSentModel().setStatus((byte)9);
         LibraryModel.getInstance().notifyChanged();
      }

   }

   /**
    * The entry is removed only once the message has a non-empty id. Trace: success before the id
    * arrives sets status 0 and keeps the entry; onError later stores the id, sees status 0 and
    * removes it.
    */
   public final synchronized void onResult(long requestId, boolean success, ApiError error) {
      if(this.pendingRequests.containsKey(String.valueOf(requestId))) {
         MessageModel chat = (MessageModel)((Object[])this.pendingRequests.get(String.valueOf(requestId)))[1];
         Conversation thread = (Conversation)((Object[])this.pendingRequests.get(String.valueOf(requestId)))[0];
         if(success) {
            finishRequest(thread, chat);
         } else {
            this.processResponse(thread, chat, error);
         }

         if(chat.getMessageId() != null && chat.getMessageId().length() > 0) {
            this.pendingRequests.remove(String.valueOf(requestId));
         }
      }

   }

   /**
    * Stores the id on the pending message. It removes the entry only if a success has already set
    * status 0; otherwise onResult removes it later, since the id is now present.
    */
   public final synchronized void onError(long requestId, String messageId) {
      if(this.pendingRequests.containsKey(String.valueOf(requestId))) {
         MessageModel chat;
         (chat = (MessageModel)((Object[])this.pendingRequests.get(String.valueOf(requestId)))[1]).setMessageId(messageId);
         if(chat.getSentModel().getStatus() == 0) {
            this.pendingRequests.remove(String.valueOf(requestId));
         }
      }

   }

   /**
    * Treats every pending entry as a failure with no error, which sets status 9 on each, and then
    * empties the table.
    */
   public final void flushAll() {
      Enumeration keys = this.pendingRequests.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         MessageModel chat = (MessageModel)((Object[])this.pendingRequests.get(key))[1];
         this.processResponse((Conversation)((Object[])this.pendingRequests.get(key))[0], chat, (ApiError)null);
         this.pendingRequests.remove(key);
      }

   }

   /**
    * A missing class surfaces as NoClassDefFoundError carrying the original message.
    */
   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * markPending, complete and handleResponse are the entry points the anonymous callbacks in
    * sendRequest call.
    */
   static void markPending(MessageModel chat) {
      setStatusPending(chat);
   }

   static void complete(Conversation thread, MessageModel chat) {
      finishRequest(thread, chat);
   }

   static void handleResponse(RequestTracker tracker, Conversation thread, MessageModel chat, ApiError error) {
      tracker.processResponse(thread, chat, error);
   }
}
