/*
 * Builds media requests tagged with kind 8: an image request carrying width, height and id, and an
 * upload whose payload is a FileStream over the given url.
 */
package unnamed;

public final class MediaRequests extends RequestBase {
    
    public MediaRequests() {
        super(8);
    }
    
    public final Message imageRequest(int width,int height,String id)
    {
        Message m = new Message("image");
        m.setType(kind);
        m.put("w", new Integer(width));
        m.put("h", new Integer(height));
        m.put("id", id);
        
        return m;
    }
    
    public final Message uploadRequest(String url,String filename)
    {
        Message m = new Message("upload");
        m.setType(kind);
        // The meta value is a constant string and does not depend on the file.
        m.put("meta","upload java meta");
        m.put("filename", filename);
        m.setPayload(new FileStream(url));
        
        return m;
    }
}
