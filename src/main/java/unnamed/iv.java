/*
 * Holder for one conversation. It owns the ConversationScreen that doWork builds on first use,
 * forwards message sends and deletions to LibraryModel and RequestTracker, and answers numbered
 * events in step. finish saves unsent input text in the static responseCache under the
 * conversation title, except for holders made with the one-argument constructor. The Outcome
 * constructor rebuilds a screen from state saved by onComplete.
 */
package unnamed;

import java.util.Hashtable;

public class iv extends DelegatingHolder {
   private ConversationScreen service;
   private Conversation request;
   /**
    * True only for holders made by the one-argument constructor; finish then updates the parent
    * chain instead of saving input and going back.
    */
   private boolean cancelled;
   /**
    * Shared by all instances and created on the first save. Entries are keyed by conversation
    * title, so a later save for the same title replaces the text.
    */
   protected static Hashtable responseCache;
   /**
    * When set, finish resumes the game after going back.
    */
   protected boolean keepAlive;
   static Class readerClass;

   public final void finish() {
      if(this.cancelled) {
         MainFlow.getInstance().updateParentChain();
      } else {
         if(this.service != null) {
            String inputText;
            // Only non-empty input is saved, and an empty field leaves any earlier entry in place.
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

   public iv(Conversation thread) {
      this.cancelled = true;
      this.request = thread;
   }

   /**
    * The mode argument is not used; cancelled stays false.
    */
   public iv(Conversation thread, byte mode) {
      this.request = thread;
   }

   /**
    * request must be set before doWork, which passes it to the new screen, and doWork must run
    * before replaceData and restoreState, which use that screen.
    */
   public iv(Outcome outcome) {
      this.request = outcome.session;
      this.doWork();
      this.service.replaceData(this.request);
      this.service.restoreState(outcome);
   }

   /**
    * With clear true, both references become null, so currentStep and getRequest return null
    * afterwards.
    */
   protected final void onDestroy(boolean clear) {
      if(clear) {
         this.service = null;
         this.request = null;
      }

   }

   public final Conversation getRequest() {
      return this.request;
   }

   /**
    * Builds and shows the screen only once; later calls keep the same screen.
    */
   protected final void doWork() {
      if(this.service == null) {
         this.service = new ConversationScreen(this, this.request);
         this.show((Entity)this.service);
      }

   }

   public final ScreenBase currentStep() {
      return this.service;
   }

   /**
    * Adds the message to the conversation's items first, then sends without forcing, so a
    * connected client with no media uses the realtime path.
    */
   public final void onResponse(MessageModel chat) {
      SoundPlayer.getInstance().playSend();
      LibraryModel.getInstance().addToItem(this.request.getTitle(), chat);
      RequestTracker.getInstance().sendRequest(this.request, chat, false);
   }

   public final void onSuccess(MessageModel chat, boolean forceRequest) {
      SoundPlayer.getInstance().playSend();
      LibraryModel.getInstance().addToItem(this.request.getTitle(), chat);
      RequestTracker.getInstance().sendRequest(this.request, chat, forceRequest);
   }

   public final void onFailure(final MessageModel chat) {
      // The like sound plays only when the sticker id contains that fixed id.
      if(chat.getSentModel().getStickerToUpload() != null && chat.getSentModel().getStickerToUpload().indexOf("227878347358915") >= 0) {
         SoundPlayer.getInstance().playOutgoingLike();
      } else {
         SoundPlayer.getInstance().playStickerOutgoing();
      }

      SoundPlayer.getInstance().playStickerOutgoing();
      LibraryModel.getInstance().addToItem(this.request.getTitle(), chat);
      RequestTracker.getInstance().sendRequest(this.request, chat, false);
   }

   /**
    * A message with a server id is deleted in a background job that returns whether to close the
    * screen. It returns true when removing the message from the screen throws after the
    * conversation has vanished from the model, or when no attachments remain, in which case the
    * thread is deleted and the shelf cleared. The result callback refreshes views and goes back on
    * true. A message without an id is removed only locally.
    */
   public final void onAction(final MessageModel chat) {
      if(chat.getMessageId() != null && chat.getMessageId().length() != 0) {
         this.dispatch((Callback)null, new Callback() {
            public final Object onAction(Object arg) {
               (new DeleteMessageRequest(chat)).getMode();
               boolean closeScreen = false;
               LibraryModel.getInstance().removeFromItem(request.getTitle(), chat);
               LibraryModel.getInstance().refreshShelf();
               Conversation thread;
               if((thread = LibraryModel.getInstance().findItem(request.getTitle())) == null) {
                  try {
                     service.removeMessage(chat);
                  } catch (Exception e) {
                     closeScreen = true;
                  }
               } else if(thread.getAttachments() == null || thread.getAttachments().size() == 0) {
                  (new DeleteThreadRequest(request)).getMode();
                  closeScreen = true;

                  try {
                     LibraryModel.getInstance().clearShelf();
                  } catch (Exception e) {
                     ;
                  }
               }

               return new Boolean(closeScreen);
            }
         }, new Callback() {
            public final void onResult(Object result) {
               LibraryModel.getInstance().refreshViews(true);
               if(((Boolean)result).booleanValue()) {
                  Node.goBack();
               }

            }
         }, (Callback)null, (Callback)null, (Callback)null, (Callback)null, false, (byte)0, (byte)2);
      } else {
         this.service.removeMessage(chat);
         LibraryModel.getInstance().removeFromItem(this.request.getTitle(), chat);
      }

   }

   /**
    * Event 0 marks an archived thread read and returns null. Event 1 refreshes the item, marks it
    * read the same way and returns the conversation. Event 2 returns the conversation only when
    * transferItems moved more than zero items. Any other event returns null.
    */
   protected final Object step(byte event, Object arg) {
      if(event == 0) {
         if(this.request.isArchived()) {
            RealtimeClient.getInstance().markThreadRead(this.request);
         }
      } else {
         if(event == 1) {
            LibraryModel.getInstance().refreshItem(this.request.getTitle());
            if(this.request.isArchived()) {
               RealtimeClient.getInstance().markThreadRead(this.request);
            }

            return this.request;
         }

         if(event == 2) {
            if(LibraryModel.getInstance().transferItems(this, this.request.getTitle()) > 0) {
               return this.request;
            }

            return null;
         }
      }

      return null;
   }

   /**
    * An Emoticon is inserted into the screen; anything else must be a TitledEntry, which is
    * shared.
    */
   public final void onMessage(Object item) {
      if(item instanceof Emoticon) {
         this.service.insertItem((Emoticon)item);
      } else {
         this.service.sendShare((TitledEntry)item);
      }
   }

   /**
    * The saved Outcome goes to the dialog flow, and the Outcome constructor can rebuild a holder
    * from it.
    */
   public final void onComplete() {
      Outcome outcome = this.service.saveState();
      MainFlow.getInstance().showDialog(outcome);
   }

   /**
    * A missing class surfaces as NoClassDefFoundError with the original message.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
