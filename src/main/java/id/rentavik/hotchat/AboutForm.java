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

    public AboutForm(Object key) {
        super("About");

        setTag(key);

        addCommand(new MenuButton("Back", 2));
        setListener(this);


        CenteredImageItem image = new CenteredImageItem(AppUtils.getLogo());
        image.setMargin(6, 6, 6, 6);
        addChild(image);

        TextLabel name = new TextLabel("Version 1.0", 12884901888L);
        name.setMargin(6, 6, 6, 6);
        addChild(name);

        TextLabel name2 = new TextLabel("Software 2014 dirancang dan dikembangkan oleh EXAMPLESOFT", 12884901888L);
        name2.setMargin(6, 6, 6, 6);
        addChild(name2);

        TextLabel name3 = new TextLabel("Semua hak dilindungi", 12884901888L);
        name3.setMargin(6, 6, 6, 6);
        addChild(name3);

        TextLabel name4 = new TextLabel("Customer Service: 021-5550100 (pada hari dan jam kerja)", 12884901888L);
        name4.setMargin(6, 6, 6, 6);
        addChild(name4);

        TextLabel name5 = new TextLabel("Unruk konten beragam lainnya, kunjungi www.examplesoft.example", 12884901888L);
        name5.setMargin(6, 6, 6, 6);
        addChild(name5);
    }

    public final void onClick(Panel panel, MenuButton item) {
        if (item.getActionCode() == 2) {
            // The tag names the screen this page was opened from.
            if ("connection".equals(getTag().toString())) {
                ScreenCanvas.getInstance().showScreen(new MainMenuPage());
            } else {
                ScreenCanvas.getInstance().showScreen(new MainScreen(getTag().toString()));
            }
        }
    }
}
