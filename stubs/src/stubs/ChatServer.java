/*
 * A stand-in for the real HotChat chat server, written for running and testing the HotChat
 * client here. It does the work in memory while it runs (accounts, profiles, photos, friends,
 * favourites, blocks, blogs, chat relay); its fixed data is in server-data.txt beside it.
 *
 * Wire format (the client's MessageBus speaks the same). TCP, one connection per client.
 * Each frame, both directions, written with DataOutputStream and read with DataInputStream:
 *   int type          request kind: 1 account, 3 blog, 4 chat, 5 setting, 6 home, 7 profile, 8 media
 *   UTF text          the command, e.g. "lgn", "hello", "image" (writeUTF)
 *   int n, n bytes    the fields: a UTF-8 JSON object, at least "{}"
 *   int m, m bytes    binary payload (m = 0: none): an uploaded file, or PNG bytes of an image reply
 * A reply has the type and text of its request; its fields are top-level JSON keys (ints as JSON
 * ints, times as long ms). Image replies: type 8 "image", {"data":{"id":<image id>}} + PNG bytes.
 * The first frame on a connection is "lgn" (type 1) with {username, password}, or without a
 * username for an anonymous session; the connection then acts for that user. The server pushes
 * chat "msg" and "dlvr" frames (type 4) to the receiver's connection, or keeps them until the
 * receiver next logs in. "msg" and "dlvr" requests get no reply of their own.
 *
 * Run: java -cp <classes>:<org.json jar> stubs.ChatServer [port]   (default 7070)
 */
package stubs;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatServer {
    static final String HIDDEN = "HIDDEN";
    static final String[] OPTION_LISTS = {"loc", "religion", "job", "hobby", "reason", "look", "interest"};
    static final int MAX_ROWS = 50;
    static final long PAID_DAYS_MS = 30L * 24 * 3600 * 1000;

    /** A registered user; public so tests can read the state. */
    public static class User {
        public int id;
        public String username, password, displayName, email, phone;
        public int gender, loc, religion, look, job, reason;
        public long bday, paidUntil;
        public List<Integer> hobby = new ArrayList<>(), interest = new ArrayList<>();
        public String status = "", avatar = "";
        public boolean showBday = true, showLoc = true, paid, activeBadge, favBadge;
        public List<String> photos = new ArrayList<>();
        public Set<Integer> favs = new LinkedHashSet<>();      // users I favourited
        public Set<Integer> asked = new LinkedHashSet<>();     // users I sent a friend request
        public Set<Integer> blocked = new LinkedHashSet<>();   // users I blocked
        public Map<Integer, Long> viewers = new LinkedHashMap<>(); // who viewed my profile, latest last
    }

    public static class Blog {
        public int id, userId;
        public String title, content;
        public long created;
        public List<String> attach = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public Map<Integer, Long> views = new LinkedHashMap<>(); // viewer -> time, latest last
        public Set<Integer> favs = new LinkedHashSet<>();
    }

    public static class Comment {
        public int id, userId;
        public String text;
        public long tick;
    }

    static class Frame {
        final int type;
        final String text;
        final JSONObject f;
        final byte[] payload;

        Frame(int type, String text, JSONObject f, byte[] payload) {
            this.type = type;
            this.text = text;
            this.f = f;
            this.payload = payload == null ? new byte[0] : payload;
        }

        static Frame read(DataInputStream in) throws IOException {
            int type = in.readInt();
            String text = in.readUTF();
            String json = new String(block(in), StandardCharsets.UTF_8).trim();
            JSONObject f;
            try {
                f = json.isEmpty() ? new JSONObject() : new JSONObject(json);
            } catch (RuntimeException e) {
                System.out.println("bad fields in " + type + " " + text + ": " + json);
                f = new JSONObject();
            }
            return new Frame(type, text, f, block(in));
        }

        static byte[] block(DataInputStream in) throws IOException {
            int n = in.readInt();
            if (n < 0 || n > 32 << 20) throw new IOException("bad block size " + n);
            byte[] b = new byte[n];
            in.readFully(b);
            return b;
        }

        void write(DataOutputStream out) throws IOException {
            byte[] json = f.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(type);
            out.writeUTF(text);
            out.writeInt(json.length);
            out.write(json);
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        }
    }

    /** One client connection; user is null while anonymous. */
    class Conn implements Runnable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        User user;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        public void run() {
            try {
                while (true) serve(this, Frame.read(in));
            } catch (IOException e) {
                // connection closed
            } finally {
                close();
            }
        }

        boolean send(Frame frame) {
            synchronized (out) {
                try {
                    frame.write(out);
                    return true;
                } catch (IOException e) {
                    close();
                    return false;
                }
            }
        }

        void close() {
            synchronized (ChatServer.this) {
                if (user != null && online.get(user.id) == this) online.remove(user.id);
                conns.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** A frame to send once the state lock is released. */
    static class Out {
        final Conn conn;
        final int userId;
        final Frame frame;

        Out(Conn conn, int userId, Frame frame) {
            this.conn = conn;
            this.userId = userId;
            this.frame = frame;
        }
    }

    private final int requestedPort;
    private ServerSocket serverSocket;
    private final Map<String, Map<Integer, String>> options = new LinkedHashMap<>();
    private final List<String[]> help = new ArrayList<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Integer> imageOwners = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // email (lower case) -> reset token
    private final Map<Integer, List<Frame>> queued = new HashMap<>();
    private final Map<Integer, Conn> online = new HashMap<>();
    private final Set<Conn> conns = new HashSet<>();
    private final Random random = new Random();
    private int nextUser = 1, nextBlog = 1, nextComment = 1, nextImage = 1;
    private String lastOutbox;

    /** The blogs, oldest first; read them while synchronized on the server. */
    public final List<Blog> blogs = new ArrayList<>();

    public ChatServer(int port) {
        requestedPort = port;
        loadData();
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 7070);
        server.start();
        System.out.println("HotChat server stand-in listening on port " + server.getPort());
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(requestedPort);
        Thread t = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Conn c = new Conn(serverSocket.accept());
                    synchronized (this) {
                        conns.add(c);
                    }
                    Thread ct = new Thread(c, "hotchat-conn");
                    ct.setDaemon(true);
                    ct.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "hotchat-accept");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        List<Conn> all;
        synchronized (this) {
            all = new ArrayList<>(conns);
        }
        for (Conn c : all) c.close();
    }

    // ---- test API ----

    public synchronized int createUser(String username, String password, String displayName, String email,
            String phone, int gender, long bday, int loc, int religion, int look, int job, int hobby,
            int interest, int reason) {
        User u = new User();
        u.username = username;
        u.password = password;
        u.displayName = displayName;
        u.email = email;
        u.phone = phone;
        u.gender = gender;
        u.bday = bday;
        u.loc = loc;
        u.religion = religion;
        u.look = look;
        u.job = job;
        u.hobby = intList(hobby);
        u.interest = intList(interest);
        u.reason = reason;
        String error = addUser(u);
        if (error != null) throw new IllegalArgumentException(error);
        return u.id;
    }

    /** Marks a user as having paid by SMS: badges can be activated, myview and myfav answer. */
    public synchronized void markPaid(String username) {
        User u = user(username);
        if (u == null) throw new IllegalArgumentException("no user " + username);
        u.paid = true;
        u.paidUntil = System.currentTimeMillis() + PAID_DAYS_MS;
    }

    /** Stores a picture as the user's photo and avatar, as upload, phadd and edit avatar do; answers its id. */
    public synchronized String setAvatar(String username, byte[] picture) {
        User u = user(username);
        String id = String.format("img%06d", nextImage++);
        images.put(id, picture);
        imageOwners.put(id, u.id);
        u.photos.add(id);
        u.avatar = id;
        return id;
    }

    public synchronized User user(String username) {
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    /** The last line the server wrote to its SMS outbox (its console), or null. */
    public synchronized String outbox() {
        return lastOutbox;
    }

    // ---- requests ----

    void serve(Conn c, Frame req) {
        List<Out> outs = new ArrayList<>();
        Frame reply;
        synchronized (this) {
            try {
                reply = handle(c, req, outs);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new Frame(req.type, req.text, error("Server error: " + e.getMessage()), null);
            }
        }
        if (reply != null) c.send(reply);
        for (Out o : outs) {
            if (!o.conn.send(o.frame)) {
                synchronized (this) {
                    queued.computeIfAbsent(o.userId, k -> new ArrayList<>()).add(o.frame);
                }
            }
        }
    }

    private Frame handle(Conn c, Frame req, List<Out> outs) {
        String cmd = req.type + ":" + req.text;
        JSONObject f = req.f;
        User me = c.user;
        if (me == null && !Arrays.asList("1:lgn", "1:rgs", "1:forget", "1:change", "6:hello", "6:recom",
                "6:top", "6:fav", "7:option", "5:help", "8:image").contains(cmd)) {
            return reply(req, error("Silakan login dulu"));
        }
        switch (cmd) {
            case "1:lgn": return reply(req, login(c, f, outs));
            case "1:rgs": return reply(req, register(c, f, outs));
            case "1:forget": return reply(req, forget(f));
            case "1:change": return reply(req, change(f));
            case "3:my": return reply(req, obj("blogs", blogRows(me.id)));
            case "3:list": return reply(req, obj("blogs", blogRows(f.optInt("userid"))));
            case "4:msg": chat(me, f, outs); return null;
            case "4:dlvr": delivery(me, f, outs); return null;
            case "4:opentab": return reply(req, openTab(f));
            case "5:setting": return reply(req, setting(me, f));
            case "5:help": return reply(req, helpPages());
            case "8:image": return image(req);
            case "8:upload": return reply(req, upload(me, req));
        }
        JSONObject r;
        if (req.type == 6) r = home(me, req.text, f);
        else if (req.type == 7) r = profileCommand(me, req.text, f);
        else if (req.type == 3) r = blogCommand(me, req.text, f);
        else r = null;
        return reply(req, r != null ? r : error("Unknown command " + req.type + " " + req.text));
    }

    private JSONObject login(Conn c, JSONObject f, List<Out> outs) {
        String name = f.optString("username").trim();
        if (name.isEmpty()) {
            bind(c, null, outs);
            return obj("result", "ok").put("time", System.currentTimeMillis());
        }
        User u = user(name);
        if (u == null || !u.password.equals(f.optString("password"))) return error("Username atau password salah");
        bind(c, u, outs);
        return obj("result", "ok").put("userid", u.id).put("premiumdate", u.paidUntil)
                .put("time", System.currentTimeMillis());
    }

    private void bind(Conn c, User u, List<Out> outs) {
        if (c.user != null && online.get(c.user.id) == c) online.remove(c.user.id);
        c.user = u;
        if (u == null) return;
        online.put(u.id, c);
        List<Frame> waiting = queued.remove(u.id);
        if (waiting != null) for (Frame fr : waiting) outs.add(new Out(c, u.id, fr));
    }

    private JSONObject register(Conn c, JSONObject f, List<Out> outs) {
        User u = new User();
        u.username = f.optString("username").trim();
        u.password = f.optString("password");
        u.email = f.optString("email").trim();
        u.displayName = f.optString("displayname").trim();
        u.phone = f.optString("phone").trim();
        u.gender = f.optInt("gender");
        u.bday = f.optLong("bday");
        u.loc = f.optInt("loc");
        u.religion = f.optInt("religion");
        u.look = f.optInt("look");
        u.job = f.optInt("job");
        u.reason = f.optInt("reason");
        u.hobby = intList(f.opt("hobby"));
        u.interest = intList(f.opt("interest"));
        String error = addUser(u);
        if (error != null) return error(error);
        if (c.user == null) bind(c, u, outs); // the new user is logged in on this connection
        return ok("Selamat datang di HotChat, " + u.displayName + "!").put("userid", u.id);
    }

    /** Shared by rgs and createUser: checks and stores a new account; returns an error text or null. */
    private String addUser(User u) {
        if (u.username == null || u.username.trim().isEmpty()) return "Username is empty";
        if (u.password == null || u.password.isEmpty()) return "Password is empty";
        if (user(u.username) != null) return "Username already used";
        if (u.email != null && !u.email.isEmpty()) {
            for (User o : users.values()) if (u.email.equalsIgnoreCase(o.email)) return "Email already used";
        }
        String bad = badOptions(u);
        if (bad != null) return bad;
        if (u.displayName == null || u.displayName.trim().isEmpty()) u.displayName = u.username;
        if (u.email == null) u.email = "";
        if (u.phone == null) u.phone = "";
        u.id = nextUser++;
        users.put(u.id, u);
        return null;
    }

    private String badOptions(User u) {
        int[] single = {u.loc, u.religion, u.job, u.reason, u.look};
        for (int i = 0; i < single.length; i++) {
            String list = new String[] {"loc", "religion", "job", "reason", "look"}[i];
            if (single[i] != 0 && !options.get(list).containsKey(single[i])) return "Unknown " + list + " " + single[i];
        }
        for (int h : u.hobby) if (!options.get("hobby").containsKey(h)) return "Unknown hobby " + h;
        for (int i : u.interest) if (!options.get("interest").containsKey(i)) return "Unknown interest " + i;
        return null;
    }

    private JSONObject forget(JSONObject f) {
        String email = f.optString("email").trim();
        User u = null;
        for (User o : users.values()) if (!email.isEmpty() && email.equalsIgnoreCase(o.email)) u = o;
        if (u == null) return error("Email tidak terdaftar");
        String token = String.format("%06d", random.nextInt(1000000));
        tokens.put(email.toLowerCase(), token);
        lastOutbox = "OUTBOX to " + u.phone + ": token " + token;
        System.out.println(lastOutbox);
        return smsData("forget", u).put("result", "ok");
    }

    private JSONObject change(JSONObject f) {
        String email = f.optString("email").trim().toLowerCase();
        String token = f.optString("token").trim();
        if (token.isEmpty() || !token.equals(tokens.get(email))) return error("Token salah");
        if (f.optString("password").isEmpty()) return error("Password is empty");
        for (User u : users.values()) {
            if (email.equalsIgnoreCase(u.email)) u.password = f.optString("password");
        }
        tokens.remove(email);
        return ok("Password berhasil diganti, silakan login");
    }

    private JSONObject home(User me, String cmd, JSONObject f) {
        switch (cmd) {
            case "hello": {
                List<User> list = others(me);
                Collections.reverse(list);
                return obj("list", userRows(list, me));
            }
            case "recom": {
                List<User> promoted = new ArrayList<>(), same = new ArrayList<>();
                for (User u : others(me)) {
                    if (u.paid) promoted.add(u);
                    if (me == null || u.look == me.look) same.add(u);
                }
                return obj("recommended", userRows(promoted, me)).put("list", userRows(same, me));
            }
            case "top": {
                List<Blog> list = new ArrayList<>(blogs);
                list.sort((a, b) -> a.views.size() != b.views.size() ? b.views.size() - a.views.size() : b.id - a.id);
                JSONArray rows = new JSONArray();
                for (Blog b : list) if (rows.length() < MAX_ROWS) rows.put(blogRow(b));
                return obj("list", rows);
            }
            case "fav": return obj("list", me == null ? new JSONArray() : userRows(usersById(me.favs), me));
            case "flist": {
                JSONArray rows = new JSONArray();
                for (User u : others(me)) {
                    boolean ask = me.asked.contains(u.id), rcv = u.asked.contains(me.id);
                    if (ask || rcv) rows.put(userRow(u, me).put("ask", ask ? 1 : 0).put("rcv", rcv ? 1 : 0));
                }
                return obj("friends", rows);
            }
            case "fadd": {
                User u = users.get(f.optInt("userid"));
                if (u == null || u == me) return error("User tidak ditemukan");
                me.asked.add(u.id);
                return ok(u.asked.contains(me.id) ? "Kamu dan " + u.displayName + " sekarang berteman"
                        : "Permintaan teman terkirim ke " + u.displayName);
            }
            case "presence": return ok("ok");
            case "love": {
                List<User> list = new ArrayList<>();
                for (User u : usersById(me.favs)) if (u.favs.contains(me.id)) list.add(u);
                return obj("match", userRows(list, me));
            }
            case "promotenotif": return smsData("promote", me);
            case "advsearch": {
                int loc = f.optInt("loc"), religion = f.optInt("religion"), look = f.optInt("look"),
                        job = f.optInt("job"), interest = f.optInt("interest"), hobby = f.optInt("hobby"),
                        reason = f.optInt("reason");
                List<User> found = new ArrayList<>();
                for (User u : others(me)) {
                    if ((loc == 0 || (u.loc == loc && u.showLoc)) && (religion == 0 || u.religion == religion)
                            && (look == 0 || u.look == look) && (job == 0 || u.job == job)
                            && (reason == 0 || u.reason == reason) && (hobby == 0 || u.hobby.contains(hobby))
                            && (interest == 0 || u.interest.contains(interest))) found.add(u);
                }
                Collections.reverse(found);
                return obj("search", userRows(found, me));
            }
        }
        return null;
    }

    private JSONObject profileCommand(User me, String cmd, JSONObject f) {
        switch (cmd) {
            case "option": {
                JSONObject r = new JSONObject();
                for (Map.Entry<String, Map<Integer, String>> e : options.entrySet()) {
                    JSONObject list = new JSONObject();
                    for (Map.Entry<Integer, String> o : e.getValue().entrySet()) list.put("" + o.getKey(), o.getValue());
                    r.put(e.getKey(), list);
                }
                return r;
            }
            case "my": return profile(me, me);
            case "profile": {
                User u = users.get(f.optInt("userid"));
                if (u == null) return error("User tidak ditemukan");
                if (u != me) {
                    u.viewers.remove(me.id);
                    u.viewers.put(me.id, System.currentTimeMillis());
                }
                return profile(u, me);
            }
            case "edit": return edit(me, f);
            case "phadd": {
                String id = f.optString("photo");
                if (!Integer.valueOf(me.id).equals(imageOwners.get(id))) return error("Foto tidak ditemukan");
                if (!me.photos.contains(id)) me.photos.add(id);
                return ok("Foto ditambahkan");
            }
            case "phdel": {
                String id = f.optString("photo");
                if (!me.photos.remove(id)) return error("Foto tidak ditemukan");
                if (id.equals(me.avatar)) me.avatar = "";
                return ok("Foto dihapus");
            }
            case "report": {
                User u = users.get(f.optInt("block"));
                if (u == null || u == me) return error("User tidak ditemukan");
                me.blocked.add(u.id);
                return ok(u.displayName + " diblokir");
            }
            case "rptlist": {
                JSONArray rows = new JSONArray();
                for (User u : usersById(me.blocked)) {
                    rows.put(userRow(u, me).put("block_id", u.id).put("display_name", u.displayName)
                            .put("onactive", u.activeBadge).put("onfav", u.favBadge));
                }
                return obj("list", rows);
            }
            case "rptdel": {
                if (!me.blocked.remove(f.optInt("block"))) return error("User tidak ada di daftar blokir");
                return ok("Blokir dibuka");
            }
            case "myfav": {
                if (!me.paid) return error("Beli badge Favourite untuk melihat siapa yang memfavoritkanmu");
                List<User> list = new ArrayList<>();
                for (User u : others(me)) if (u.favs.contains(me.id)) list.add(u);
                return obj("list", userRows(list, me));
            }
            case "myview": {
                if (!me.paid) return error("Beli badge Active untuk melihat siapa yang melihat profilmu");
                List<User> list = usersById(me.viewers.keySet());
                Collections.reverse(list);
                return obj("list", userRows(list, me));
            }
            case "myflower": return obj("list", new JSONArray()); // flowers are paid by SMS, none arrive here
            case "fav": {
                User u = users.get(f.optInt("userid"));
                if (u == null || u == me) return error("User tidak ditemukan");
                boolean val = f.has("val") ? f.optBoolean("val") : !me.favs.contains(u.id);
                if (val) me.favs.add(u.id);
                else me.favs.remove(u.id);
                return ok(val ? "Ditambahkan ke favorit" : "Dihapus dari favorit").put("fav", val ? 1 : 0);
            }
            case "listbadge":
                return obj("active", smsData("active", me)).put("fav", smsData("fav", me))
                        .put("flower", smsData("flower", me));
            case "activatebadge": {
                if (!me.paid) return error("Badge belum dibayar. Beli badge lewat SMS dulu");
                if ("fav".equals(f.optString("badge"))) me.favBadge = true;
                else me.activeBadge = true;
                return ok("Badge aktif");
            }
        }
        return null;
    }

    private JSONObject profile(User u, User viewer) {
        boolean my = u == viewer;
        boolean bday = my || u.showBday, loc = my || u.showLoc;
        JSONObject r = obj("x", my ? "my" : "profile").put("displayname", u.displayName).put("status", u.status)
                .put("avatar", u.avatar).put("gender", u.gender).put("photos", new JSONArray(u.photos))
                .put("loc", loc ? label("loc", u.loc) : HIDDEN).put("bday", bday ? date(u.bday) : HIDDEN)
                .put("age", bday ? age(u) : HIDDEN)
                .put("active_badge", "Active Badge : " + (u.activeBadge ? "aktif" : "belum aktif"))
                .put("fav_badge", "Favourite Badge : " + (u.favBadge ? "aktif" : "belum aktif"));
        if (my) {
            r.put("religion", "" + u.religion).put("job", "" + u.job).put("look", "" + u.look)
                    .put("reason", "" + u.reason).put("hobby", idList(u.hobby)).put("interest", idList(u.interest))
                    .put("username", u.username).put("email", u.email).put("phone", u.phone)
                    .put("badgeconf", texts.get("badgeconf")).put("valid", u.paidUntil);
        } else {
            r.put("userid", u.id).put("religion", label("religion", u.religion)).put("job", label("job", u.job))
                    .put("look", label("look", u.look)).put("reason", label("reason", u.reason))
                    .put("hobby", labels("hobby", u.hobby)).put("interest", labels("interest", u.interest));
            if (viewer.favs.contains(u.id)) r.put("fav", 1);
        }
        return r;
    }

    private JSONObject edit(User me, JSONObject f) {
        if (f.has("status")) {
            String status = f.optString("status").trim();
            if (status.isEmpty()) return error("Status tidak boleh kosong");
            me.status = status;
            return ok("Status disimpan");
        }
        if (f.has("avatar")) {
            String id = f.optString("avatar");
            if (!me.photos.contains(id)) return error("Foto tidak ditemukan");
            me.avatar = id;
            return ok("Avatar diganti");
        }
        User draft = new User();
        draft.loc = f.has("loc") ? f.optInt("loc") : me.loc;
        draft.religion = f.has("religion") ? f.optInt("religion") : me.religion;
        draft.look = f.has("look") ? f.optInt("look") : me.look;
        draft.job = f.has("job") ? f.optInt("job") : me.job;
        draft.reason = f.has("reason") ? f.optInt("reason") : me.reason;
        draft.hobby = f.has("hobby") ? intList(f.opt("hobby")) : me.hobby;
        draft.interest = f.has("interest") ? intList(f.opt("interest")) : me.interest;
        String bad = badOptions(draft);
        if (bad != null) return error(bad);
        String name = f.has("displayname") ? f.optString("displayname").trim() : me.displayName;
        if (name.isEmpty()) return error("Nama tidak boleh kosong");
        me.displayName = name;
        if (f.has("bday")) me.bday = f.optLong("bday");
        me.loc = draft.loc;
        me.religion = draft.religion;
        me.look = draft.look;
        me.job = draft.job;
        me.reason = draft.reason;
        me.hobby = draft.hobby;
        me.interest = draft.interest;
        return ok("Profil disimpan");
    }

    private JSONObject blogCommand(User me, String cmd, JSONObject f) {
        if (cmd.equals("write")) {
            String title = f.optString("title").trim(), content = f.optString("content").trim();
            if (title.isEmpty() || content.isEmpty()) return error("Judul dan isi blog harus diisi");
            Blog b = new Blog();
            b.id = nextBlog++;
            b.userId = me.id;
            b.title = title;
            b.content = content;
            b.created = System.currentTimeMillis();
            JSONArray ids = f.optJSONArray("attachids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (images.containsKey(ids.optString(i))) b.attach.add(ids.optString(i));
            }
            blogs.add(b);
            return ok("Blog terkirim").put("id", b.id);
        }
        if (cmd.equals("viewme") || cmd.equals("cview")) {
            List<Object[]> rows = new ArrayList<>(); // {time, row}
            for (Blog b : blogs) {
                if (b.userId != me.id) continue;
                if (cmd.equals("viewme")) {
                    for (Map.Entry<Integer, Long> v : b.views.entrySet()) {
                        rows.add(new Object[] {v.getValue(), activityRow(v.getKey(), v.getValue(), b)});
                    }
                } else {
                    for (Comment c : b.comments) {
                        if (c.userId != me.id) rows.add(new Object[] {c.tick, activityRow(c.userId, c.tick, b).put("comment", c.text)});
                    }
                }
            }
            rows.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
            JSONArray list = new JSONArray();
            for (Object[] r : rows) list.put(r[1]);
            return obj(cmd.equals("viewme") ? "blogs" : "comments", list);
        }
        if (cmd.equals("cdelete")) {
            for (Blog b : blogs) {
                for (Comment c : b.comments) {
                    if (c.id != f.optInt("id")) continue;
                    if (c.userId != me.id && b.userId != me.id) return error("Bukan komentarmu");
                    b.comments.remove(c);
                    return ok("Komentar dihapus");
                }
            }
            return error("Komentar tidak ditemukan");
        }
        Blog b = blog(f.optInt("id"));
        if (b == null) return error("Blog tidak ditemukan");
        switch (cmd) {
            case "detail": {
                if (b.userId != me.id) {
                    b.views.remove(me.id);
                    b.views.put(me.id, System.currentTimeMillis());
                }
                User w = users.get(b.userId);
                JSONArray photos = new JSONArray();
                for (String id : b.attach) photos.put(obj("id", id));
                return obj("id", b.id).put("userid", b.userId).put("displayname", w.displayName).put("avatar", w.avatar)
                        .put("title", b.title).put("isi", b.content).put("tick", b.created).put("view", b.views.size())
                        .put("comments", b.comments.size()).put("fav", b.favs.size()).put("isfav", b.favs.contains(me.id))
                        .put("photos", photos).put("sounds", new JSONArray());
            }
            case "clist": {
                JSONArray rows = new JSONArray();
                for (Comment c : b.comments) {
                    User w = users.get(c.userId);
                    rows.put(obj("id", c.id).put("userid", c.userId).put("displayname", w.displayName)
                            .put("avatar", w.avatar).put("comment", c.text).put("tick", c.tick));
                }
                return obj("id", b.id).put("comments", rows);
            }
            case "cadd": {
                String text = f.optString("comment").trim();
                if (text.isEmpty()) return error("Komentar kosong");
                Comment c = new Comment();
                c.id = nextComment++;
                c.userId = me.id;
                c.text = text;
                c.tick = System.currentTimeMillis();
                b.comments.add(c);
                return ok("Komentar terkirim").put("id", b.id);
            }
            case "delete":
                if (b.userId != me.id) return error("Hanya penulis yang boleh menghapus blog ini");
                blogs.remove(b);
                return ok("Blog dihapus");
            case "edit": {
                if (b.userId != me.id) return error("Hanya penulis yang boleh mengubah blog ini");
                String title = f.optString("title").trim(), content = f.optString("isi", f.optString("content")).trim();
                if (title.isEmpty() || content.isEmpty()) return error("Judul dan isi blog harus diisi");
                b.title = title;
                b.content = content;
                return ok("Blog diubah");
            }
            case "fav": {
                boolean val = f.has("val") ? f.optBoolean("val") : !b.favs.contains(me.id);
                if (val) b.favs.add(me.id);
                else b.favs.remove(me.id);
                return ok(val ? "Blog difavoritkan" : "Favorit dibatalkan").put("fav", b.favs.size()).put("isfav", val);
            }
        }
        return null;
    }

    private void chat(User me, JSONObject f, List<Out> outs) {
        User to = users.get(f.optInt("to"));
        if (to == null || to.blocked.contains(me.id)) return;
        JSONObject m = obj("msgid", f.optString("msgid")).put("from", me.id).put("tick", System.currentTimeMillis());
        String text = f.optString("msg");
        if (!text.isEmpty()) m.put("msg", text);
        else m.put("attach", obj("id", f.optString("attach")));
        push(to.id, new Frame(4, "msg", m, null), outs);
    }

    /** A chat tab opened with a user: who they are, for the chat list's row. */
    private JSONObject openTab(JSONObject f) {
        User u = users.get(f.optInt("userid"));
        if (u == null) return error("User tidak ditemukan");
        return ok("ok").put("userid", u.id).put("displayname", u.displayName).put("avatar", u.avatar);
    }

    private void delivery(User me, JSONObject f, List<Out> outs) {
        User to = users.get(f.optInt("to"));
        if (to == null) return;
        JSONObject d = obj("msgid", f.optString("msgid")).put("status", f.optInt("status")).put("to", me.id);
        push(to.id, new Frame(4, "dlvr", d, null), outs);
    }

    private void push(int userId, Frame frame, List<Out> outs) {
        Conn c = online.get(userId);
        if (c != null) outs.add(new Out(c, userId, frame));
        else queued.computeIfAbsent(userId, k -> new ArrayList<>()).add(frame);
    }

    private JSONObject setting(User me, JSONObject f) {
        boolean val = f.optBoolean("val", true);
        if ("bday".equals(f.optString("type"))) me.showBday = val;
        else if ("loc".equals(f.optString("type"))) me.showLoc = val;
        else return error("Unknown setting " + f.optString("type"));
        return ok("Setting disimpan").put("type", f.optString("type")).put("val", val);
    }

    private JSONObject helpPages() {
        JSONArray list = new JSONArray();
        for (String[] h : help) list.put(obj("id", h[0]).put("title", h[1]).put("content", h[2]));
        return obj("list", list);
    }

    private Frame image(Frame req) {
        String id = req.f.optString("id");
        byte[] bytes = images.get(id);
        if (bytes == null) return null; // unknown image: no reply
        try {
            byte[] png = scaled(bytes, req.f.optInt("w"), req.f.optInt("h"));
            return png == null ? null : new Frame(8, "image", obj("data", obj("id", id)), png);
        } catch (IOException e) {
            return null;
        }
    }

    private JSONObject upload(User me, Frame req) {
        BufferedImage img = null;
        try {
            img = ImageIO.read(new ByteArrayInputStream(req.payload));
        } catch (IOException e) {
            // not a picture
        }
        if (img == null) return error("File bukan gambar").put("data", obj("id", ""));
        String id = String.format("img%06d", nextImage++);
        images.put(id, req.payload);
        imageOwners.put(id, me.id);
        return ok("Upload ok").put("data", obj("id", id));
    }

    /** The picture scaled to w x h as PNG; h = 0 keeps the ratio, w = 0 keeps the size. */
    static byte[] scaled(byte[] bytes, int w, int h) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(bytes));
        if (src == null) return null;
        w = w <= 0 ? src.getWidth() : Math.min(w, 2048);
        h = h <= 0 ? Math.max(1, Math.round((float) w * src.getHeight() / src.getWidth())) : Math.min(h, 2048);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return png.toByteArray();
    }

    // ---- rows and helpers ----

    private List<User> others(User me) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (me == null || (u != me && !me.blocked.contains(u.id))) list.add(u);
        return list;
    }

    private List<User> usersById(Collection<Integer> ids) {
        List<User> list = new ArrayList<>();
        for (int id : ids) if (users.containsKey(id)) list.add(users.get(id));
        return list;
    }

    private JSONArray userRows(List<User> list, User viewer) {
        JSONArray rows = new JSONArray();
        for (User u : list) if (rows.length() < MAX_ROWS) rows.put(userRow(u, viewer));
        return rows;
    }

    private JSONObject userRow(User u, User viewer) {
        boolean self = u == viewer;
        return obj("userid", u.id).put("displayname", u.displayName)
                .put("age", self || u.showBday ? age(u) : HIDDEN)
                .put("loc", self || u.showLoc ? label("loc", u.loc) : HIDDEN)
                .put("status", u.status).put("avatar", u.avatar);
    }

    private JSONArray blogRows(int userId) {
        JSONArray rows = new JSONArray();
        for (int i = blogs.size() - 1; i >= 0; i--) if (blogs.get(i).userId == userId) rows.put(blogRow(blogs.get(i)));
        return rows;
    }

    private JSONObject blogRow(Blog b) {
        User w = users.get(b.userId);
        return obj("blog_id", b.id).put("user_id", b.userId).put("title", b.title).put("love", b.favs.size())
                .put("view", b.views.size()).put("comment", b.comments.size())
                .put("attach", b.attach.isEmpty() ? "" : b.attach.get(0)).put("avatar", w.avatar)
                .put("displayname", w.displayName).put("created", b.created);
    }

    /** A row of viewme / cview: who did it, when, on which blog. */
    private JSONObject activityRow(int userId, long tick, Blog b) {
        User u = users.get(userId);
        return obj("userid", userId).put("displayname", u.displayName).put("avatar", u.avatar).put("tick", tick)
                .put("id", b.id).put("title", b.title);
    }

    private Blog blog(int id) {
        for (Blog b : blogs) if (b.id == id) return b;
        return null;
    }

    private JSONObject smsData(String key, User me) {
        String[] s = sms.get(key);
        String text = s[1].replace("<username>", me == null ? "" : me.username)
                .replace("<email>", me == null ? "" : me.email);
        return obj("sc", s[0]).put("sms", text).put("notif", s[2]);
    }

    private String label(String list, int id) {
        String s = options.get(list).get(id);
        return s == null ? "" : s;
    }

    private String labels(String list, List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(sb.length() > 0 ? ", " : "").append(label(list, id));
        return sb.toString();
    }

    private static JSONArray idList(List<Integer> ids) {
        JSONArray a = new JSONArray();
        for (int id : ids) a.put("" + id);
        if (ids.isEmpty()) a.put("0");
        return a;
    }

    /** Ids from an int, a numeric string or a (nested) JSON array of them; 0 is left out. */
    static List<Integer> intList(Object v) {
        Set<Integer> ids = new LinkedHashSet<>();
        if (v instanceof JSONArray) {
            for (Object o : (JSONArray) v) ids.addAll(intList(o));
        } else if (v instanceof Number) {
            ids.add(((Number) v).intValue());
        } else if (v != null) {
            try {
                ids.add(Integer.parseInt(v.toString().trim()));
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        ids.remove(0);
        return new ArrayList<>(ids);
    }

    private static String date(long ms) {
        if (ms == 0) return "";
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static String age(User u) {
        if (u.bday == 0) return "";
        Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
        b.setTimeInMillis(u.bday);
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
        return "" + Math.max(age, 0);
    }

    private static JSONObject obj(String key, Object value) {
        return new JSONObject().put(key, value);
    }

    private static JSONObject ok(String msg) {
        return obj("result", "ok").put("msg", msg);
    }

    private static JSONObject error(String msg) {
        return obj("result", "error").put("msg", msg);
    }

    private static Frame reply(Frame req, JSONObject fields) {
        return new Frame(req.type, req.text, fields, null);
    }

    private void loadData() {
        InputStream in = ChatServer.class.getResourceAsStream("server-data.txt");
        if (in == null) throw new IllegalStateException("stubs/server-data.txt is not on the class path");
        for (String list : OPTION_LISTS) options.put(list, new TreeMap<>());
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null;) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] p = line.split("\\|", -1);
                for (int i = 0; i < p.length; i++) p[i] = p[i].replace("\\n", "\n");
                if (p[0].equals("help")) help.add(new String[] {p[1], p[2], p[3]});
                else if (p[0].equals("sms")) sms.put(p[1], new String[] {p[2], p[3], p[4]});
                else if (p[0].equals("text")) texts.put(p[1], p[2]);
                else if (options.containsKey(p[0])) options.get(p[0]).put(Integer.parseInt(p[1]), p[2]);
                else throw new IllegalStateException("server-data.txt: bad line " + line);
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("cannot read server-data.txt: " + e, e);
        }
    }
}
