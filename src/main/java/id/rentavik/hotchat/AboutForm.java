/*
 * Builds a fixed About page: a logo and five text labels stacked under the title "About", each
 * with a margin of 6 on every side, plus one Back command. The page listens to its own commands,
 * and Back goes to a screen chosen from the tag given at construction.
 */
package id.rentavik.hotchat;

import unnamed.AppUtils;
import unnamed.ButtonListener;
import unnamed.CenteredImageItem;
import unnamed.MenuButton;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.TextPanel;

public final class AboutForm extends TextPanel implements ButtonListener {

    public AboutForm(Object origin) {
        super("About");

        // The origin must be non-null, since onClick calls toString() on it when Back is pressed.
        setTag(origin);

        // Action code 2 is the value onClick tests for Back.
        addCommand(new MenuButton("Back", 2));
        setListener(this);


        CenteredImageItem image = new CenteredImageItem(AppUtils.getLogo());
        image.setMargin(6, 6, 6, 6);
        addChild(image);

        TextLabel version = new TextLabel("Version 1.0", 12884901888L);
        version.setMargin(6, 6, 6, 6);
        addChild(version);

        TextLabel credits = new TextLabel("Software 2014 dirancang dan dikembangkan oleh EXAMPLESOFT", 12884901888L);
        credits.setMargin(6, 6, 6, 6);
        addChild(credits);

        TextLabel rights = new TextLabel("Semua hak dilindungi", 12884901888L);
        rights.setMargin(6, 6, 6, 6);
        addChild(rights);

        TextLabel customerService = new TextLabel("Customer Service: 021-5550100 (pada hari dan jam kerja)", 12884901888L);
        customerService.setMargin(6, 6, 6, 6);
        addChild(customerService);

        TextLabel website = new TextLabel("Unruk konten beragam lainnya, kunjungi www.examplesoft.example", 12884901888L);
        website.setMargin(6, 6, 6, 6);
        addChild(website);
    }

    public final void onClick(Panel panel, MenuButton item) {
        if (item.getActionCode() == 2) {
            // The tag names the screen this page was opened from.
            if ("connection".equals(getTag().toString())) {
                // A tag of "connection" leads to the main menu, and any other tag text is handed
                // to a new MainScreen.
                ScreenCanvas.getInstance().showScreen(new MainMenuPage());
            } else {
                ScreenCanvas.getInstance().showScreen(new MainScreen(getTag().toString()));
            }
        }
    }
}
