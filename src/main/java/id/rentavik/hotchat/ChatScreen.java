/*
 * Shows one conversation as message bubbles and keeps it current through the message bus. The
 * constructor registers two filters: a value filter for delivery replies and an id filter holding
 * the image ids this screen has requested. loadMessages rebuilds the bubbles from the chat store.
 * It sets each unread incoming message to status 4 and reports that back, and it requests any
 * image that is not cached. matches later puts each arriving image into every bubble whose tag
 * equals its id.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Image;

import unnamed.MessageBus;
import unnamed.TextPanel;

public final class ChatScreen extends TextPanel implements unnamed.MessageFilter, unnamed.ButtonListener{

	/**
	 * Peer id. It is turned into a string for the store lookup and passed on to the send box.
	 */
	private int chatId;
	private String chatName;
	private unnamed.ValueFilter deliveryRequest;
	/**
	 * Ids of images requested by loadMessages. Because the filter is registered on the bus,
	 * replies for those ids reach matches.
	 */
	private unnamed.IdFilter imageQueue = new unnamed.IdFilter();
	
	public ChatScreen(String name, int id) {
		super("Chat's " + name);
		this.chatId = id;
		addCommand(new unnamed.MenuButton("Back", 2));
		addCommand(new unnamed.MenuButton("Chat", 3));
		setListener(this);	
		chatName = name;		
		loadMessages();
		deliveryRequest = new unnamed.ValueFilter(4, "dlvr");
		MessageBus.getInstance().register(this, deliveryRequest);	
		MessageBus.getInstance().register(this, imageQueue);		
	}
	
	public void loadMessages() {
		// Existing bubbles are cleared first, so calling this again does not duplicate messages.
		getContent().clearChildren();
		unnamed.ObjectList messages = unnamed.ChatStore.getChatsWith(this.chatId + "");
		Image image;
		for (int i = 0; i < messages.size(); i++) {
			image = null;
			unnamed.ChatMessage chat = (unnamed.ChatMessage) messages.get(i);
			// mark incoming messages as read and report it to the server
			if(!chat.isOutgoing() && chat.getStatus() != 4) {
				chat.setStatus(4);
				unnamed.ChatStore.updateChat(chat.getMsgId(), chat);
				MessageBus.getInstance().send(MessageBus.getInstance().messageRequests.deliveryStatus(Integer.parseInt(chat.getPeer()), chat.getMsgId(), 4));
			}
			unnamed.ImageLabelItem bubble = null;
			// Type 0 bubbles hold text and are tagged "0". Every other type is treated as an image
			// whose id is the message text, and that id becomes the tag that matches searches for.
			if(chat.getType() == 0) {
				bubble	= new unnamed.ImageLabelItem(chat.getText(), chat.isOutgoing(), chat.getTimeLabel(), chat.getType(), chat.getStatus());
				bubble.setTag("0");
			} else {
				image = unnamed.AppUtils.loadCachedImage(chat.getText());				
				if(image == null) {
					// A null id, or one of 6 characters or fewer, is never requested and leaves
					// the bubble with a null image. Longer ids show the default image until the
					// download arrives.
					if(chat.getText() != null && chat.getText().length() > 6) {
						image = unnamed.AppUtils.defaultImage();
						imageQueue.add(chat.getText());								
						MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(40, 40, chat.getText()));
					}
				}
				bubble = new unnamed.ImageLabelItem(chat.getText(), chat.isOutgoing(), chat.getTimeLabel(), chat.getType(), chat.getStatus(), image);
				bubble.setTag(chat.getText());
			}
			bubble.setMargin(3, 6, 3, 6);
			addChild(bubble);
		}
	}
	
	public void onClick(unnamed.Panel source, unnamed.MenuButton button) {
		// The delivery filter is dropped on either button, but the image filter only on Back, so
		// images requested here can still land while the send box is open.
		MessageBus.getInstance().unregister(deliveryRequest);
		if(button.getActionCode() == 2) {
			MessageBus.getInstance().unregister(imageQueue);
			unnamed.AppUtils.chatListPage = new ChatListPage();
			unnamed.ScreenCanvas.getInstance().showScreen(unnamed.AppUtils.chatListPage);
		} else {			
			unnamed.ScreenCanvas.getInstance().showDisplayable(new SendMessageBox(this.chatId, this.chatName));
		}	
	}

	public boolean matches(unnamed.Message message) {
		if(message.hasKey("data")) {
			String imageId = message.getDataMap("data").getString("id");
			// Every bubble whose tag equals the id gets the image, so repeated images all update
			// from one reply.
			for (int i = 0; i < this.getContent().childCount(); i++) {
				if(this.getContent().getChild(i) instanceof unnamed.ImageLabelItem) {
					unnamed.ImageLabelItem bubble = (unnamed.ImageLabelItem) this.getContent().getChild(i);
					if(imageId.equals(bubble.getTag())) {
						try {
							if(message.getPayload() != null) {
								byte[] data = ((unnamed.ByteBufferStream) message.getPayload()).toByteArray();
								Image image = Image.createImage(data, 0, data.length);
								// Only 40×40 images, the size requested above, are written to the
								// cache; other sizes are shown but not cached.
								if(image.getWidth() == 40 && image.getHeight() == 40) {
									unnamed.AppUtils.cacheImage(imageId, data);
								}
								bubble.setImage(image);						
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return false;
		}
		return false;
	}
}
