/*
 * Shows a badge store screen that asks the profile service for badge offers. When the "listbadge"
 * reply arrives, it replaces its content with two tappable entries, one for the active badge and
 * one for the favourite badge. The reply is kept so that a tap can read that badge's notification
 * text, short code and SMS body and open an SMS confirmation dialog. Back returns to a match
 * screen when a match title was given, otherwise to the current user's profile.
 */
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
    /**
     * Bus filter for the "listbadge" reply; it stays registered until a button is pressed.
     */
    private ValueFilter listBadgeRequest = new ValueFilter(7, "listbadge");
    private String matchTitle;
    /**
     * Shared by every instance and loaded once; if loading fails they stay null and the next
     * instance tries again.
     */
    private static Image activeImage;
    private static Image favImage;
    private Message badgeReply;

    public BadgeStore() {
        this(null);
    }
    public BadgeStore(String matchTitle) {
        super("Badge Store");
        // The filter is registered before the badge list request goes out, so the reply is routed
        // to this screen.
        MessageBus.register(this, this.listBadgeRequest);
        MessageBus.send(MessageBus.getInstance().profileRequests.badgeList());
        this.matchTitle = matchTitle;
        this.addCommand(new MenuButton("Back", 2));
        this.setListener((ButtonListener)this);
        if (activeImage == null || favImage == null) {
            try {
                activeImage = Image.createImage("/bgactive.png");
                favImage = Image.createImage("/bgfav.png");
            }
            catch (IOException iOException) {
            }
        }
    }

    @Override
    public final boolean matches(Message message) {
        if (message.getText() == null) return false;
        if (!"listbadge".equals(message.getText())) return false;
        // Each reply rebuilds the list, so a repeated reply does not duplicate entries.
        this.getContent().clearChildren();
        Item activeBadge = new IconLabelItem(activeImage, "Active Badge");
        activeBadge.setMargin(6, 6, 6, 6);
        activeBadge.setTag("active");
        activeBadge.setListener(this);
        this.addChild(activeBadge);
        Item favBadge = new IconLabelItem(favImage, "Favourite Badge");
        favBadge.setMargin(6, 6, 6, 6);
        favBadge.setTag("fav");
        favBadge.setListener(this);
        this.addChild(favBadge);
        // Kept for changed, which reads per-badge data from it; it is set only here, where the
        // tappable entries are created.
        this.badgeReply = message;
        // Returns false even after handling the reply.
        return false;
    }

    public final void onClick(Panel panel, MenuButton menuButton) {
        // Unregistering happens for every button, before the action code is checked.
        if (this.listBadgeRequest != null) {
            MessageBus.unregister(this.listBadgeRequest);
        }
        if (menuButton.getActionCode() != 2) return;
        if (this.matchTitle != null) {
            ScreenCanvas.getInstance().showScreen(new MatchScreen(this.matchTitle));
            return;
        }
        ScreenCanvas.getInstance().showScreen(new ProfileScreen(AppUtils.userId));
    }

    public final void changed(Item item) {
        String badge;
        if (!(item instanceof IconLabelItem)) return;
        // Any tag other than "active" falls through to "fav".
        if ("active".equals(item.getTag())) {
            badge = "active";
        } else {
            badge = "fav";
        }
        // Each badge's sub-map is expected to carry the "notif", "sc" and "sms" strings.
        String notif = this.badgeReply.getDataMap(badge).getString("notif");
        String shortCode = this.badgeReply.getDataMap(badge).getString("sc");
        String smsText = this.badgeReply.getDataMap(badge).getString("sms");
        ScreenCanvas.getInstance().showDisplayable(new SmsConfirmDialog(shortCode, smsText, notif));
    }
}
