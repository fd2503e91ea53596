package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class FileBrowser implements CommandListener, MessageFilter
{
	private String path;
	private Command selectCommand = new Command("Pilih", Command.ITEM, 1);
	private Command backCommand = new Command("Kembali", Command.BACK, 2);
	private MessageFilter host;
	private ValueFilter uploadRequest;

	public FileBrowser(MessageFilter host)
	{
		this.host = host;
		this.path = System.getProperty("fileconn.dir.photos");
		if (this.path == null)
		{
			this.path = "/";
		}
		else if (this.path.startsWith("file:///"))
		{
			this.path = this.path.substring(8);
		}
		// The listing is only tried when the optional file API is present; a security or other
		// failure leaves nothing shown.
		if (System.getProperty("microedition.io.file.FileConnection.version") != null)
		{
			try
			{
				this.showListing();
			}
			catch (SecurityException ignored)
			{
			}
			catch (Exception ex)
			{
			}
		}
		this.uploadRequest = new ValueFilter(8, "upload");
		MessageBus.register(this, this.uploadRequest);
	}

	/** the upload's reply, for the host: the one reply this filter waits for */
	public final boolean matches(Message message)
	{
		MessageBus.unregister(this.uploadRequest);
		return this.host.matches(message);
	}

	private void showListing()
	{
		FileConnection fc = null;
		try
		{
			Enumeration e;
			List list;
			// At the root the entries are the file system roots and no ".." entry is added. Any
			// deeper path opens a connection, lists it, and puts ".." first so the user can go up.
			if ("/".equals(this.path))
			{
				e = FileSystemRegistry.listRoots();
				list = new List(this.path, List.IMPLICIT);
			}
			else
			{
				fc = (FileConnection) Connector.open(new StringBuffer("file:///").append(this.path).toString());
				e = fc.list();
				list = new List(this.path, List.IMPLICIT);
				list.append("..", null);
			}
			while (e.hasMoreElements())
			{
				String name = (String) e.nextElement();
				if (name.charAt(name.length() - 1) == '/')
				{
					list.append(name, null);
				}
				else
				{
					list.append(name, null);
				}
			}
			list.setSelectCommand(this.selectCommand);
			list.addCommand(this.backCommand);
			list.setCommandListener(this);
			// The connection is closed as soon as listing ends, before the list is put on screen.
			if (fc != null)
			{
				fc.close();
			}
			ScreenCanvas.getInstance().showDisplayable(list);
		}
		catch (IOException ex)
		{
			try
			{
				if (fc != null)
				{
					fc.close();
				}
			}
			catch (IOException ignored)
			{
			}
			// the list shown is still the folder above: back to it, and say why
			int n = this.path.lastIndexOf(47, this.path.length() - 2);
			this.path = n != -1 ? this.path.substring(0, n + 1) : "/";
			ScreenCanvas.getInstance().showDisplayable(new Alert("Info", ex.getMessage(), null, AlertType.ERROR));
		}
	}

	final void enter(String name)
	{
		// At the root a root name becomes the whole path, and ".." returns without listing again.
		if (this.path.equals("/"))
		{
			if (name.equals(".."))
			{
				return;
			}
			this.path = name;
		}
		else if (name.equals(".."))
		{
			// go up one directory level
			int n;
			// A path with no slash before its last one goes back to the root marker. Example:
			// "E:/" searches from index 1, finds nothing, and becomes "/".
			if ((n = this.path.lastIndexOf(47, this.path.length() - 2)) != -1)
			{
				this.path = this.path.substring(0, n + 1);
			}
			else
			{
				this.path = "/";
			}
		}
		else
		{
			// Folder names from a listing end in '/', so appending one leaves the path ready for
			// the next name.
			this.path = new StringBuffer(String.valueOf(this.path)).append(name).toString();
		}
		this.showListing();
	}

	public final void commandAction(Command command, Displayable displayable)
	{
		// Select hands the chosen entry to a new thread, so entering or uploading runs outside
		// this callback. Any other command, here Back, returns to the main canvas.
		if (command == this.selectCommand)
		{
			List list;
			String selection = (list = (List) displayable).getString(list.getSelectedIndex());
			new Thread(new FileSelectTask(this, selection)).start();
			return;
		}
		ScreenCanvas.getInstance().showCanvas();
	}

	/**
	 * Static accessor through which FileSelectTask reads the current path.
	 */
	static String getPath(FileBrowser browser)
	{
		return browser.path;
	}
}
