/*
 * Shows the logo and a Next soft key, and starts a PromoLoader on its own thread, giving it this
 * screen twice. Next replaces the display with a new LoginForm kept in AppUtils.loginForm. A
 * tapped item whose tag is set has that tag opened through the platform. fetchBytes is a blocking
 * HTTP GET that returns the body or an empty array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import id.rentavik.hotchat.HotChat;
import id.rentavik.hotchat.LoginForm;

/**
 * The ad page after the splash: PromoLoader fills it from the ad service, the soft key goes on
 * to the login form.
 */
public final class PromoScreen extends ScreenContainer implements ItemListener, ButtonListener {

    /**
     * Set on the first Next so repeated presses do not build a second LoginForm.
     */
    private boolean leaving;

    public PromoScreen() {
        CenteredImageItem logo = new CenteredImageItem(AppUtils.getLogo());
        logo.setMargin(6, 6, 6, 6);
        addChild(logo);
        addCommand(new MenuButton("Next", 1));
        // The cast registers the screen as its ButtonListener, which onClick implements.
        setListener((ButtonListener) this);
        new Thread(new PromoLoader(this, this)).start();
    }

    public final void clearItems() {
        clearChildren();
    }

    /** an ad with a link was tapped: open its address in the phone's browser */
    public final void changed(Item item) {
        // Items without a tag are ignored; the tag's toString is the address handed to the
        // platform.
        if (item.getTag() != null) {
            try {
                // A refused request is printed and the screen stays as it is.
                HotChat.getInstance().platformRequest(item.getTag().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void onClick(Panel panel, MenuButton button) {
        if (leaving) {
            return;
        }
        leaving = true;
        AppUtils.loginForm = new LoginForm();
        ScreenCanvas.getInstance().showDisplayable(AppUtils.loginForm);
    }

    /** GETs the address and returns the body, empty when the request fails */
    public static byte[] fetchBytes(PromoScreen host, String url) {
        HttpConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.GET);
            // Any status other than 200, redirects included, gives an empty array without the body
            // being read.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return new byte[0];
            }
            in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads 1024-byte chunks until read returns 0 or -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure gives the same empty array as an empty body, so callers cannot tell them
            // apart.
            return new byte[0];
        } finally {
            // The stream is closed before the connection; errors while closing are ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
