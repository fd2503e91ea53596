/*
 * Lists the accounts the user has blocked and lets a tap unblock one. The constructor registers
 * three bus filters and sends the first list request: one for avatar ids, one for "rptlist" and
 * one for "rptdel". matches then does one of three things: rebuilds the list from a list reply,
 * reports an unblock result, or puts a downloaded avatar into the matching button. A successful
 * unblock sends a new list request, so the list refreshes itself. Tapping an entry sends a delete
 * request for that entry's block id. Any menu action unregisters all three filters before the
 * screen is left.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import unnamed.AppUtils;
import unnamed.IconButton;
import unnamed.ButtonListener;
import unnamed.ByteBufferStream;
import unnamed.DataException;
import unnamed.DataList;
import unnamed.DataMap;
import unnamed.IdFilter;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.MenuButton;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.TextPanel;
import unnamed.ValueFilter;

public final class BlockedUsersScreen extends TextPanel  implements MessageFilter, ItemListener, ButtonListener {
	private ValueFilter reportListRequest;
	private ValueFilter reportDeleteRequest;
	/**
	 * Avatar URLs that have an image request pending. It is registered as a bus filter so the
	 * image replies for those ids reach matches.
	 */
	private IdFilter loadedAvatars = new IdFilter();
	public BlockedUsersScreen () {
		super ("List Block User");
		addCommand(new MenuButton ("Back", 2));
		setListener((ButtonListener) this);
		MessageBus.getInstance().register(this, loadedAvatars);        
		reportListRequest = new ValueFilter (7, "rptlist"); 
		MessageBus.getInstance().register(this, reportListRequest);
		reportDeleteRequest = new ValueFilter (7, "rptdel"); 
		MessageBus.getInstance().register(this, reportDeleteRequest);
		MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.reportList());
	}
	
	public boolean matches (Message msg) {
		if (null != msg.getText()) {
			if ("rptlist".equals(msg.getText())) {
				DataList items = msg.getDataList("list");
				// Old entries are dropped first, so the list sent again after an unblock replaces
				// the screen's content instead of adding to it.
				getContent().clearChildren();
				if (0 < items.size()) {
					TextLabel head = new TextLabel("Click to Unblock");
					head.setMargin(6, 6, 6, 6);
					addChild(head);
					for (int i = 0; i < items.size(); i++) {
						// An entry whose data raises DataException is left out, and the loop goes
						// on with the remaining entries.
						try {
							BlockedUser blockedUser = new BlockedUser(this, items.get(i));
							Image img = null;
							// An empty or missing avatar gets the default image at once. An avatar
							// that is not cached shows the default for now while a 40x40 copy is
							// requested; the image reply later replaces it.
							if(blockedUser.avatarUrl != null && blockedUser.avatarUrl.length() > 0){
								img = AppUtils.loadCachedImage(blockedUser.avatarUrl);
								if (null == img) {
									img = AppUtils.defaultImage();
									loadedAvatars.add(blockedUser.avatarUrl);
									MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, blockedUser.avatarUrl));
								}	
							}else{
								img = AppUtils.defaultImage();
							}				
							Item item = new IconButton(blockedUser.displayName, img);
							item.setMargin(6, 6, 6, 6);
							item.setListener(this);
							// The tag carries the BlockedUser, so changed() can read its block id
							// and the image branch can match its avatar URL.
							item.setTag(blockedUser);
							addChild(item);
						} catch (DataException e)  {
						}
					}
				}		
			} else{				
				if ("rptdel".equals(msg.getText())) {
					final Alert alert = new Alert("unBlock User");
					final String result = msg.getString("result");
					// The result is compared case-insensitively, so "OK" also counts as success
					// and sends a new list request.
					if ("ok".equals(result.toLowerCase())) {
						alert.setString("Unblock user " + result);
						MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.reportList());
					} else {
						alert.setString("Unblock user " + result + ", " + msg.getString("msg"));
					}
					ScreenCanvas.getInstance().showDisplayable(alert);
			    	ScreenCanvas.getInstance().showCanvas();
				} else {
					// Any other text is treated as an image reply. The "id" inside "data" is the
					// URL that was requested, and it is compared with each button's avatar URL.
					DataMap dataMap = msg.getDataMap("data");
					String itemId = dataMap.getString("id");
					for (int i = 0; i < getContent().childCount(); i++) {
						if (getContent().getChild(i) instanceof IconButton) {
							IconButton item = (IconButton)getContent().getChild(i);
							BlockedUser blockedUser = (BlockedUser)item.getTag();
							if (itemId.equals(blockedUser.avatarUrl)) {
								try {
									ByteBufferStream bis = (ByteBufferStream)msg.getPayload();
									byte[] bytes = bis.toByteArray();
									Image image = Image.createImage(bytes, 0, bytes.length);
									// Only images of exactly 40x40 are cached, but any image that
									// decodes is shown; a decode failure leaves the default icon
									// in place.
									if (image.getWidth() == 40 && image.getHeight() == 40) {
										AppUtils.cacheImage(itemId, bytes);
									}
									item.setIcon(image);
								} catch(Exception ex) {
								}
							}
						}
					}	
				}
			}
		}
		// Returns false on every path, including after a message was handled.
		return false;
	}
    
	/**
	 * The filters are unregistered on any menu action, but only action code 2, the Back command
	 * added in the constructor, moves to the profile screen.
	 */
	public void onClick(Panel panel, MenuButton menu) {
		if (null != reportListRequest) {
	    	MessageBus.getInstance().unregister(reportListRequest);
		}
		if (null != reportDeleteRequest) {
	    	MessageBus.getInstance().unregister(reportDeleteRequest);
		}
		if(null != loadedAvatars){
			MessageBus.getInstance().unregister(loadedAvatars);
		}
		if (menu.getActionCode() == 2) {
			ScreenCanvas.getInstance().pushScreen(new ProfileScreen(AppUtils.userId));
		}
	}
	
	public void changed(Item source) {	
		if (source instanceof IconButton) {
			BlockedUser blockedUser = (BlockedUser)source.getTag();
			// The delete request carries the tapped entry's block id; its reply comes back as
			// "rptdel" and is handled in matches.
			MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.deleteReport(blockedUser.blockId));			
		}
	}
   
}
