/*
 * Plays one bundled sound resource on a background thread. The MIME type comes from the path's
 * last three characters. The task sets the player to full volume, starts it and registers the
 * owning SoundPlayer as its listener. The owner's state is set to "started" first, or to "error"
 * on any failure, and the player is then closed.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class SoundPlaybackTask
  implements Runnable
{
  private final String resourcePath;
  private final SoundPlayer owner;

  SoundPlaybackTask(SoundPlayer soundPlayer, String soundPath)
  {
    this.owner = soundPlayer;
    this.resourcePath = soundPath;
  }

  public final void run()
  {
    Player player = null;
    try
    {
      SoundPlayer.setPlayerState(this.owner, "started");
      // A path shorter than three characters throws StringIndexOutOfBoundsException, which the
      // generic catch turns into "error". Only "mp3" and "wav" get a type. Anything else passes an
      // empty MIME type to Manager.
      String extension = this.resourcePath.substring(this.resourcePath.length() - 3);
      String mimeType = "";
      if (extension.equals("mp3"))
        mimeType = "audio/mpeg";
      else if (extension.equals("wav"))
        mimeType = "audio/X-wav";
      InputStream inputStream = BaseMidlet.instance.getClass().getResourceAsStream(this.resourcePath);
      player = Manager.createPlayer(inputStream, mimeType);
      player.realize();
      VolumeControl volumeControl = null;
      // Not every device offers VolumeControl, so volume is set only when the control exists. 100
      // is the top of its 0 to 100 scale.
      if ((volumeControl = (VolumeControl)((Controllable)player).getControl("VolumeControl")) != null)
        volumeControl.setLevel(100);
      player.prefetch();
      player.start();
      // The listener is added only after start succeeds. On success the player stays open here,
      // and nothing in this method closes it.
      player.addPlayerListener(this.owner);
    }
    catch (MediaException e)
    {
      SoundPlayer.setPlayerState(this.owner, "error");
      if (player != null)
        player.close();
    }
    catch (Exception e)
    {
      SoundPlayer.setPlayerState(this.owner, "error");
      if (player != null)
        player.close();
    }
  }
}
