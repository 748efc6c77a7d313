/*
 * Stand-in for the app's backend (a server that can't be had): a small HTTP server on 127.0.0.1
 * that serves the paths of tools/HttpUrl under /ApiPassenger, /alipay and the root. It reads the
 * form and multipart bodies that xUtils posts, keeps its state in memory (Store, seeded from
 * data.json) and answers {"code": 200 for ok, "msg", "data"} as the app's callers read it.
 *
 * Run alone: java -cp target/classes:<the fastjson jar> backend.Backend [port]
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Backend {

    /** What an endpoint does: its answer's data, or a Reply of its own. */
    public interface Handler {
        Object handle(Request request);
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private Store store;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        reset();
        AccountApi.register(this);
        AreaApi.register(this);
        RentalApi.register(this);
        CarpoolApi.register(this);
        LogisticsApi.register(this);
        CommonwealApi.register(this);
        PersonalApi.register(this);
        OrdersApi.register(this);
    }

    /** Starts a server on the port (0: a free one). */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend(port);
        backend.server.start();
        log("backend stand-in on " + backend.root());
        return backend;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8089));
    }

    /** Back to the seeded state. */
    public void reset() {
        store = new Store();
    }

    public Store store() {
        return store;
    }

    /** What the app's HttpUrl.root is pointed at. */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** An endpoint under /ApiPassenger. */
    void api(String name, Handler handler) {
        on("/ApiPassenger/" + name, handler);
    }

    /** An endpoint at a path of its own. */
    void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    static void log(String message) {
        System.out.println("[backend] " + message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Reply reply;
        try {
            Request request = new Request(this, parse(exchange), exchange.getRequestHeaders().getFirst("Cookie"));
            Handler handler = handlers.get(path);
            if (handler == null) {
                handler = store.page(path);
            }
            if (handler == null) {
                reply = Reply.fail(404, "没有这个接口: " + path);
            } else {
                Object answer = handler.handle(request);
                reply = answer instanceof Reply ? (Reply) answer : Reply.ok(answer);
            }
        } catch (Reply failure) {
            reply = failure;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.fail(500, "服务器错误: " + e);
        }
        byte[] body = reply.body();
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        if (reply.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
        }
        exchange.sendResponseHeaders(reply.status(), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string and the form or multipart body, as one set of parameters. */
    private static Map<String, Object> parse(HttpExchange exchange) throws IOException {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        form(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, params);
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void form(String encoded, Map<String, Object> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** An answer: JSON {code, msg, data}, or a page or file of its own. */
    public static class Reply extends RuntimeException {
        private final int status;
        private final String contentType;
        private final byte[] body;
        private String cookie;

        private Reply(int status, String contentType, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int code, String msg, Object data) {
            JSONObject answer = new JSONObject(true);
            answer.put("code", code);
            answer.put("msg", msg);
            answer.put("data", data);
            return new Reply(200, "application/json; charset=utf-8",
                    JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        }

        /** This answer, setting a cookie that the app's HTTP client (xUtils) keeps and sends back. */
        public Reply cookie(String name, String value) {
            cookie = name + "=" + value + "; Path=/";
            return this;
        }

        public static Reply ok(Object data) {
            return json(200, "成功", data);
        }

        /** A refusal the app shows: code other than 200, and msg. */
        public static Reply fail(int code, String msg) {
            return json(code, msg, null);
        }

        public static Reply page(String title, String text) {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>" + text + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply file(byte[] content) {
            return new Reply(200, "application/octet-stream", content);
        }

        int status() {
            return status;
        }

        String contentType() {
            return contentType;
        }

        byte[] body() {
            return body;
        }
    }
}
