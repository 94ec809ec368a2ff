package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;

public final class RequestTracker extends BaseService implements Lifecycle, Enterable {
   private static RequestTracker instance = null;
   private Hashtable pendingRequests;
   private static Class serviceClass;

   public static RequestTracker getInstance() {
      if(instance == null) {
         instance = new RequestTracker();
         instance.pendingRequests = new Hashtable();
      }

      return instance;
   }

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
            ((AbstractJob)null).execute();
         } catch (Exception e) {
            ;
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void send(Thread thread, ChatThread chat) {
      this.sendRequest(thread, chat, true);
   }

   public final void sendRequest(final Thread thread, final ChatThread chat, boolean forceRequest) {
      thread.clearMemberUnread();
      chat.getSentModel().setState((byte)6);
      if(forceRequest || !RealtimeClient.getInstance().isConnected() || chat.getSentModel().isLocal() || chat.getSentModel().isRetryable()) {
         this.dispatch((Callback)null, new Callback() {
            public final Object onAction(Object arg) {
               markPending(chat);
               if(chat.getSentModel().isLocal()) {
                  (new SendMessageRequest(thread, chat)).getMode();
                  AnalyticsManager.getInstance().recordTimedEvent(true, chat.getSentModel().getCode(), thread.getTitle(), false, true);
               } else if(chat.getSentModel().isRetryable()) {
                  (new SendMessageRequest(thread, chat)).getMode();
                  AnalyticsManager.getInstance().recordTimedEvent(true, chat.getSentModel().getCode(), thread.getTitle(), true, false);
               } else {
                  (new EditMessageRequest(thread, chat)).getMode();
                  AnalyticsManager.getInstance().recordTimedEvent(true, chat.getSentModel().getCode(), thread.getTitle(), false, false);
               }

               return chat;
            }
         }, new Callback() {
            public final void onResult(Object result) {
               complete(thread, chat);
            }
         }, (Callback)null, new Callback() {
            public final void onResult(Object result) {
               handleResponse(RequestTracker.this, thread, chat, result instanceof RetryException?(RetryException)result:null);
            }
         }, (Callback)null, (Callback)null, true, (byte)2, (byte)0);
      } else {
         long requestTime = System.currentTimeMillis();
         setStatusPending(chat);
         RealtimeClient.getInstance().sendMessage(thread, chat, requestTime);
         this.pendingRequests.put(String.valueOf(requestTime), new Object[]{thread, chat});
         AnalyticsManager.getInstance().recordTimedEvent(true, chat.getSentModel().getCode(), thread.getTitle(), false, false);
      }

   }

   private static void setStatusPending(ChatThread chat) {
      chat.getSentModel().setState((byte)7);
   }

   private static void finishRequest(Thread thread, ChatThread chat) {
      chat.getSentModel().setState((byte)0);
      MessageCache.getInstance().finishItem(chat, thread);
      chat.setPayload((AttachmentSet)null);
   }

   private void processResponse(Thread thread, ChatThread chat, final RetryException error) {
      chat.getSentModel().reset();
      if(chat.getSentModel().isLocal()) {
         AnalyticsManager.getInstance().recordTimedEvent(false, 1, thread.getTitle(), false, true);
      } else if(chat.getSentModel().isRetryable()) {
         AnalyticsManager.getInstance().recordTimedEvent(false, 1, thread.getTitle(), true, false);
      } else {
         AnalyticsManager.getInstance().recordTimedEvent(false, 1, thread.getTitle(), false, false);
      }

      if(error != null && (error.getCode() == 368 || error.getCode() == 1404102)) {
         MessageCache.getInstance().removeFromItem(thread.getTitle(), chat);
         Node screen = BoundsUtil.findScreen(serviceClass == null?(serviceClass = loadClass("iv")):serviceClass);
         if(screen != null) {
            ((ConversationScreen)((iv)screen).currentStep()).removePendingMessage(chat);
         }

         BaseMidlet.displayCanvas.post(new Runnable() {
            public final void run() {
               String message;
               BoundsUtil.showErrorMessage(message = error.getMessage(), (Callback)null);
            }
         });
      } else {
         chat.getSentModel().setState((byte)9);
         MessageCache.getInstance().notifyChanged();
      }

   }

   public final synchronized void onResult(long requestId, boolean success, RetryException error) {
      if(this.pendingRequests.containsKey(String.valueOf(requestId))) {
         ChatThread chat = (ChatThread)((Object[])this.pendingRequests.get(String.valueOf(requestId)))[1];
         Thread thread = (Thread)((Object[])this.pendingRequests.get(String.valueOf(requestId)))[0];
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

   public final synchronized void onError(long requestId, String messageId) {
      if(this.pendingRequests.containsKey(String.valueOf(requestId))) {
         ChatThread chat;
         (chat = (ChatThread)((Object[])this.pendingRequests.get(String.valueOf(requestId)))[1]).setMessageId(messageId);
         if(chat.getSentModel().getPendingCount() == 0) {
            this.pendingRequests.remove(String.valueOf(requestId));
         }
      }

   }

   public final void flushAll() {
      Enumeration keys = this.pendingRequests.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         ChatThread chat = (ChatThread)((Object[])this.pendingRequests.get(key))[1];
         this.processResponse((Thread)((Object[])this.pendingRequests.get(key))[0], chat, (RetryException)null);
         this.pendingRequests.remove(key);
      }

   }

   private static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   static void markPending(ChatThread chat) {
      setStatusPending(chat);
   }

   static void complete(Thread thread, ChatThread chat) {
      finishRequest(thread, chat);
   }

   static void handleResponse(RequestTracker tracker, Thread thread, ChatThread chat, RetryException error) {
      tracker.processResponse(thread, chat, error);
   }
}
