/*
 * Builds chat requests tagged with kind 4: sending a message, reporting the delivery status of a
 * message id, and opening a tab for a user.
 */
package unnamed;

public final class MessageRequests extends RequestBase {
    
    public MessageRequests() {
        super(4);
    }
    
    public final Message sendMessage(int userid,String text,String msgId,String attachId)
    {
        Message m = new Message("msg");
        m.setType(kind);
        
        m.put("msgid", msgId);
        m.put("to", new Integer(userid));
        
        // Exactly one of msg or attach is set. A null or empty text sends attachId instead, so
        // sendMessage(5, "", "m1", "a9") carries attach a9 and no msg.
        if( text != null && text.length() > 0)
        {
            m.put("msg",text);
        }
        else
            m.put("attach", attachId);
        
        return m;
    }

    public final Message deliveryStatus(int to,String msgId,int status)
    {
        Message m = new Message("dlvr");
        m.setType(kind);
        m.put("to", new Integer(to));
        m.put("msgid", msgId);
        m.put("status", new Integer(status));
        return m;
    }
    
    public final Message openTab(int userid)
    {
        Message m = new Message("opentab");
        m.setType(kind);
        
        m.put("userid", new Integer(userid));
        
        return m;
    }
}
