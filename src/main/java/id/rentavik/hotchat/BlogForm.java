/*
 * Lists the current user's blog posts or the comments on them, fed by MessageBus replies. The
 * constructor registers three filters and sends one request chosen by mode. matches turns each
 * "viewme" or "cview" reply into image rows, then fills in avatars as "image" replies arrive. An
 * avatar comes from the local cache when possible; otherwise a 40x40 image is requested and its id
 * is added to idFilter. Selecting a row or pressing any menu button first unregisters all three
 * filters, then pushes the detail or list screen with the mode as the tag.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Image;

import unnamed.AppUtils;
import unnamed.ButtonListener;
import unnamed.ByteBufferStream;
import unnamed.DataException;
import unnamed.DataList;
import unnamed.DataMap;
import unnamed.IdFilter;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.ImageThreeLineItem;
import unnamed.Message;
import unnamed.MenuButton;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.TextPanel;
import unnamed.ValueFilter;

public final class BlogForm extends TextPanel implements MessageFilter, ItemListener, ButtonListener {

    private IdFilter idFilter = new IdFilter();
    private ValueFilter viewMeRequest;
    private ValueFilter commentsRequest;

    public BlogForm(String mode) {
        // The title is the mode followed by " My Blog", for example "View My Blog".
        super(new StringBuffer(String.valueOf(mode)).append(" My Blog")
                .toString());
        setTag(mode);
        addCommand(new MenuButton("Back", 2));
        setListener((ButtonListener) this);

        viewMeRequest = new ValueFilter(3, "viewme");
        MessageBus.getInstance().register(this, viewMeRequest);

        commentsRequest = new ValueFilter(3, "cview");
        MessageBus.getInstance().register(this, commentsRequest);

        MessageBus.getInstance().register(this, idFilter);
        // mode must be non-null here. Exactly "View" requests the user's posts; any other value
        // requests comments.
        if (mode.equals("View")) {
            MessageBus.getInstance()
                    .send(MessageBus.getInstance().threadRequests
                            .viewMe());
        } else {
            MessageBus.getInstance()
                    .send(MessageBus.getInstance().threadRequests
                            .viewComments());
        }
    }

    public boolean matches(Message msg) {
        // An image reply is checked against every row, so one reply gives the same picture to all
        // rows that share that avatar id.
        if ("image".equals(msg.getText())) {
            DataMap data = msg.getDataMap("data");
            String id = data.getString("id");
            for (int i = 0; i < getContent().childCount(); i++) {
                if ((getContent().getChild(i) instanceof ImageThreeLineItem)) {
                    ImageThreeLineItem item = (ImageThreeLineItem) getContent().getChild(i);
                    // Each ImageThreeLineItem in this panel carries a BlogItem tag, which is set
                    // when the row is built below.
                    BlogItem blog = (BlogItem) item.getTag();
                    if (id.equals(blog.avatar)) {
                        try {
                            ByteBufferStream stream = (ByteBufferStream) msg.getPayload();
                            byte[] bytes = stream.toByteArray();
                            Image avatarImage = Image.createImage(bytes, 0,
                                    bytes.length);
                            // The image is shown at any decoded size, but only a 40x40 image is
                            // written to the cache. If decoding fails, the row keeps its default
                            // picture.
                            if ((avatarImage.getWidth() == 40) && (avatarImage.getHeight() == 40)) {
                                AppUtils.cacheImage(id, bytes);
                            }
                            item.setImage(avatarImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            refreshSelectable();
        } else if (("viewme".equals(msg.getText()))
                || ("cview".equals(msg.getText()))) {
            DataList blogData;
            // Posts arrive under "blogs" and comments under "comments". kind tells BlogItem which
            // field holds the row text.
            if ("viewme".equals(msg.getText())) {
                blogData = msg.getDataList("blogs");
            } else {
                blogData = msg.getDataList("comments");
            }
            Image avatar = null;
            String kind = null;
            if ("viewme".equals(msg.getText())) {
                kind = "viewme";
            } else {
                kind = "cview";
            }
            for (int i = 0; i < blogData.size(); i++) {
                // A DataException anywhere in building a row skips only that row, and the loop
                // goes on with the next entry.
                try {
                    BlogItem blog = new BlogItem(this,
                            blogData.get(i),
                            kind);

                    avatar = AppUtils.defaultImage(); // a user without a picture, not the row before's
                    // An avatar id of six characters or fewer counts as no picture, so the row
                    // keeps the default.
                    if ((blog.avatar != null) && (blog.avatar.length() > 6)) {
                        avatar = AppUtils.loadCachedImage(blog.avatar);
                        // On a cache miss the row shows the default for now. Each such row sends
                        // its own 40x40 request, so an id repeated in the list is requested once
                        // per row.
                        if (avatar == null) {
                            avatar = AppUtils.defaultImage();
                            idFilter.add(blog.avatar);
                            MessageBus
                                    .getInstance()
                                    .send(MessageBus.getInstance().mediaRequests.imageRequest(40,
                                                    40,
                                                    blog.avatar));
                        }
                    }
                    String displayName = blog.displayName;
                    String content = blog.content;

                    Item item = new ImageThreeLineItem(avatar,
                            displayName,
                            content,
                            AppUtils.formatTime(blog.tick));

                    item.setMargin(6, 6, 6, 6);
                    item.setTag(blog);
                    item.setListener(this);

                    addChild(item);
                } catch (DataException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public void changed(Item item) {
        // The filters are removed first so no late reply reaches this panel after another screen
        // is pushed. The BlogDetail that opens gets the user id, the row's blog id and the mode.
        removeRequests();
        if ((item instanceof ImageThreeLineItem)) {
            BlogItem blog = (BlogItem) item.getTag();
            ScreenCanvas.getInstance().pushScreen(new BlogDetail(AppUtils.userId,
                    blog.id, getTag()));
        }
    }

    public void onClick(Panel panel, MenuButton button) {
        removeRequests();
        ScreenCanvas.getInstance().pushScreen(new BlogList(AppUtils.userId,
                getTag()));
    }

    private void removeRequests() {
        if (viewMeRequest != null) {
            MessageBus.getInstance().unregister(viewMeRequest);
        }
        if (commentsRequest != null) {
            MessageBus.getInstance().unregister(commentsRequest);
        }
        if (idFilter != null) {
            MessageBus.getInstance().unregister(idFilter);
        }
    }

}
