/*
 * Fetches a fullscreen promo description through PromoScreen.fetchBytes and fills the host
 * PromoScreen with the resulting items. run builds the request URL from an application property,
 * the device id and the screen size, then parses the reply into a DataMap. If result is not ok it
 * switches to a new login form; otherwise it replaces the host's children with image and text
 * items. Image entries marked as links get the shared ItemListener, with their target as the tag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class PromoLoader implements Runnable {
    
    private PromoScreen host;
    private final ItemListener listener;
    
    PromoLoader(PromoScreen host,ItemListener listener)
    {
        this.host = host;
        this.listener = listener;
    }
    
    public final void run()
    {
        // the ad service's base address is the HotChat-Ads setting (JAD/manifest), e.g. http://localhost:7071/adv/
        final String promoUrl = id.rentavik.hotchat.HotChat.getInstance().getAppProperty("HotChat-Ads") + "?type=fullscreen&app=fundate&page=promo_page&id="+AppUtils.getDeviceId()+"&os=j2me&hp=java&w="+ScreenCanvas.screenWidth+"&h="+ScreenCanvas.screenHeight;
        // The reply bytes are decoded with the platform default charset before parsing.
        String response = new String(PromoScreen.fetchBytes(host,promoUrl));
        System.out.println(response);
        try {
            
            DataMap map = new DataMap(response);
            
            // Result is compared case-insensitively, so OK also passes. Any other value abandons
            // the promo and shows a newly created login form.
            if( ! "ok".equals(map.getString("result").toLowerCase()) )
            {
                AppUtils.loginForm = new id.rentavik.hotchat.LoginForm();
                ScreenCanvas.getInstance().showDisplayable(AppUtils.loginForm );
                return;
            }
            if(map.hasKey("fullscreen"))
            {
                // Existing items are cleared before the list is read, so a DataException partway
                // through leaves only the items added up to that point.
                host.clearItems();
                
                try 
                {
                    DataList fullscreen = map.getDataList("fullscreen");
                    if( fullscreen.size() > 0)
                    {
                        byte[] bytes = null;
                        Item item = null;
                        for(int i=0;i<fullscreen.size();i++) {
                            DataMap entry = fullscreen.get(i);
                            String type = entry.getString("ctype");
                            String data = entry.getString("content");
                            // Only entries with ctype image are fetched as pictures, using content
                            // as the address; every other type shows content as a text label.
                            if("image".equals(type))
                            {
                                bytes = PromoScreen.fetchBytes(host,data);
                                item = new CenteredImageItem(Image.createImage(bytes, 0, bytes.length));
                                
                                // A link entry gets the listener and has prm1 set as its tag, so
                                // the listener can read the target through getTag when the item
                                // fires.
                                if( entry.hasKey("cmd") && "link".equals(entry.getString("cmd")) )
                                {
                                    item.setListener(listener);
                                    item.setTag( entry.getString("prm1") );
                                }
                            }
                            else
                            {
                                item = new TextLabel(data,12884901888L);
                                item.setMargin(6,6,6,6);
                            }
                            host.addChild(item);
                        }
                    }
                }
                catch(DataException dataError)
                {
                    dataError.printStackTrace();
                }
            }
        }
        catch(Exception error)
        {
            error.printStackTrace();
        }
    }
}
