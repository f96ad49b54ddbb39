/*
 * Stand-in for the feedback and problem-report server, which can't be had here. It stores what
 * it receives: files uploaded as multipart/form-data to PostFiles (answered with the stored
 * file's name as a JSON string, one line), feedback JSON posted to SaveFeedBack and report JSON
 * posted to SaveErrorReport (each answered with the number of the stored entry).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackService {

    /** The service of the latest server started. */
    public static FeedbackService current;

    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();

    public static void register(Server server) {
        final FeedbackService service = new FeedbackService();
        current = service;
        server.handle("/api/ErrorReport/PostFiles", service::postFiles);
        server.handle("/api/FeedBack/SaveFeedBack", (body, exchange) -> service.store(service.feedback, body));
        server.handle("/api/ErrorReport/SaveErrorReport", (body, exchange) -> service.store(service.reports, body));
    }

    private synchronized Server.Reply store(List<JSONObject> list, byte[] body) throws Exception {
        list.add(Server.json(body));
        return new Server.Reply(200, String.valueOf(list.size()));
    }

    /** Keeps each file part under a new name: its number, '_' and the name it was sent with. */
    private synchronized Server.Reply postFiles(byte[] body, HttpExchange exchange) {
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!boundary.find()) {
            return new Server.Reply(400, "\"no boundary\"");
        }
        // ISO-8859-1 maps each byte to one char, so file bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        List<String> names = new ArrayList<>();
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (file.find() && start >= 0 && part.endsWith("\r\n")) {
                String name = (files.size() + 1) + "_" + file.group(1);
                files.put(name, part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                names.add(name);
            }
        }
        if (names.isEmpty()) {
            return new Server.Reply(400, "\"no file\"");
        }
        return new Server.Reply(200, "\"" + String.join("\"\n\"", names) + "\"");
    }
}
