/*
 * Shows a grid of photo thumbnails and lets the user add photos. Given profile data, the form
 * lists its photos at once. Given only a user id, it requests the user's own profile and lists the
 * photos from the "my" reply. Each new URL is requested through imageRequest, and the image
 * replies, routed by seenUrls, are placed in the grid. Add starts a PhotoLoader. An "upload" reply
 * sends addPhoto, and on "upload" or "phadd" the form removes its filters and is replaced by a new
 * PhotoForm.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;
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
import unnamed.ImageGridItem;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.MenuButton;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.TextPanel;
import unnamed.ValueFilter;

public final class PhotoForm extends TextPanel implements MessageFilter, ItemListener, ButtonListener {

    /**
     * Serves both as the set of URLs already requested and as the filter registered for their
     * replies. Each URL is added before its request is sent.
     */
    private IdFilter seenUrls = new IdFilter();
    private ImageGridItem photoList;
    private int userId;
    /**
     * Both filters are set only by the constructor that takes a user id, so they stay null when
     * profile data is given, and onClick checks for null.
     */
    private ValueFilter myRequest;
    private ValueFilter addRequest;

    public PhotoForm(DataMap data, int userId) {
        super("Photo");
        addCommand(new MenuButton("Back", 2));
        addCommand(new MenuButton("Add", 3));
        setListener((ButtonListener) this);

        setTag(data);

        MessageBus.register(this, seenUrls); // the thumbnails' image replies
        // loadPhotos does not read userId, so assigning it afterwards is harmless.
        loadPhotos(data);

        this.userId = userId;
    }

    public PhotoForm(int userId) {
        super("Photo");
        this.userId = userId;

        addCommand(new MenuButton("Back", 2));
        addCommand(new MenuButton("Add", 3));
        setListener((ButtonListener) this);


        MessageBus.register(this, seenUrls);
        MessageBus.register(this, seenUrls);

        myRequest = new ValueFilter(7, "my");
        MessageBus.register(this, myRequest);
        // The "my" reply is handled in matches, which rebuilds the content from it.
        MessageBus.send(MessageBus.getInstance().profileRequests.myProfile());

        addRequest = new ValueFilter(7, "phadd");
        MessageBus.register(this, addRequest);
    }

    /**
     * URLs that are null, 6 characters or shorter, or already seen are skipped, and their slots
     * stay null in both arrays. For example, with three URLs where the second was already seen,
     * index 1 stays null. An empty or missing list adds no grid.
     */
    private void loadPhotos(DataMap data) {
        try {
            DataList list = data.getDataList("photos");
            if (list != null && list.size() > 0) {
                Image[] thumbs = new Image[list.size()];
                String[] urls = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    String url = list.getString(i);
                    if (!(url == null || url.length() <= 6 || seenUrls.contains(url))) {
                        seenUrls.add(url);
                        // Show a placeholder until the thumbnail arrives.
                        thumbs[i] = AppUtils.defaultImage();
                        urls[i] = url;
                        MessageBus.send(MessageBus.getInstance().mediaRequests.imageRequest(70, 90, url));
                    }
                }
                photoList = new ImageGridItem(thumbs, urls);
                photoList.setMargin(6, 6, 6, 6);
                photoList.setListener(this);
                addChild(photoList);
            }
        } catch (DataException ex) {
            // The error is only printed, and any requests already sent and URLs already recorded
            // stay as they are.
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the action by the reply text, and returns false only when the reply has no text.
     */
    public final boolean matches(Message notify) {
        if (notify.getText() == null) {
            return false;
        }
        if (notify.getText().equals("my")) {
            MessageBus.unregister(myRequest); // the reply to my request; a later one (another form's) would list seen photos without ids
            getContent().clearChildren();

            loadPhotos(notify.getData());

            // The tag is replaced so that changed() passes the current profile data to
            // PhotoScreen.
            setTag(notify.getData());
            return true;
        }
        if ("upload".equals(notify.getText())) {
            // The id from the upload reply is sent as the photo to add.
            String thumb = notify.getDataMap("data").getString("id");

            MessageBus.send(MessageBus.getInstance().profileRequests.addPhoto(thumb));

            removeRequests();
            // The replacement form registers its own "phadd" filter for the addPhoto reply and
            // requests the profile again.
            ScreenCanvas.getInstance().showScreen(new PhotoForm(userId));
            ScreenCanvas.getInstance().showCanvas();
            return true;
        } else if ("phadd".equals(notify.getText())) {
            Alert alert = new Alert("Info");
            alert.setString("Add Photo status : " + notify.getString("result"));
            ScreenCanvas.getInstance().showDisplayable(alert);

            removeRequests();
            ScreenCanvas.getInstance().showScreen(new PhotoForm(userId));
        } else {
            // Any other reply carries a downloaded thumbnail.
            String id = notify.getDataMap("data").getString("id");
            // The payload is cast to ByteBufferStream, and all of its bytes are decoded by
            // Image.createImage.
            byte[] bytes = ((ByteBufferStream) notify.getPayload()).toByteArray();
            Image image = Image.createImage(bytes, 0, bytes.length);
            photoList.setItemImage(id, image);
            // Repainting shows the decoded image in place of the placeholder.
            repaint();
        }
        return true;
    }

    /** this form is replaced: its replies go to the new one */
    private void removeRequests() {
        MessageBus.unregister(myRequest);
        MessageBus.unregister(addRequest);
        MessageBus.unregister(seenUrls);
    }

    public final void onClick(Panel panel, MenuButton button) {
        // Code 2 is Back, which removes this form's filters and then opens the profile of userId.
        // Any other code (Add) starts a PhotoLoader thread.
        if (button.getActionCode() == 2) {
            if (myRequest != null) {
                MessageBus.unregister(myRequest);
            }
            if (addRequest != null) {
                MessageBus.unregister(addRequest);
            }
            if (seenUrls != null) {
                MessageBus.unregister(seenUrls);
            }
            ScreenCanvas.getInstance().showScreen(new ProfileScreen(userId));
        } else {
            new PhotoLoader(this).start();
        }
    }

    public final void changed(Item item) {
        removeRequests();
        // A selected thumbnail opens PhotoScreen with the selected value and the profile data held
        // in the tag, after this form's filters are removed.
        ScreenCanvas.getInstance().showScreen(new PhotoScreen(photoList.getSelectedValue(), (DataMap) getTag()));
    }
}
