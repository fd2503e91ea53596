package unnamed;

import javax.microedition.lcdui.Image;

final class PromoLoader implements Runnable {
    
    private PromoScreen host;
    private final ItemListener listener;
    
    PromoLoader(PromoScreen host,ItemListener l)
    {
        this.host = host;
        this.listener = l;
    }
    
    public final void run()
    {
        // the ad service's base address is the HotChat-Ads setting (JAD/manifest), e.g. http://localhost:7071/adv/
        final String promoUrl = id.rentavik.hotchat.HotChat.getInstance().getAppProperty("HotChat-Ads") + "?type=fullscreen&app=fundate&page=promo_page&id="+AppUtils.getDeviceId()+"&os=j2me&hp=java&w="+ScreenCanvas.screenWidth+"&h="+ScreenCanvas.screenHeight;
        String response = new String(PromoScreen.fetchBytes(host,promoUrl));
        System.out.println(response);
        try {
            
            DataMap map = new DataMap(response);
            
            if( ! "ok".equals(map.getString("result").toLowerCase()) )
            {
                AppUtils.loginForm = new id.rentavik.hotchat.LoginForm();
                ScreenCanvas.getInstance().showDisplayable(AppUtils.loginForm );
                return;
            }
            if(map.hasKey("fullscreen"))
            {
                host.clearItems();
                
                try 
                {
                    DataList fullscreen = map.getDataList("fullscreen");
                    if( fullscreen.size() > 0)
                    {
                        byte[] b = null;
                        Item itm = null;
                        for(int a=0;a<fullscreen.size();a++) {
                            DataMap dmap = fullscreen.get(a);
                            String type = dmap.getString("ctype");
                            String data = dmap.getString("content");
                            if("image".equals(type))
                            {
                                b = PromoScreen.fetchBytes(host,data);
                                Image image = Image.createImage(b, 0, b.length);
                                itm = new CenteredImageItem(image);
                                
                                if( dmap.hasKey("cmd") && "link".equals(dmap.getString("cmd")) )
                                {
                                    itm.setListener(listener);
                                    itm.setTag( dmap.getString("prm1") );
                                }
                            }
                            else
                            {
                                itm = new TextLabel(data,12884901888L);
                                itm.setMargin(6,6,6,6);
                            }
                            host.addChild(itm);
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
