/*
 * Stand-in for the purchase server, which can't be had here. It keeps the PIN-reset credits of each
 * session (SessionID of the request), starting at 0 = unpaid: AppPurchase_GetCounter answers the
 * count, AppPurchase adds the purchased Counter, AppPurchase_Reset spends one credit and answers the
 * new count (HTTP 417 {"StatusCode", "StatusMessage"} when there is none). Only a test's own call to
 * setCredits gives credits without a purchase.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PurchaseService {

    /** The service of the latest server started. */
    public static PurchaseService current;

    /** SessionID -> credits */
    private final Map<String, Integer> credits = new ConcurrentHashMap<>();

    public static void register(Server server) {
        final PurchaseService service = new PurchaseService();
        current = service;
        server.handle("/api/User/AppPurchase_GetCounter", (body, exchange) -> service.counter(Server.json(body)));
        server.handle("/api/User/AppPurchase_Reset", (body, exchange) -> service.reset(Server.json(body)));
        server.handle("/api/User/AppPurchase", (body, exchange) -> service.purchase(Server.json(body)));
    }

    /** For tests only: the session now holds this many credits. */
    public void setCredits(String session, int count) {
        credits.put(session, count);
    }

    public int credits(String session) {
        return credits.getOrDefault(session, 0);
    }

    private Server.Reply counter(JSONObject request) {
        return new Server.Reply(200, String.valueOf(credits(request.optString("SessionID"))));
    }

    private synchronized Server.Reply purchase(JSONObject request) throws Exception {
        String session = request.optString("SessionID");
        credits.put(session, credits(session) + request.getInt("Counter"));
        return new Server.Reply(200, String.valueOf(credits(session)));
    }

    private synchronized Server.Reply reset(JSONObject request) throws Exception {
        String session = request.optString("SessionID");
        if (credits(session) <= 0) {
            return Server.failure("-400", "No credits left");
        }
        credits.put(session, credits(session) - 1);
        return new Server.Reply(200, String.valueOf(credits(session)));
    }
}
