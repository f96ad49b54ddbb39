/*
 * Stand-in for the purchase server, which can't be had here. It keeps the PIN-reset credits of each
 * session (SessionID of the request), starting at 0 = unpaid: AppPurchase_GetCounter answers the
 * count, AppPurchase adds the purchased Counter, AppPurchase_Reset spends one credit and answers the
 * new count (HTTP 417 {"StatusCode", "StatusMessage"} when there is none). A session that sign-in did
 * not hand out is refused with -300 (expired) on each path. Only a test's own call to setCredits
 * gives credits without a purchase.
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

    public static void register(Server server, SignInService signIn) {
        final PurchaseService service = new PurchaseService();
        current = service;
        server.handle("/api/User/AppPurchase_GetCounter", (body, exchange) -> signedIn(signIn, body, service::counter));
        server.handle("/api/User/AppPurchase_Reset", (body, exchange) -> signedIn(signIn, body, service::reset));
        server.handle("/api/User/AppPurchase", (body, exchange) -> signedIn(signIn, body, service::purchase));
    }

    private interface Answer {
        Server.Reply to(JSONObject request) throws Exception;
    }

    private static Server.Reply signedIn(SignInService signIn, byte[] body, Answer answer) throws Exception {
        JSONObject request = Server.json(body);
        if (!signIn.knows(request.optString("SessionID"))) {
            return Server.failure("-300", "Session expired");
        }
        return answer.to(request);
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
