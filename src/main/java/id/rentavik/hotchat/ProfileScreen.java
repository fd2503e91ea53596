/*
 * Shows a user's profile page and handles the message-bus replies that fill it in. The constructor
 * registers a ValueFilter for each reply text ("my" or "profile", "option", "fadd", "fav",
 * "report", "listbadge", "activatebadge") and sends the profile, options and badge-list requests.
 * matches() then builds the item list from the profile reply, stores options and badge data, and
 * shows alerts for action replies. Taps reach onClick() and changed(), which either send further
 * requests while staying on this screen or call removeRequests() and move to another screen.
 */
package id.rentavik.hotchat;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import unnamed.AppUtils;
import unnamed.SearchCriteria;
import unnamed.BitmapFont;
import unnamed.ButtonListener;
import unnamed.ByteBufferStream;
import unnamed.DataException;
import unnamed.DataMap;
import unnamed.DialogScreen;
import unnamed.Divider;
import unnamed.IconButton;
import unnamed.IconLabelItem;
import unnamed.IdFilter;
import unnamed.ImageItem;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.MenuButton;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.TextButton;
import unnamed.TextLabel;
import unnamed.TextPanel;
import unnamed.ValueFilter;

public final class ProfileScreen extends TextPanel implements MessageFilter, ItemListener, ButtonListener {
	/**
	 * Registered as a bus filter in the constructor, and also used to record which avatar keys
	 * have already been requested, so a key is fetched at most once.
	 */
	private IdFilter avatarCache = new IdFilter();
	private ImageItem photoView;
	/**
	 * Data map of the latest profile reply; PhotoForm and the status and badge items read from it.
	 */
	private DataMap profile;
	private int userId;
	private String displayName;
	private ValueFilter profileRequest;
	/**
	 * Each ValueFilter pairs a type code with the reply text it waits for; all of them are
	 * unregistered together by removeRequests().
	 */
	private ValueFilter optionRequest;
	private ValueFilter addFriendRequest;
	/**
	 * Whether the viewed user is currently a favourite. It starts from the profile reply and flips
	 * on each successful "fav" reply.
	 */
	private boolean favourite;
	/**
	 * Stores the "listbadge" reply. It stays null until that reply arrives, and the gift action
	 * does nothing until then.
	 */
	private DataMap flowerData;
	/**
	 * Template text for the badge activation dialog, read only when viewing one's own profile;
	 * "%title" in it is replaced with the badge name.
	 */
	private String badgeConfig;
	private IconButton favoriteItem;
	/**
	 * Whole profile reply message, passed to ProfileEditForm.
	 */
	private Message lastResponse;
	private ValueFilter favRequest;
	private ValueFilter reportRequest;
	private ValueFilter listBadgeRequest;
	private ValueFilter activateBadgeRequest;

	public ProfileScreen(int userId) {
		this(userId,null);
	}

	/**
	 * The tag records where the screen was opened from; onClick() uses it to choose the screen
	 * that Back returns to.
	 */
	public ProfileScreen(int userId,Object tag) {
		super("Profile");
		setTag(tag);
		this.userId=userId;
		addCommand(new MenuButton("Back", 2));
		// Chat is offered only for other users, so action code 1 can only come from viewing
		// someone else.
		if (this.userId!=AppUtils.userId) {
			addCommand(new MenuButton("Chat", 1));			
		}
		setListener((ButtonListener) this);
		MessageBus.getInstance().register(this,avatarCache);
		// One's own profile uses the "my" request and filter. Any other user uses "profile" with
		// their id. matches() treats both replies the same way.
		if (userId==AppUtils.userId){
			this.profileRequest=new ValueFilter(7,"my");			
			MessageBus.getInstance().register(this,this.profileRequest);
			MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.myProfile());			
		}else{
			this.profileRequest=new ValueFilter(7,"profile");			
			MessageBus.getInstance().register(this,this.profileRequest);
			MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.profile(userId));			
		}		
		
		this.optionRequest=new ValueFilter(7,"option");
		MessageBus.getInstance().register(this, optionRequest);
		MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.options());
		// The photo view is added before any profile items, so the avatar image always appears
		// above them.
		this.photoView=new ImageItem();
		this.addChild(photoView);		
		this.addFriendRequest=new ValueFilter(6,"fadd");
		MessageBus.getInstance().register(this, this.addFriendRequest);		
		this.favRequest=new ValueFilter(7,"fav");
		MessageBus.getInstance().register(this,this.favRequest);
		this.reportRequest=new ValueFilter(7, "report");
		MessageBus.getInstance().register(this, this.reportRequest);
		this.listBadgeRequest=new ValueFilter(7,"listbadge");
		MessageBus.getInstance().register(this, this.listBadgeRequest);
		this.activateBadgeRequest=new ValueFilter(7,"activatebadge");
		MessageBus.getInstance().register(this, this.activateBadgeRequest);
		
		// The badge list is requested last, after every filter is in place.
		MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.badgeList());
		
		
	}
	@Override
	public boolean matches(Message msg) {
		if (msg.getText()!=null){
			if ("my".equals(msg.getText().toLowerCase()) || "profile".equals(msg.getText().toLowerCase())){
				this.profile=msg.getData();
				this.lastResponse=msg;
				
				// A reply that carries a "userid" key is titled with that user's display name; a
				// reply without one is titled "My Profile".
				if (msg.hasKey("userid")){
					this.titleItem.setText( msg.getString("displayname")+"'s Profile");
				}else{
					this.titleItem.setText("My Profile");
				}
				this.displayName=msg.getString("displayname");
				Item nameView=new TextLabel(this.profile.getString("displayname"), AppUtils.textColor);
				nameView.setStyle(BitmapFont.forSize(BitmapFont.mediumBoldSize));
				nameView.setMargin(3, 6, 3, 6);
				// Items are appended after whatever is already on the panel, so each profile reply
				// adds a new set.
				this.addChild(nameView);				
				
				if (this.userId==AppUtils.userId){
					// If reading "badgeconf" or "valid" raises DataException, the expiry label is
					// skipped and the rest of the page is still built.
					try {
						this.badgeConfig=this.profile.getString("badgeconf");
						
						long timeValid=this.profile.getLong("valid");
						// "valid" is taken as epoch milliseconds and shown as year/month/day. A
						// value of zero or less shows no expiry line.
						if (timeValid>0){
							Calendar calendar=Calendar.getInstance();
							calendar.setTime(new Date(timeValid));
							int year = calendar.get(Calendar.YEAR);
			                // Calendar months are zero-based
			                int month = calendar.get(Calendar.MONTH) + 1;
			                int day = calendar.get(Calendar.DAY_OF_MONTH);
							Item view=new TextLabel("Active until : "+year+"/"+month+"/"+day, 0);
							view.setStyle(BitmapFont.forSize(BitmapFont.mediumBoldSize));
							view.setMargin(3, 6, 6, 6);
							this.addChild(view);
						}
					} catch (DataException e) {
					}
				}
				
				
				Item activeBadge= new IconButton(this.profile.getString("active_badge"), AppUtils.activeBadgeIcon());
				activeBadge.setMargin(6, 6, 3, 6);
				activeBadge.setTag("activebadge");
				// Unlike the branch test above, this check is case-sensitive: the badge items
				// respond to taps only on an exact "my" reply.
				if ("my".equals(msg.getText())){
				activeBadge.setListener(this);}
				this.addChild(activeBadge);
				Item favBadge=new IconButton(this.profile.getString("fav_badge"), AppUtils.favBadgeIcon());
				favBadge.setTag("favbadge");
				if ("my".equals(msg.getText())){
					favBadge.setListener(this);
				}
				favBadge.setMargin(3, 6, 6, 6);
				this.addChild(favBadge);
				
				// A missing shop icon (IOException) drops only the Shop entry.
				try {
					
					if (AppUtils.userId==this.userId) {
						Image shopIcon = Image.createImage("/shop.png");
					Item shopItem = new IconLabelItem(shopIcon, "Shop");
					shopItem.setMargin(6, 6, 6, 6);
					shopItem.setTag("shop");
					shopItem.setListener(this);
					this.addChild(shopItem);
					}				
				} catch (IOException e) {
				}
				// Any exception while loading an icon in this block stops it, so every item after
				// the failing one is left off the page.
				try {
					Image addFriendIcon = Image.createImage("/addfriend.png");
					Item addFriendItem = new IconButton("Add Friend", addFriendIcon);
					// changed() matches this exact tag string, so the two must stay the same.
					addFriendItem.setTag("addfiend");
					addFriendItem.setListener(this);
					addFriendItem.setMargin(3, 6, 3, 6);
					
					
					if (AppUtils.userId!=this.userId) {
						this.addChild(addFriendItem);
						this.addChild(new Divider(1152921504606846976L));
					}
					
					Image statusIcon = Image.createImage("/status.png");
					Item statusItem = new IconButton("Status : \n" +
							this.profile.getString("status"), statusIcon);
					statusItem.setMargin(3, 6, 3, 6);
					statusItem.setTag("status");
					
					// Only the owner can tap the status item to edit it; for other users it is
					// display-only.
					if (this.userId==AppUtils.userId) {
						statusItem.setListener(this);
						
						}
					this.addChild(statusItem);
					this.addChild(new Divider(1152921504606846976L));
					
					if (AppUtils.userId!=this.userId) {
						// The favourite state comes from whether the reply has a "fav" key, not
						// from that key's value.
						this.favourite=msg.hasKey("fav");
						System.out.println("status awal dia fav :"+this.favourite);
						Image favoriteIcon;
						if (this.favourite) {
							favoriteIcon = Image.createImage("/fav.png");
						}else{
							favoriteIcon = Image.createImage("/unfav.png");	
						}
					
						this.favoriteItem = new IconButton("Favorite", favoriteIcon);
						this.favoriteItem.setTag("favorite");
						this.favoriteItem.setListener(this);
						this.favoriteItem.setMargin(3, 6, 3, 6);
						this.addChild(favoriteItem);
						this.addChild(new Divider(1152921504606846976L));
					
					Image giftIcon = Image.createImage("/gift.png");
					Item giftItem = new IconButton("Send Flower's Gift", giftIcon);
					giftItem.setTag("gift");
					giftItem.setListener(this);
					giftItem.setMargin(3, 6, 3, 6);
					this.addChild(giftItem);
					this.addChild(new Divider(1152921504606846976L));
					}
					Image photoIcon = Image.createImage("/photo.png");
					Item photoItem = new IconButton("Photo", photoIcon);
					photoItem.setTag("photo");
					photoItem.setListener(this);
					photoItem.setMargin(3, 6, 3, 6);
					this.addChild(photoItem);
					this.addChild(new Divider(1152921504606846976L));
					
					Image blogIcon = Image.createImage("/blog.png");
					Item blogItem = new IconButton("Blog", blogIcon);
					blogItem.setTag("blog");
					blogItem.setListener(this);
					blogItem.setMargin(3, 6, 3, 6);
					this.addChild(blogItem);
					this.addChild(new Divider(1152921504606846976L));
					
					Image profileIcon = Image.createImage("/profileinterest.png");
					Item profileItem = new IconButton("Profile & interest", profileIcon);
					profileItem.setTag("profile");
					profileItem.setListener(this);
					profileItem.setMargin(3, 6, 3, 6);
					this.addChild(profileItem);
					this.addChild(new Divider(1152921504606846976L));
					
					Image blockIcon = Image.createImage("/block.png");
					Item blockItem ;
					// The same "block" tag opens the blocked-user list for the owner and sends a
					// report for anyone else; changed() makes that split.
					if (this.userId==AppUtils.userId){
						blockItem = new IconButton("Blocked User List", blockIcon,0xFF0000);
					}else{
						blockItem = new IconButton("Block User ", blockIcon,0xFF0000);
					}
					blockItem.setTag("block");
					blockItem.setListener(this);
					blockItem.setMargin(3, 6, 3, 6);
					this.addChild(blockItem);
					this.addChild(new Divider(1152921504606846976L));
					
				} catch (Exception x) {
				}
				// Avatar keys of six characters or fewer are ignored. The key is recorded in
				// avatarCache before the request goes out, so a later profile reply with the same
				// avatar does not request it again.
				if (profile.getString("avatar")!=null 
						&& profile.getString("avatar").length()>6
						&& !this.avatarCache.contains(profile.getString("avatar"))
						) {
					this.avatarCache.add(profile.getString("avatar"));
					MessageBus.getInstance().send(MessageBus.getInstance().mediaRequests.imageRequest(50, 50, profile.getString("avatar")));
				}
				
				
				
			}
			else if("option".equals(msg.getText().toLowerCase())){
				// Options are kept in shared AppUtils state, not on this screen.
				AppUtils.options=msg.getData();
			} else if ("listbadge".equals(msg.getText())) {
				this.flowerData=msg.getData();
			}
			else if ("fadd".equals(msg.getText())) {
				System.out.println("add fridn"+msg.toString());
			} else if ("fav".equals(msg.getText())){
				Alert alert=new Alert("Info");
				alert.setString("Favourite User");
				if (msg.hasKey("fav")){
					 this.favourite=!this.favourite;
					try {
						Image favoriteIcon;
						if (this.favourite) {
							favoriteIcon = Image.createImage("/fav.png");
						}else{
							favoriteIcon = Image.createImage("/unfav.png");	
						}
						this.favoriteItem.setIcon(favoriteIcon);
					} catch (IOException e) {
					}
					alert.setString("set favourite ok");
					ScreenCanvas.getInstance().showDisplayable(alert);
					ScreenCanvas.getInstance().showCanvas();
				}else{
					alert.setString(alert.getString()+"error : \n"+
							msg.getString("msg"));
					ScreenCanvas.getInstance().showDisplayable(alert);
					ScreenCanvas.getInstance().showCanvas();
					System.out.println("dari gagal :"+this.favourite);
				}
			} else if ("report".equals(msg.getText())) {
				Alert alert=new Alert("Set Block");
				alert.setString("Set Block OK");
				ScreenCanvas.getInstance().showDisplayable(alert);
				ScreenCanvas.getInstance().showCanvas();
			} else if ("activatebadge".equals(msg.getText())) {
				Alert alert=new Alert("Activate Badge");
				String result=msg.getString("result");
				// Any result other than a case-insensitive "ok", including a missing one, shows
				// the server's "msg" instead.
				if (result==null || !"ok".equals(result.toLowerCase()) ) {
					alert.setString("Activate badge\n"+msg.getString("msg"));					
				}else{
					alert.setString("Activate badge "+result);
				}
				ScreenCanvas.getInstance().showDisplayable(alert);
				ScreenCanvas.getInstance().showCanvas();
			}
			else{
				// Every unrecognised reply text ends up here, so this cast and decode run on any
				// such message, not only image replies.
				ByteBufferStream payload=(ByteBufferStream) msg.getPayload();
				byte []bytes=payload.toByteArray();
				Image img = Image.createImage(bytes, 0, bytes.length);
				photoView.setMargin(3, 6, 6, 6);
				photoView.setImage(img);
				this.repaint();
			}
			
			return true;
		}
		return false;
	}

	/**
	 * All filters are dropped before either choice, because both Back and Chat leave this screen.
	 */
	public void onClick(Panel panel, MenuButton button) {
		this.removeRequests();
		// Code 2 is Back. The tag picks the destination: null goes to MainScreen, "connection" to
		// MainMenuPage, a SearchCriteria back to SearchScreen, and any other tag to MatchScreen
		// using the tag's string.
		if (button.getActionCode()==2){
			if (this.getTag()==null) {
				ScreenCanvas.getInstance().pushScreen(new MainScreen("hello"));
			}
			else if ("connection".equals(this.getTag().toString())) {
				ScreenCanvas.getInstance().pushScreen(new MainMenuPage());
			}
			else if (this.getTag() instanceof SearchCriteria){
				ScreenCanvas.getInstance().pushScreen(new SearchScreen("hello",(SearchCriteria) this.getTag()));
			}
			else
			ScreenCanvas.getInstance().pushScreen(new MatchScreen(this.getTag().toString()));
		}else{			
			ScreenCanvas.getInstance().pushScreen(new ChatScreen(this.displayName, this.userId));
		}
	}

	public void changed(Item item) {
		// Taps that open another screen call removeRequests() first. Taps that only send a request
		// (add friend, favourite, report) or open a dialog keep the filters, so their replies
		// still arrive here.
		if (item instanceof IconButton) {
			if (item.getTag().equals("status")) {
				this.removeRequests();
				ScreenCanvas.getInstance().showDisplayable(new StatusForm());
			}else if (item.getTag().equals("photo")){
				this.removeRequests();
				ScreenCanvas.getInstance().pushScreen(new PhotoForm(this.profile, this.userId));
			}else if (item.getTag().equals("blog")) {
				
				this.removeRequests();
				ScreenCanvas.getInstance().pushScreen(new BlogList(this.userId,"myprofile"));
			}else if (item.getTag().equals("addfiend")){
				MessageBus.getInstance().send(MessageBus.getInstance().homeRequests.addFriend(this.userId));
			}else if (item.getTag().equals("favorite")){
				// Asks for the opposite of the current state. The local flag changes only when the
				// "fav" reply confirms it.
				MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.favoriteUser(userId, !this.favourite));
			}else if (item.getTag().equals("gift")) {
				if (this.flowerData==null) {
					return;
				}
				try {
					String notif=this.flowerData.getDataMap("flower").getString("notif");
					if (notif!=null && notif.trim().length()>0) {
						// The text is cut one character before "<username>", then a space, the
						// display name and the text after the ten-character placeholder are
						// joined. For "Send to <username> now" the index is 8, so "Send to" + " "
						// + name + " now".
						if (notif.indexOf("<username>")!=-1) {
							notif=notif.substring(0, notif.indexOf("<username>")-1)+" "+
								this.displayName+
								notif.substring(notif.indexOf("<username>")+10, notif.length());
						}
					}
					String shortCode=this.flowerData.getDataMap("flower").getString("sc");
					String text=this.flowerData.getDataMap("flower").getString("sms");
					ScreenCanvas.getInstance().showDisplayable(new SmsConfirmDialog(shortCode, text, notif));
				} catch (DataException e) {
				}
			} else if (item.getTag().equals("block")) {
				if (AppUtils.userId==userId){
					this.removeRequests();
					ScreenCanvas.getInstance().pushScreen(new BlockedUsersScreen());
				}else{
					MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.report(userId));
				}
			}	else if (item.getTag().equals("activebadge")) {
				DialogScreen dialog = new DialogScreen(12884901888L);
				TextLabel label = new TextLabel("Konfirmasi Pengaktifan", 267911168);
				label.setMargin(6, 6, 6, 6);
				dialog.addChild(label);
				dialog.addChild(new Divider(16744448, 1152921504606846976L));
				String badgeText="";
				if (this.badgeConfig!=null) {
					badgeText=this.badgeConfig;
				}
				// The test is > 0, so a placeholder at index 0 is left as is. The character just
				// before "%title" and the one just after it are dropped: "a %title b" gives
				// "aActiveb".
				if (badgeText.indexOf("%title")>0) {
					badgeText=badgeText.substring(0, badgeText.indexOf("%title")-1)+"Active"+badgeText.substring(badgeText.indexOf("%title")+6+1);
				}
				TextLabel text = new TextLabel(badgeText);
				text.setMargin(6, 6, 6, 6);
				dialog.addChild(text);
				TextButton okButton = new TextButton(this, "Aktifkan", "active");
				okButton.setMargin(3, 3, 3, 3);
				dialog.addChild(okButton);
				ScreenCanvas.getInstance().showDisplayable(dialog);
			} else if (item.getTag().equals("favbadge")) {
				DialogScreen dialog = new DialogScreen(12884901888L);
				TextLabel label = new TextLabel("Konfirmasi Pengaktifan", 16744448);
				label.setMargin(6, 6, 6, 6);
				dialog.addChild(label);
				dialog.addChild(new Divider(16744448, 1152921504606846976L));
				String badgeText="";
				if (this.badgeConfig!=null) {
					badgeText=this.badgeConfig;
				}
				if (badgeText.indexOf("%title")>0) {
					badgeText=badgeText.substring(0, badgeText.indexOf("%title")-1)+"Favourite"+badgeText.substring(badgeText.indexOf("%title")+6+1);
				}
				TextLabel text = new TextLabel(badgeText);
				text.setMargin(6, 6, 6, 6);
				dialog.addChild(text);
				TextButton okButton = new TextButton(this, "Aktifkan", "fav");
				okButton.setMargin(3, 3, 3, 3);
				dialog.addChild(okButton);
				ScreenCanvas.getInstance().showDisplayable(dialog);
			}else{
				this.removeRequests();
				ScreenCanvas.getInstance().pushScreen(new ProfileEditForm(this.userId, this.lastResponse));
			}
		} else if (item instanceof IconLabelItem) {
			if ("shop".equals(item.getTag())) {
				this.removeRequests();
				ScreenCanvas.getInstance().pushScreen(new BadgeStore());
			}
		} else if (item instanceof TextButton) {
			// Closes the confirm dialog and anything above this screen before sending; this loop
			// ends only when this screen is on top. The button's tag ("active" or "fav") names the
			// badge to activate.
			while (ScreenCanvas.getInstance().currentScreen()!=this){
				ScreenCanvas.getInstance().removeScreen(ScreenCanvas.getInstance().currentScreen());
			}
			String text=item.getTag().toString();
			MessageBus.getInstance().send(MessageBus.getInstance().profileRequests.activateBadge(text));
		}
		else System.out.println(item.toString());		
	}
	
	/**
	 * Unregisters every filter this screen registered, including avatarCache, so the bus stops
	 * routing replies here after the screen is left. A null check guards each one.
	 */
	private void removeRequests(){
		if (this.profileRequest!=null) {
			MessageBus.getInstance().unregister(profileRequest);
		}
		if (this.optionRequest!=null) {
			MessageBus.getInstance().unregister(optionRequest);
		}
		if (this.addFriendRequest!=null) {
			MessageBus.getInstance().unregister(this.addFriendRequest);
		}
		if (this.favRequest!=null) {
			MessageBus.getInstance().unregister(this.favRequest);
		}
		if (this.reportRequest!=null) {
			MessageBus.getInstance().unregister(this.reportRequest);
		}
		if (this.listBadgeRequest!=null) {
			MessageBus.getInstance().unregister(this.listBadgeRequest);
		}
		if (this.activateBadgeRequest!=null) {
			MessageBus.getInstance().unregister(this.activateBadgeRequest);
		}
		if (this.avatarCache!=null) {
			MessageBus.getInstance().unregister(this.avatarCache);
		}
		
	}
}
