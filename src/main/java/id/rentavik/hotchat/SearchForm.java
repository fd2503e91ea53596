/*
 * Lets the user pick search criteria from option lists, then opens a search screen with them. The
 * form needs the shared AppUtils.options: if they are missing, the constructor requests them and
 * matches builds the form when the "option" reply arrives. Each selection row opens an
 * OptionListScreen that receives the row and the one SearchCriteria this form owns. The Search
 * button hands that same object to SearchScreen. The tag given at construction decides where Back
 * returns and is passed on as a string.
 */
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

    private ValueFilter optionRequest;
    /**
     * One criteria object lives for the whole form and is shared with every OptionListScreen and
     * the SearchScreen.
     */
    private SearchCriteria selections = new SearchCriteria();

    public SearchForm(Object context) {
        super("Search");
        // The context is kept as the tag. onClick compares it with "connection" and otherwise
        // passes its toString to MainScreen or SearchScreen.
        setTag(context);
        addCommand(new MenuButton("Back", 2));
        addCommand(new MenuButton("Search", 3));
        setListener((ButtonListener) this);

        if (AppUtils.options == null) {
            optionRequest = new ValueFilter(7, "option");
            MessageBus.getInstance().register(this, optionRequest);
            MessageBus.getInstance()
                    .send(MessageBus.getInstance().profileRequests.options());
        } else {
            buildForm();
        }
    }

    public boolean matches(Message msg) {
        if ((msg.getText() != null)
                && ("option".equals(msg.getText()))) {
            // Stores the options for every later form, then builds this one. false is returned for
            // every message.
            AppUtils.options = msg.getData();
            buildForm();
        }
        return false;
    }

    private void buildForm() {
        // Clearing first stops a repeated build from stacking a second set of rows.
        getContent().clearChildren();
        Item locationLabel = new TextLabel("Location :", 1152921504606846976L);
        locationLabel.setMargin(6, 6, 3, 3);
        locationLabel.setPadding(3, 0, 2, 0);
        addChild(locationLabel);
        Item location = new SelectionItem("Choose Location");
        location.setListener(this);
        location.setMargin(6, 6, 6, 6);
        location.setPadding(3, 3, 3, 3);
        // Each row's tag is the key handed to OptionListScreen: "loc", "religion", "job", "hobby",
        // "reason", "look" and "interest".
        location.setTag("loc");
        addChild(location);

        Item religionLabel = new TextLabel("Religion :", 1152921504606846976L);
        religionLabel.setMargin(6, 6, 3, 3);
        religionLabel.setPadding(3, 0, 2, 0);
        addChild(religionLabel);
        Item religion = new SelectionItem("Choose Religion");
        religion.setListener(this);
        religion.setMargin(6, 6, 6, 6);
        religion.setPadding(3, 3, 3, 3);
        religion.setTag("religion");
        addChild(religion);

        Item occupationLabel = new TextLabel("Occupation :", 1152921504606846976L);
        occupationLabel.setMargin(6, 6, 3, 3);
        occupationLabel.setPadding(3, 0, 2, 0);
        addChild(occupationLabel);
        Item occupation = new SelectionItem("Choose Occupation");
        occupation.setListener(this);
        occupation.setMargin(6, 6, 6, 6);
        occupation.setPadding(3, 3, 3, 3);
        occupation.setTag("job");
        addChild(occupation);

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

        Item reasonLabel = new TextLabel("Reason To Join :", 1152921504606846976L);
        reasonLabel.setMargin(6, 6, 3, 3);
        reasonLabel.setPadding(3, 0, 2, 0);
        addChild(reasonLabel);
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

    public void changed(Item source) {
        if ((source instanceof SelectionItem)) {
            SelectionItem item = (SelectionItem) source;
            // The row's current text is passed as the type, along with its tag key, the row itself
            // and the shared criteria. Focus is cleared before leaving the form.
            String type = item.getText();
            item.clearFocus();
            ScreenCanvas.getInstance().pushScreen(new OptionListScreen(type, item.getTag().toString(), item, selections));
        }
    }

    public void onClick(Panel panel, MenuButton button) {
        // Back carries action code 2. Any other code, which here can only be Search's 3, opens the
        // results. Both paths drop the option filter first if one was registered.
        if (button.getActionCode() == 2) {
            if (optionRequest != null) {
                MessageBus.getInstance().unregister(optionRequest);
            }
            // A tag of "connection" returns to MainMenuPage; any other tag rebuilds MainScreen
            // from its string.
            if ("connection".equals(getTag())) {
                ScreenCanvas.getInstance().pushScreen(new MainMenuPage());
            } else {
                ScreenCanvas.getInstance().pushScreen(new MainScreen(
                        getTag().toString()));
            }
        } else {
            if (optionRequest != null) {
                MessageBus.getInstance().unregister(optionRequest);
            }
            ScreenCanvas.getInstance().pushScreen(new SearchScreen(getTag().toString(),
                    selections));
        }
    }

}
