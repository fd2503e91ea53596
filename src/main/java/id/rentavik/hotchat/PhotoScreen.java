/*
 * Shows a single photo at nearly full screen width. For the user's own photos, it also offers
 * deletion and making the photo the avatar. The constructor registers value filters for "edit" and
 * "phdel" replies and an id filter for the photo URL, then requests the image. matches shows the
 * image, or, on an edit or delete reply, shows the result, releases the filters and opens the
 * photo form. The profile map's "x" entry selects both the own-photo controls and which user id
 * the photo form gets.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import unnamed.MessageBus;
import unnamed.TextPanel;

public final class PhotoScreen extends TextPanel implements unnamed.MessageFilter, unnamed.ItemListener, unnamed.ButtonListener {
	
	private unnamed.DataMap photoInfo;
	private unnamed.FocusableImageItem photoView;
	private unnamed.IdFilter avatarLoader = new unnamed.IdFilter();
	private unnamed.ValueFilter editRequest;
	private unnamed.ValueFilter deleteRequest;
	
	public PhotoScreen(String url, unnamed.DataMap profile) {
		super("Photo");			
		System.out.println(profile);
		photoView = new unnamed.FocusableImageItem(unnamed.AppUtils.defaultImage());
		photoView.setMargin(6, 6, 6, 6);
		addCommand(new unnamed.MenuButton("Back", 2));
		// Only "my" photos get Delete and a clickable image; clicking the image sends an avatar
		// edit through changed.
		if(profile.getString("x").equals("my")) {
			addCommand(new unnamed.MenuButton("Delete", 3));
			photoView.setListener(this);
		}
		photoInfo = profile;
		setListener((unnamed.ButtonListener) this);		
		// changed uses the tag "default" to recognise a click on the photo itself.
		photoView.setTag("default");			
		addChild(photoView);
		
		editRequest = new unnamed.ValueFilter(7, "edit");
		MessageBus.getInstance().register(this, editRequest);
		
		deleteRequest = new unnamed.ValueFilter(7, "phdel");
		MessageBus.getInstance().register(this, deleteRequest);
		
		// The screen's tag holds the URL that later edit and delete requests use.
		setTag(url);
		MessageBus.getInstance().register(this, avatarLoader);
		avatarLoader.add(url);
		// Requests the image at the screen width minus 12, with 0 as the other size argument,
		// unlike the 40×40 avatar requests elsewhere.
		MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(unnamed.ScreenCanvas.screenWidth - 12, 0, url));
	}
	
	/** implements the ButtonListener interface for button actions */
	public void onClick(unnamed.Panel source, unnamed.MenuButton button) {
		short btnCode = button.getActionCode();			
		if(btnCode == 2) {
			// The user id defaults to AppUtils.userId. A "profile" photo uses the map's "userid"
			// instead, and a failed read keeps the default.
			int userId = unnamed.AppUtils.userId;
			if(photoInfo.getString("x").equals("profile")) {
				try {
					userId = photoInfo.getInt("userid");
				} catch (unnamed.DataException e) {}
			}
			unnamed.ScreenCanvas.getInstance().showScreen(new PhotoForm(photoInfo, userId));
			// The filters are released only on Back; the Delete branch keeps them so the later
			// "phdel" reply still arrives.
			dispose();
		} else {
			unnamed.DialogScreen dialog = new unnamed.DialogScreen(12884901888L);
			unnamed.TextLabel label = new unnamed.TextLabel("Kamu akan menghapus foto ini. \nLanjut ?");
			label.setMargin(6, 6, 6, 6);
			dialog.addChild(label);
			// The Yes and No buttons report to changed, which tells them apart by "yes" and other
			// tags.
			unnamed.TextButton btnYes = new unnamed.TextButton(this, "Yes", "yes");
			btnYes.setPadding(3, 3, 3, 3);
			dialog.addChild(btnYes);
			unnamed.TextButton btnNo = new unnamed.TextButton(this, "No", "no");	
			btnNo.setPadding(3, 3, 3, 3);
			dialog.addChild(btnNo);					
			unnamed.ScreenCanvas.getInstance().showDisplayable(dialog);
		}
	}		
	
	private void dispose() {
		if(editRequest != null) {
			MessageBus.getInstance().unregister(editRequest);
		}
		if(deleteRequest != null) {
			MessageBus.getInstance().unregister(deleteRequest);
		}
		if(avatarLoader != null) {
			MessageBus.getInstance().unregister(avatarLoader);
		}
	}
	
	public void changed(unnamed.Item item) {
		// "default" means the photo was clicked, and "yes" confirms deletion. Any other tag, such
		// as "no", only pops the screen.
		if(item.getTag().equals("default")) {
			MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.editAvatar(this.getTag().toString()));
		} else if(item.getTag().equals("yes")) {
			// The result arrives later as a "phdel" reply in matches, which then releases the
			// filters.
			MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.deletePhoto(this.getTag().toString()));
			unnamed.ScreenCanvas.getInstance().popScreen();
			Alert alert = new Alert("Info");
			alert.setString("Deleting Photo");
			unnamed.ScreenCanvas.getInstance().showDisplayable(alert);
		} else {
			unnamed.ScreenCanvas.getInstance().popScreen();
		}
	}

	public boolean matches(unnamed.Message message) {
		if(message.getText() != null) {
			if(message.getText().equals("edit")) {			
				Alert alert = new Alert("Update Avatar");
				alert.setString("Avatar Avatar " + message.getString("result"));
				// Both reply kinds end by releasing the filters and opening the photo form with
				// the same user id rule as Back.
				dispose(); // this screen is left: later edit / phdel replies are not its own
				unnamed.ScreenCanvas.getInstance().showDisplayable(alert);
				int userId = unnamed.AppUtils.userId;
				if("profile".equals(photoInfo.getString("x"))) {
					try {
						userId = photoInfo.getInt("userid");
					} catch (unnamed.DataException e) {}						
				}				
				unnamed.ScreenCanvas.getInstance().showScreen(new PhotoForm(userId));
			} else if(message.getText().equals("phdel")) {				
				Alert alert = new Alert("Delete Photo");
				alert.setString("Delete Photo " + message.getString("result"));
				dispose(); // this screen is left: later edit / phdel replies are not its own
				unnamed.ScreenCanvas.getInstance().showDisplayable(alert);
				int userId = unnamed.AppUtils.userId;
				if("profile".equals(photoInfo.getString("x"))) {
					try {
						userId = photoInfo.getInt("userid");
					} catch (unnamed.DataException e) {}						
				}				
				unnamed.ScreenCanvas.getInstance().showScreen(new PhotoForm(userId));
			} else {
				message.getDataMap("data").getString("id"); 
				// Any other text is taken as the image reply, which is decoded and shown without
				// caching.
				byte[] data = ((unnamed.ByteBufferStream) message.getPayload()).toByteArray();
				photoView.setImage(Image.createImage(data, 0, data.length));	
			}
			// Returns true for any message with text.
			return true;
		}
		return false;		
	}	
}
