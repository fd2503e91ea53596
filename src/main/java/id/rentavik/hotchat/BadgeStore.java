package id.rentavik.hotchat;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.ButtonListener;
import unnamed.AppUtils;
import unnamed.ItemListener;
import unnamed.IconLabelItem;
import unnamed.Item;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.Message;
import unnamed.MenuButton;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.TextPanel;
import unnamed.ValueFilter;

public final class BadgeStore
extends TextPanel
implements MessageFilter, ItemListener, ButtonListener {
    private ValueFilter badgeList = new ValueFilter(7, "listbadge");
    private String target;
    private static Image activeImage;
    private static Image favImage;
    private Message lastRequest;

    public BadgeStore() {
        this(null);
    }
    public BadgeStore(String string) {
        super("Badge Store");
        MessageBus.register(this, this.badgeList);
        MessageBus.send(MessageBus.getInstance().profileRequests.badgeList());
        this.target = string;
        this.addCommand(new MenuButton("Back", 2));
        this.setListener((ButtonListener)this);
        if (activeImage == null || favImage == null) {
            try {
                activeImage = Image.createImage("/bgactive.png");
                favImage = Image.createImage("/bgfav.png");
                return;
            }
            catch (IOException iOException) {
                return;
            }
        }
    }

    @Override
    public final boolean matches(Message message2) {
        if (message2.getText() == null) return false;
        if (!"listbadge".equals(message2.getText())) return false;
        this.getContent().clearChildren();
        Item item = new IconLabelItem(activeImage, "Active Badge");
        item.setMargin(6, 6, 6, 6);
        item.setTag("active");
        item.setListener(this);
        this.addChild(item);
        Item item2 = new IconLabelItem(favImage, "Favourite Badge");
        item2.setMargin(6, 6, 6, 6);
        item2.setTag("fav");
        item2.setListener(this);
        this.addChild(item2);
        this.lastRequest = message2;
        return false;
    }

    public final void onClick(Panel panel, MenuButton menuButton) {
        if (this.badgeList != null) {
            MessageBus.unregister(this.badgeList);
        }
        if (menuButton.getActionCode() != 2) return;
        if (this.target != null) {
            ScreenCanvas.getInstance().showScreen(new MatchScreen(this.target));
            return;
        }
        ScreenCanvas.getInstance().showScreen(new ProfileScreen(AppUtils.userId));
    }

    public final void changed(Item item) {
        String string;
        if (!(item instanceof IconLabelItem)) return;
        if ("active".equals(item.getTag())) {
            string = "active";
        } else {
            string = "fav";
        }
        String notif = this.lastRequest.getDataMap(string).getString("notif");
        String shortCode = this.lastRequest.getDataMap(string).getString("sc");
        String smsText = this.lastRequest.getDataMap(string).getString("sms");
        ScreenCanvas.getInstance().showDisplayable(new SmsConfirmDialog(shortCode, smsText, notif));
    }
}
