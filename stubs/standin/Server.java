/*
 * Stand-in for the app's servers (user sign-in, purchase counter, feedback and problem reports),
 * which can't be had here: one small HTTP server on this machine. Setting the system property
 * zelio.server (HttpHelper.serverAddress) to its address points the app's placeholder hosts at it.
 * Each service registers the paths it answers.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class Server {

    /** Answers one request: the request body in, the reply out. */
    public interface Handler {
        Reply handle(byte[] body, HttpExchange exchange) throws Exception;
    }

    public static final class Reply {
        final int status;
        final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer http;

    public Server() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        FeedbackService.register(this);
        PurchaseService.register(this, SignInService.register(this));
    }

    public void handle(String path, final Handler handler) {
        http.createContext(path, exchange -> {
            Reply reply;
            try {
                reply = handler.handle(readAll(exchange.getRequestBody()), exchange);
            } catch (Exception e) {
                reply = new Reply(500, String.valueOf(e.getMessage()));
            }
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
    }

    /** Starts serving and points the app at this server. */
    public Server start() {
        http.start();
        System.setProperty("zelio.server", address());
        return this;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("zelio.server");
    }

    static JSONObject json(byte[] body) throws Exception {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    /** A refusal as the app reads it: HTTP 417 with {"StatusCode", "StatusMessage"}. */
    static Reply failure(String code, String message) throws Exception {
        return new Reply(417, new JSONObject().put("StatusCode", code).put("StatusMessage", message).toString());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
