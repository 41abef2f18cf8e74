package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request to the stub server: path variables, query, body and the signed-in user. */
public class Call {

    public final StubServer server;
    public final Store store;
    public final String method;
    public final Map<String, String> vars;
    public final Map<String, List<String>> query = new LinkedHashMap<>();
    public final String body;
    /** The body's bytes as sent (an uploaded image, for one). */
    public byte[] raw;
    private final HttpExchange exchange;

    Call(StubServer server, HttpExchange exchange, Map<String, String> vars, String body) throws UnsupportedEncodingException {
        this.server = server;
        this.store = server.store;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.vars = vars;
        this.body = body;
        parseForm(exchange.getRequestURI().getRawQuery(), query);
    }

    static void parseForm(String raw, Map<String, List<String>> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /** A path variable of the route, e.g. "id" of "v1/users/{id}". */
    public String var(String name) {
        return vars.get(name);
    }

    /** The first value of a query parameter, or null. */
    public String param(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The body as a JSON object; an empty or non-JSON body gives an empty object. */
    public JSONObject json() {
        try {
            Object value = new JSONTokener(body).nextValue();
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The access token of the call: the access_token query parameter, else an "Authorization: Bearer" header. */
    public String token() {
        String token = param("access_token");
        if (token == null && header("Authorization") != null) {
            token = header("Authorization").replaceFirst("(?i)^bearer\\s+", "");
        }
        return token;
    }

    /** The user the call's access token belongs to, or null. */
    public JSONObject optUser() {
        return store.userForToken(token());
    }

    /** The user the call's access token belongs to; a wrong or missing token gets the unauthorised error. */
    public JSONObject user() {
        JSONObject user = optUser();
        if (user == null) {
            throw ApiError.unauthorized();
        }
        return user;
    }
}
