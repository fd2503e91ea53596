/*
 * Builds settings requests tagged with kind 5. Birthday and location visibility share the setting
 * command and differ only in the type key, with val holding the chosen Boolean.
 */
package unnamed;

public final class SettingRequests extends RequestBase {
    
    public SettingRequests() {
        super(5);
    }
    
    public final Message birthdaySetting(boolean show)
    {
        Message m = new Message("setting");
        m.setType(kind);
        m.put("type","bday");
        m.put("val", new Boolean(show) );
        
        return m;
    }
    
    public final Message locationSetting(boolean show)
    {
        Message m = new Message("setting");
        m.setType(kind);
        m.put("type","loc");
        m.put("val", new Boolean(show) );
        
        return m;
    }
    
    public final Message help()
    {
        Message m = new Message("help");
        m.setType(kind);
        return m;
    }
}
