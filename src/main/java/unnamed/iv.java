package unnamed;

import java.util.Hashtable;

public class iv extends Dispatcher {
   private ConversationScreen service;
   private Thread request;
   private boolean cancelled;
   protected static Hashtable responseCache;
   protected boolean keepAlive;
   static Class readerClass;

   public final void finish() {
      if(this.cancelled) {
         MainFlow.getInstance().updateParentChain();
      } else {
         if(this.service != null) {
            String inputText;
            if((inputText = this.service.getInputText()) != null && inputText.length() > 0) {
               if(responseCache == null) {
                  responseCache = new Hashtable();
               }

               responseCache.put(this.request.getTitle(), inputText);
            }
         }

         Node.goBack();
         if(this.keepAlive) {
            MainFlow.getInstance().resumeGame();
         }

      }
   }

   public iv(Thread thread) {
      this.cancelled = true;
      this.request = thread;
   }

   public iv(Thread thread, byte mode) {
      this.request = thread;
   }

   public iv(Outcome outcome) {
      this.request = outcome.session;
      this.doWork();
      this.service.setThread(this.request);
      this.service.restoreState(outcome);
   }

   protected final void release(boolean clear) {
      if(clear) {
         this.service = null;
         this.request = null;
      }

   }

   public final Thread getRequest() {
      return this.request;
   }

   protected final void doWork() {
      if(this.service == null) {
         this.service = new ConversationScreen(this, this.request);
         this.addEntity((Entity)this.service);
      }

   }

   public final ScreenBase currentStep() {
      return this.service;
   }

   public final void onResponse(ChatThread chat) {
      SoundPlayer.getInstance().playSend();
      MessageCache.getInstance().addToItem(this.request.getTitle(), chat);
      RequestTracker.getInstance().sendRequest(this.request, chat, false);
   }

   public final void onSuccess(ChatThread chat, boolean forceRequest) {
      SoundPlayer.getInstance().playSend();
      MessageCache.getInstance().addToItem(this.request.getTitle(), chat);
      RequestTracker.getInstance().sendRequest(this.request, chat, forceRequest);
   }

   public final void onFailure(final ChatThread chat) {
      if(chat.getSentModel().getOrigin() != null && chat.getSentModel().getOrigin().indexOf("227878347358915") >= 0) {
         SoundPlayer.getInstance().playOutgoingLike();
      } else {
         SoundPlayer.getInstance().playStickerOutgoing();
      }

      SoundPlayer.getInstance().playStickerOutgoing();
      MessageCache.getInstance().addToItem(this.request.getTitle(), chat);
      RequestTracker.getInstance().sendRequest(this.request, chat, false);
   }

   public final void onAction(final ChatThread chat) {
      if(chat.getMessageId() != null && chat.getMessageId().length() != 0) {
         this.dispatch((Callback)null, new Callback() {
            public final Object onAction(Object arg) {
               (new DeleteMessageRequest(chat)).getMode();
               boolean closeScreen = false;
               MessageCache.getInstance().removeFromItem(request.getTitle(), chat);
               MessageCache.getInstance().refreshShelf();
               Thread thread;
               if((thread = MessageCache.getInstance().findItem(request.getTitle())) == null) {
                  try {
                     service.deleteMessage(chat);
                  } catch (Exception e) {
                     closeScreen = true;
                  }
               } else if(thread.getAttachments() == null || thread.getAttachments().size() == 0) {
                  (new DeleteThreadRequest(request)).getMode();
                  closeScreen = true;

                  try {
                     MessageCache.getInstance().clearShelf();
                  } catch (Exception e) {
                     ;
                  }
               }

               return new Boolean(closeScreen);
            }
         }, new Callback() {
            public final void onResult(Object result) {
               MessageCache.getInstance().refreshViews(true);
               if(((Boolean)result).booleanValue()) {
                  Node.goBack();
               }

            }
         }, (Callback)null, (Callback)null, (Callback)null, (Callback)null, false, (byte)0, (byte)2);
      } else {
         this.service.deleteMessage(chat);
         MessageCache.getInstance().removeFromItem(this.request.getTitle(), chat);
      }

   }

   protected final Object handleEvent(byte event, Object arg) {
      if(event == 0) {
         if(this.request.hasUnread()) {
            RealtimeClient.getInstance().markRead(this.request);
         }
      } else {
         if(event == 1) {
            MessageCache.getInstance().clearUnread(this.request.getTitle());
            if(this.request.hasUnread()) {
               RealtimeClient.getInstance().markRead(this.request);
            }

            return this.request;
         }

         if(event == 2) {
            if(MessageCache.getInstance().loadMessages(this, this.request.getTitle()) > 0) {
               return this.request;
            }

            return null;
         }
      }

      return null;
   }

   public final void onMessage(Object item) {
      if(item instanceof Emoticon) {
         this.service.appendText((Emoticon)item);
      } else {
         this.service.sendShare((TitledEntry)item);
      }
   }

   public final void onComplete() {
      Outcome outcome = this.service.saveState();
      MainFlow.getInstance().showDialog(outcome);
   }

   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
