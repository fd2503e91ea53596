package unnamed;

public final class MediaRequests extends RequestBase {
    
    public MediaRequests() {
        super(8);
    }
    
    public final Message2 imageRequest(int width,int height,String id)
    {
        Message2 m = new Message2("image");
        m.setType(kind);
        m.put("w", new Integer(width));
        m.put("h", new Integer(height));
        m.put("id", id);
        
        return m;
    }
    
    public final Message2 uploadRequest(String url,String filename)
    {
        Message2 m = new Message2("upload");
        m.setType(kind);
        m.put("meta","upload java meta");
        m.put("filename", filename);
        m.setPayload(new FileStream(url));
        
        return m;
    }
}
