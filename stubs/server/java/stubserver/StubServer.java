package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app calls: its own backend (API, sync, payout and wallet hosts), and
 * the outside ones (Google Places autocomplete, the support desk, image storage, the payment
 * gateway's pages, the downtime file). It is not the real service: a small replacement that keeps
 * its state in memory ({@link Store}, seeded from stubs/server/seed.json) and answers each endpoint
 * from that state, on 127.0.0.1. The app is pointed at it by the system property
 * {@code carpool.server} (see Constants).
 *
 * <p>Paths: the app's API calls arrive under {@link #API}; a route registered with a path that
 * does not start with "/" is relative to it. Each area of the app registers its endpoints in its
 * own {@link Api} class, listed in {@link #APIS}.
 *
 * <p>Start: {@code StubServer.main(port)}, or {@link #start(int)} from a test (port 0 picks a free
 * one).
 */
public class StubServer {

    public static final String API = "/api/apps/";

    /** One class per area of the app; each registers the endpoints of its jobs. */
    static Api[] apis() {
        return new Api[] {
            new StartApi(),
            new HelpApi(),
            new ProfileApi(),
            new CoreApi(),
            new PayApi(),
            new WalletApi(),
            new RideApi(),
            new HomeApi(),
            new OfferApi(),
            new MyRidesApi(),
        };
    }

    public interface Api {
        void register(StubServer server);
    }

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    /** Requests being answered now (the device stand-in waits for none to be left). */
    private final AtomicInteger busy = new AtomicInteger();
    public final Store store;
    /** While set, every request gets its gateway's HTML error page, as when the backend is down. */
    public volatile boolean down;
    /** http://127.0.0.1:port, what the app's setting holds. */
    public final String base;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        store = Store.seeded();
        for (Api api : apis()) {
            api.register(this);
        }
        http.createContext("/", this::dispatch);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** True while a request is being answered. */
    public boolean busy() {
        return busy.get() > 0;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080);
        StubServer server = start(port);
        System.out.println("stub server on " + server.base + " (app setting: -Dcarpool.server=" + server.base + ")");
    }

    public void get(String path, Handler handler) {
        route("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, handler);
    }

    /** path: "v1/users/{id}" (under API) or "/maps/api/place/autocomplete/json"; "{name}" matches one segment. */
    public void route(String method, String path, Handler handler) {
        String full = path.startsWith("/") ? path : API + path;
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(full);
        StringBuffer regex = new StringBuffer();
        while (m.find()) {
            names.add(m.group(1));
            m.appendReplacement(regex, "([^/]+)");
        }
        m.appendTail(regex);
        String r = regex.toString().replaceAll("/+$", "");
        routes.add(new Route(method, Pattern.compile(r + "/?"), names, handler));
    }

    /** Writes a line to the server's log (standard output): one-time passwords, for one. */
    public static void log(String line) {
        System.out.println("[stub server] " + line);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = down ? new Reply(502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8))
                    : handle(exchange);
        } catch (ApiError e) {
            reply = e.reply();
        } catch (Exception e) {
            e.printStackTrace();
            reply = new ApiError(500, "500", "Server error: " + e).reply();
        }
        if (Boolean.getBoolean("stubserver.verbose")) {
            log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        }
        byte[] body = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Reply handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String decoded = URLDecoder.decode(path, "UTF-8");
        // Of the routes that match, the one with the fewest "{name}" parts wins (then the first
        // registered), so "v1/rides/my_rides" is taken before "v1/rides/{id}".
        Route best = null;
        Matcher bestMatch = null;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(decoded);
            if (route.method.equals(method) && m.matches() && (best == null || route.names.size() < best.names.size())) {
                best = route;
                bestMatch = m;
            }
        }
        if (best == null) {
            throw new ApiError(404, "404", "No such endpoint: " + method + " " + decoded);
        }
        Map<String, String> vars = new LinkedHashMap<>();
        for (int i = 0; i < best.names.size(); i++) {
            vars.put(best.names.get(i), bestMatch.group(i + 1));
        }
        byte[] raw = readAll(exchange.getRequestBody());
        Call call = new Call(this, exchange, vars, new String(raw, StandardCharsets.UTF_8));
        call.raw = raw;
        return best.handler.handle(call);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A reply; {@link #ok(Object)} wraps the data as {"response": data}, the shape the app's parsers read. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply ok(Object response) {
            try {
                return json(200, new JSONObject().put("response", response == null ? JSONObject.NULL : response));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static Reply json(int status, JSONObject body) {
            return new Reply(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String page) {
            return new Reply(200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply redirect(String location) {
            Reply r = new Reply(302, "text/html", new byte[0]);
            r.headers.put("Location", location);
            return r;
        }
    }
}
