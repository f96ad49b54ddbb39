/*
 * Stand-in for the sign-in server (user API: register, log in, forgotten password), which can't be
 * had here. It keeps the registered users in memory: RegisterUser stores a user, Login checks email
 * and password and hands out a new session id, which it keeps, ForgotPassword answers "true" for a
 * known email.
 * Failures answer HTTP 417 with {"StatusCode", "StatusMessage"} as the app reads them:
 * -100 unknown or already used email, -200 wrong password or missing field.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInService {

    /** email (lower case) -> password */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    /** the session ids handed out */
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public static SignInService register(Server server) {
        SignInService service = new SignInService();
        server.handle("/api/User/RegisterUser", (body, exchange) -> service.registerUser(Server.json(body)));
        server.handle("/api/User/Login", (body, exchange) -> service.login(Server.json(body)));
        server.handle("/api/User/ForgotPassword", (body, exchange) -> service.forgotPassword(Server.json(body)));
        return service;
    }

    boolean knows(String session) {
        return sessions.contains(session);
    }

    Server.Reply registerUser(JSONObject request) throws Exception {
        String email = request.optString("EmailID").toLowerCase();
        String password = request.optString("Password");
        if (email.isEmpty() || password.isEmpty()) {
            return Server.failure("-200", "Email and password are required");
        }
        if (users.putIfAbsent(email, password) != null) {
            return Server.failure("-100", "Email already registered");
        }
        return new Server.Reply(200, new JSONObject().put("StatusCode", "0").put("EmailID", email).toString());
    }

    Server.Reply login(JSONObject request) throws Exception {
        String email = request.optString("EmailID").toLowerCase();
        String password = users.get(email);
        if (password == null) {
            return Server.failure("-100", "Unknown email");
        }
        if (!password.equals(request.optString("Password"))) {
            return Server.failure("-200", "Wrong password");
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        return new Server.Reply(200, new JSONObject().put("StatusCode", "0").put("SessionID", session).toString());
    }

    Server.Reply forgotPassword(JSONObject request) throws Exception {
        if (!users.containsKey(request.optString("EmailID").toLowerCase())) {
            return Server.failure("-100", "Unknown email");
        }
        return new Server.Reply(200, "true");
    }
}
