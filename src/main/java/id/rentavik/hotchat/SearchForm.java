package id.rentavik.hotchat;

import unnamed.AppUtils;
import unnamed.ButtonListener;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.Message;
import unnamed.MenuButton;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.OptionListScreen;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.SelectionItem;
import unnamed.TextLabel;
import unnamed.TextPanel;
import unnamed.ValueFilter;
import unnamed.SearchCriteria;

public final class SearchForm extends TextPanel implements MessageFilter, ItemListener, ButtonListener {

    private ValueFilter optionTask;
    private SearchCriteria selections = new SearchCriteria();

    public SearchForm(Object context) {
        super("Search");
        setTag(context);
        addCommand(new MenuButton("Back", 2));
        addCommand(new MenuButton("Search", 3));
        setListener((ButtonListener) this);

        if (AppUtils.options == null) {
            optionTask = new ValueFilter(7, "option");
            MessageBus.getInstance().register(this, optionTask);
            MessageBus.getInstance()
                    .send(MessageBus.getInstance().profileRequests.options());
        } else {
            buildForm();
        }
    }

    public boolean matches(Message msg) {
        if ((msg.getText() != null)
                && ("option".equals(msg.getText()))) {
            AppUtils.options = msg.getData();
            buildForm();
        }
        return false;
    }

    private void buildForm() {
        getContent().clearChildren();
        Item locationLabel = new TextLabel("Location :", 1152921504606846976L);
        locationLabel.setMargin(6, 6, 3, 3);
        locationLabel.setPadding(3, 0, 2, 0);
        addChild(locationLabel);
        Item location = new SelectionItem("Choose Location");
        location.setListener(this);
        location.setMargin(6, 6, 6, 6);
        location.setPadding(3, 3, 3, 3);
        location.setTag("loc");
        addChild(location);

        Item relegionLabel = new TextLabel("Religion :", 1152921504606846976L);
        relegionLabel.setMargin(6, 6, 3, 3);
        relegionLabel.setPadding(3, 0, 2, 0);
        addChild(relegionLabel);
        Item religion = new SelectionItem("Choose Religion");
        religion.setListener(this);
        religion.setMargin(6, 6, 6, 6);
        religion.setPadding(3, 3, 3, 3);
        religion.setTag("religion");
        addChild(religion);

        Item occLabel = new TextLabel("Occupation :", 1152921504606846976L);
        occLabel.setMargin(6, 6, 3, 3);
        occLabel.setPadding(3, 0, 2, 0);
        addChild(occLabel);
        Item occ = new SelectionItem("Choose Occupation");
        occ.setListener(this);
        occ.setMargin(6, 6, 6, 6);
        occ.setPadding(3, 3, 3, 3);
        occ.setTag("job");
        addChild(occ);

        Item hobbyLabel = new TextLabel("Hobby :", 1152921504606846976L);
        hobbyLabel.setMargin(6, 6, 3, 3);
        hobbyLabel.setPadding(3, 0, 2, 0);
        addChild(hobbyLabel);
        Item hobby = new SelectionItem("Choose Hobby");
        hobby.setListener(this);
        hobby.setMargin(6, 6, 6, 6);
        hobby.setPadding(3, 3, 3, 3);
        hobby.setTag("hobby");
        addChild(hobby);

        Item welcomeLabel = new TextLabel("Reason To Join :", 1152921504606846976L);
        welcomeLabel.setMargin(6, 6, 3, 3);
        welcomeLabel.setPadding(3, 0, 2, 0);
        addChild(welcomeLabel);
        Item reason = new SelectionItem("Choose Reason To Join");
        reason.setListener(this);
        reason.setMargin(6, 6, 6, 6);
        reason.setPadding(3, 3, 3, 3);
        reason.setTag("reason");
        addChild(reason);

        Item lookingLabel = new TextLabel("Looking For :", 1152921504606846976L);
        lookingLabel.setMargin(6, 6, 3, 3);
        lookingLabel.setPadding(3, 0, 2, 0);
        addChild(lookingLabel);
        Item looking = new SelectionItem("Choose Looking For");
        looking.setListener(this);
        looking.setMargin(6, 6, 6, 6);
        looking.setPadding(3, 3, 3, 3);
        looking.setTag("look");
        addChild(looking);

        Item interestLabel = new TextLabel("Interest :", 1152921504606846976L);
        interestLabel.setMargin(6, 6, 3, 3);
        interestLabel.setPadding(3, 0, 2, 0);
        addChild(interestLabel);
        Item interest = new SelectionItem("Choose Interest");
        interest.setListener(this);
        interest.setMargin(6, 6, 6, 6);
        interest.setPadding(3, 3, 3, 3);
        interest.setTag("interest");
        addChild(interest);
    }

    public void changed(Item c) {
        if ((c instanceof SelectionItem)) {
            SelectionItem item = (SelectionItem) c;
            String type = item.getText();
            item.clearFocus();
            ScreenCanvas.getInstance().pushScreen(new OptionListScreen(type, item.getTag().toString(), item, selections));
        }
    }

    public void onClick(Panel panel, MenuButton button) {
        if (button.getActionCode() == 2) {
            if (optionTask != null) {
                MessageBus.getInstance().unregister(optionTask);
            }
            if ("connection".equals(getTag())) {
                ScreenCanvas.getInstance().pushScreen(new MainMenuPage());
            } else {
                ScreenCanvas.getInstance().pushScreen(new MainScreen(
                        getTag().toString()));
            }
        } else {
            if (optionTask != null) {
                MessageBus.getInstance().unregister(optionTask);
            }
            ScreenCanvas.getInstance().pushScreen(new SearchScreen(getTag().toString(),
                    selections));
        }
    }

}
