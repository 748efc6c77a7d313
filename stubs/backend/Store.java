/*
 * Part of the backend stand-in: its state, in memory, seeded from data.json. Users with their
 * tokens, the SMS codes sent, every order (rental, carpool, logistics), uploaded files, and the
 * seed's sections for the areas' own data. In the seed a string "now" or "now+N" / "now-N" is a
 * time: the current Unix seconds plus N.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {

    private static final Pattern NOW = Pattern.compile("^now([+-]\\d+)?$");
    private static final String[] ORDER_KINDS = {"rental", "carpool", "logistics"};

    private final JSONObject data;
    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int orderNumber = 1000;

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            data = (JSONObject) times(JSON.parseObject(new String(Backend.readAll(in), StandardCharsets.UTF_8), Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException("backend/data.json", e);
        }
        for (Object user : data.getJSONArray("users")) {
            users.add((JSONObject) user);
        }
        for (String kind : ORDER_KINDS) {
            JSONArray seeded = section(kind).getJSONArray("orders");
            if (seeded != null) {
                for (Object order : seeded) {
                    ((JSONObject) order).put("kind", kind);
                    orders.add((JSONObject) order);
                }
            }
        }
    }

    /** A section of the seed (an area's own data); empty when the seed has none. */
    public JSONObject section(String name) {
        JSONObject section = data.getJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    public static double now() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---- users

    public List<JSONObject> users() {
        return users;
    }

    public JSONObject userByPhone(String phone) {
        for (JSONObject user : users) {
            if (user.getString("userPhone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    public JSONObject userByToken(String uid, String token) {
        if (uid == null || token == null) {
            return null;
        }
        for (JSONObject user : users) {
            if (uid.equals(user.getString("uid")) && token.equals(user.getString("token"))) {
                return user;
            }
        }
        return null;
    }

    public JSONObject addUser(String phone, String pwd) {
        JSONObject user = new JSONObject(true);
        user.put("uid", UUID.randomUUID().toString());
        user.put("userPhone", phone);
        user.put("pwd", pwd);
        user.put("nickName", null);
        user.put("avaterPath", null);
        user.put("signature", null);
        user.put("gender", null);
        user.put("isPBUser", false);
        user.put("age", null);
        users.add(user);
        return user;
    }

    // ---- SMS codes (the SMS gateway: the code goes to the log)

    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        Backend.log("SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** Whether the code is the one last sent to the phone; a right code is used up. */
    public boolean takeCode(String phone, String code) {
        if (code != null && code.equals(codes.get(phone))) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    // ---- orders

    public List<JSONObject> orders() {
        return orders;
    }

    public JSONObject order(String orderId) {
        for (JSONObject order : orders) {
            if (order.getString("orderId").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The user's orders of a kind, newest first. */
    public List<JSONObject> ordersOf(JSONObject user, String kind) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject order : orders) {
            if (order.getString("kind").equals(kind) && user.getString("uid").equals(order.getString("uid"))) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> Double.compare(b.getDoubleValue("orderTime"), a.getDoubleValue("orderTime")));
        return mine;
    }

    /** Stores a new order of the user's: its orderId, uid, kind and orderTime are set here. */
    public JSONObject addOrder(String kind, JSONObject user, JSONObject order) {
        order.put("orderId", kind.substring(0, 1).toUpperCase() + (++orderNumber) + "-" + (long) now());
        order.put("uid", user.getString("uid"));
        order.put("kind", kind);
        order.put("orderTime", now());
        orders.add(order);
        return order;
    }

    // ---- files the server serves under /files/

    public String putFile(String name, byte[] content) {
        files.put(name, content);
        return "/files/" + name;
    }

    // ---- pages and files, by path

    /** The handler of a stored file, or of a page in a section's "pages" (under /ApiPassenger). */
    Backend.Handler page(String path) {
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            final byte[] content = files.get(path.substring(7));
            return request -> Backend.Reply.file(content);
        }
        if (!path.startsWith("/ApiPassenger/")) {
            return null;
        }
        String name = path.substring("/ApiPassenger/".length());
        for (Object section : data.values()) {
            JSONObject pages = section instanceof JSONObject ? ((JSONObject) section).getJSONObject("pages") : null;
            final JSONObject page = pages == null ? null : pages.getJSONObject(name);
            if (page != null) {
                return request -> Backend.Reply.page(page.getString("title"), page.getString("text"));
            }
        }
        return null;
    }

    private static Object times(Object value) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                entry.setValue(times(entry.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, times(array.get(i)));
            }
        } else if (value instanceof String) {
            Matcher now = NOW.matcher((String) value);
            if (now.matches()) {
                return now() + (now.group(1) == null ? 0 : Long.parseLong(now.group(1)));
            }
        }
        return value;
    }
}
