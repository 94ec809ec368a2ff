/*
 * Plays short bundled notification sounds for chat events, one at a time, on a background thread.
 * Each public method picks a file name and passes it to playSound, which builds a path under
 * /sounds/. playSound skips playback when sound is off in the session settings, unless forced, and
 * skips it while a previous sound is still marked "started". The playerState field is shared:
 * playSound sets it before starting the playback task, and playerUpdate overwrites it with each
 * player event.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer
  implements PlayerListener
{
  private static SoundPlayer instance = null;
  private String playerState;

  public static SoundPlayer getInstance()
  {
    if (instance == null)
      instance = new SoundPlayer();
    return instance;
  }

  public final void playIncomingMessage()
  {
    String soundFile = "incomingMsgNeue.mp3";
    playSound(soundFile, false);
  }

  public final void playPullToRefresh1()
  {
    String soundFile = "pulltorefresh1.mp3";
    playSound(soundFile, false);
  }

  public final void playPullToRefresh2()
  {
    String soundFile = "pulltorefresh2.mp3";
    playSound(soundFile, false);
  }

  public final void playSeen()
  {
    String soundFile = "seenNeue.mp3";
    playSound(soundFile, false);
  }

  public final void playSend()
  {
    String soundFile = "sendNeue.mp3";
    playSound(soundFile, false);
  }

  public final void playSent()
  {
    String soundFile = "sentNeue.mp3";
    playSound(soundFile, false);
  }

  public final void playStickerIncoming()
  {
    String soundFile = "stickerIncomingNeue.mp3";
    playSound(soundFile, false);
  }

  public final void playStickerOutgoing()
  {
    String soundFile = "stickerOutgoingNeue.mp3";
    playSound(soundFile, false);
  }

  public final void playIncomingLike()
  {
    String soundFile = "incoming_likeNeue.mp3";
    playSound(soundFile, false);
  }

  public final void playOutgoingLike()
  {
    String soundFile = "outgoing_likeNeue.mp3";
    playSound(soundFile, false);
  }

  public final void playTyping()
  {
    String soundFile = "typingNeue.mp3";
    playSound(soundFile, false);
  }

  public final void playOutOfAppAlert()
  {
    // The only caller passing forcePlay as true, so this alert plays even when sound is turned off
    // in settings.
    playSound("OutOfAppAlert.mp3", true);
  }

  private void playSound(String filename, boolean forcePlay)
  {
    if (((!SessionManager.getInstance().session.settingsModel.soundEnabled) && (!forcePlay)) || (this.playerState == "started"))
      return;
    String fullPath = new StringBuffer().append("/sounds/").append(filename).toString();
    // Set before the thread starts, so a second call arriving during playback is dropped by the
    // check above.
    this.playerState = "started";
    new Thread(new SoundPlaybackTask(this, fullPath)).start();
  }

  public final void playerUpdate(Player player, String event, Object error)
  {
    // After endOfMedia or error the state holds that event name instead of "started", so the next
    // playSound call is no longer blocked.
    this.playerState = event;
    if ((event.equals("endOfMedia")) || (event.equals("error")))
      player.close();
  }

  /**
   * Static accessor that lets other classes in the package write this instance's private
   * playerState.
   */
  static String setPlayerState(SoundPlayer soundPlayer, String state)
  {
    soundPlayer.playerState = state;
    return state;
  }
}
