/*
 * Plays one bundled WAV sound through a single static player created on the first call. Later
 * calls toggle it: a running sound is stopped and a stopped one is started again. The volume is
 * set to 40 on VolumeControl's 0 to 100 scale.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener
{
	private static SoundPlayer instance = null;
	/**
	 * Static, so the one player and its loaded sound are kept from call to call.
	 */
	private static Player player = null;
	private VolumeControl volume;
	private ProgressHandler listener;

	private SoundPlayer()
	{
	}

	public static SoundPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new SoundPlayer();
		}
		return instance;
	}

	public final void play()
	{
		this.listener = null;

		if (player != null)
		{
			try
			{
				player.removePlayerListener(this);

				if (player.getState() == Player.STARTED)
				{
					player.stop();
				}
				else
				{
					player.start();
				}

				// Returning here means the resource is loaded only once.
				return;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return;
			}
		}

		try
		{
			player = Manager.createPlayer(getClass().getResourceAsStream("/sfx.wav"), "audio/x-wav");
			player.prefetch();
			player.realize();
			this.volume = (VolumeControl) player.getControl("VolumeControl");
			this.volume.setLevel(40);
			player.start();
			player.addPlayerListener(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void playerUpdate(Player player, String event, Object data)
	{
	}
}
