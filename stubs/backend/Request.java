/*
 * Part of the backend stand-in: one request's parameters, and who asks (the uid and token that
 * the app's postUT adds).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class Request {

    private final Backend backend;
    private final Map<String, Object> params;
    private final String cookies;

    Request(Backend backend, Map<String, Object> params, String cookies) {
        this.backend = backend;
        this.params = params;
        this.cookies = cookies;
    }

    public Store store() {
        return backend.store();
    }

    public String root() {
        return backend.root();
    }

    /** The parameter, or null when it is not given (or given empty). */
    public String param(String name) {
        Object value = params.get(name);
        return value == null || value.toString().isEmpty() ? null : value.toString();
    }

    /** A cookie that the app sent back (one that a reply set), or null. */
    public String cookie(String name) {
        if (cookies != null) {
            for (String pair : cookies.split(";")) {
                String[] cookie = pair.trim().split("=", 2);
                if (cookie.length == 2 && cookie[0].equals(name)) {
                    return cookie[1];
                }
            }
        }
        return null;
    }

    /** The parameter; a refusal when it is missing. */
    public String required(String name) {
        String value = param(name);
        if (value == null) {
            throw Backend.Reply.fail(400, "缺少参数" + name);
        }
        return value;
    }

    public Integer intParam(String name) {
        String value = param(name);
        return value == null ? null : (int) Double.parseDouble(value);
    }

    public Double doubleParam(String name) {
        String value = param(name);
        return value == null ? null : Double.parseDouble(value);
    }

    public Boolean boolParam(String name) {
        String value = param(name);
        return value == null ? null : Boolean.parseBoolean(value);
    }

    /** A file part of a multipart body. */
    public Multipart.Upload upload(String name) {
        Object value = params.get(name);
        return value instanceof Multipart.Upload ? (Multipart.Upload) value : null;
    }

    /** The user whose uid and token came with the request, or null. */
    public JSONObject user() {
        return store().userByToken(param("uid"), param("token"));
    }

    /** The user asking; a refusal (401) without a valid uid and token. */
    public JSONObject requireUser() {
        JSONObject user = user();
        if (user == null) {
            throw Backend.Reply.fail(401, "请先登录");
        }
        return user;
    }
}
