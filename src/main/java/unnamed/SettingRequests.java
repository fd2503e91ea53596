package unnamed;

public final class SettingRequests extends RequestBase {
    
    public SettingRequests() {
        super(5);
    }
    
    public final Message2 birthdaySetting(boolean v)
    {
        Message2 m = new Message2("setting");
        m.setType(kind);
        m.put("type","bday");
        m.put("val", new Boolean(v) );
        
        return m;
    }
    
    public final Message2 locationSetting(boolean v)
    {
        Message2 m = new Message2("setting");
        m.setType(kind);
        m.put("type","loc");
        m.put("val", new Boolean(v) );
        
        return m;
    }
    
    public final Message2 help()
    {
        Message2 m = new Message2("help");
        m.setType(kind);
        return m;
    }
}
