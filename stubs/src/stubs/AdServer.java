/*
 * A stand-in for the HotChat ad service, written for running and testing the HotChat client here.
 * GET /adv/... (the promo page request of the client's PromoLoader) answers
 *   {"result":"ok","fullscreen":[{"ctype":"text","content":...},{"ctype":"image","content":"http://<host>/ad.png"}]}
 * and GET /ad.png answers a small PNG it draws itself.
 *
 * Run: java -cp <classes>:<org.json jar> stubs.AdServer [port]   (default 7071)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer {
    static final String AD_TEXT = "Cari teman baru di kotamu? Chat gratis di HotChat sekarang!";

    private final int requestedPort;
    private HttpServer http;
    private byte[] png;

    public AdServer(int port) {
        requestedPort = port;
    }

    public static void main(String[] args) throws Exception {
        AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 7071);
        server.start();
        System.out.println("HotChat ad stand-in listening on port " + server.getPort());
    }

    public void start() throws IOException {
        png = drawAd();
        http = HttpServer.create(new InetSocketAddress(requestedPort), 0);
        http.createContext("/adv/", ex -> {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = "localhost:" + getPort();
            JSONArray items = new JSONArray()
                    .put(new JSONObject().put("ctype", "text").put("content", AD_TEXT))
                    .put(new JSONObject().put("ctype", "image").put("content", "http://" + host + "/ad.png"));
            byte[] body = new JSONObject().put("result", "ok").put("fullscreen", items).toString()
                    .getBytes(StandardCharsets.UTF_8);
            answer(ex, "application/json; charset=utf-8", body);
        });
        http.createContext("/ad.png", ex -> answer(ex, "image/png", png));
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static void answer(HttpExchange ex, String type, byte[] body) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(405, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** 120x60: an orange-to-red box with a white border and a heart. */
    static byte[] drawAd() throws IOException {
        BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, new Color(0xFF8C1A), 120, 60, new Color(0xD7263D)));
        g.fillRect(0, 0, 120, 60);
        g.setColor(Color.WHITE);
        g.drawRect(2, 2, 115, 55);
        g.fillOval(44, 16, 18, 18);
        g.fillOval(58, 16, 18, 18);
        g.fillPolygon(new int[] {45, 75, 60}, new int[] {29, 29, 46}, 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
