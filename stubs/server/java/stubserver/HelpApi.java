package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Part of the stub server (not the real support desk): the help library's support desk, reached at
 * the "ralrolor" domain of the app's configuration (this server). Its paths are at the root
 * (/mobihelp/...). Every call carries the app's key and secret (form or query "app_key",
 * "app_secret"), checked against that configuration; registration answers {status_code, status,
 * api_key, config: {acc_status}} with status_code 20 for an unknown app. A registered device
 * (table "help_devices", keyed by its device_uuid) sends its api_key in the X-Api-Key header and
 * keeps its own tickets ("help_tickets") and their notes ("help_notes": incoming true for the
 * user's, false for an agent's, which stays unread until mark_read). Solution folders
 * ("help_folders", each naming its category) and articles ("help_articles") come from the seed
 * data. An agent's reply is added by the desk side, not the app: POST
 * /mobihelp/desk/tickets/{id}/reply with the form field note[body].
 */
public class HelpApi implements StubServer.Api {

    @Override
    public void register(StubServer server) {
        server.post("/mobihelp/devices/register", call -> register(call, false));
        server.post("/mobihelp/devices/register_user", call -> register(call, true));
        server.get("/mobihelp/devices/app_config", HelpApi::appConfig);
        server.get("/mobihelp/solutions", HelpApi::solutions);
        server.get("/mobihelp/solutions/search", HelpApi::search);
        server.post("/mobihelp/articles/{id}/{vote}", HelpApi::vote);
        server.get("/mobihelp/tickets", HelpApi::tickets);
        server.post("/mobihelp/tickets", HelpApi::createTicket);
        server.get("/mobihelp/tickets/{id}/notes", HelpApi::notes);
        server.post("/mobihelp/tickets/{id}/notes", HelpApi::addNote);
        server.post("/mobihelp/tickets/{id}/close", HelpApi::close);
        server.post("/mobihelp/tickets/{id}/mark_read", HelpApi::markRead);
        server.post("/mobihelp/desk/tickets/{id}/reply", HelpApi::deskReply);
    }

    /** The desk's side: an agent answers a ticket (no device key; the desk is not the app), unread until the device marks it read. */
    static StubServer.Reply deskReply(Call call) throws Exception {
        String body = param(form(call), "note[body]");
        JSONObject ticket = call.store.get("help_tickets", call.var("id"));
        if (ticket == null || body == null || body.trim().isEmpty()) {
            throw ApiError.bad("A ticket id and note[body] are required");
        }
        ticket.put("updated_at", now());
        return json(new JSONObject().put("note", note(call.store.put("help_notes", new JSONObject().put("ticket_id", ticket.getString("id"))
                .put("body", body).put("incoming", false).put("source", 0).put("created_at", now()).put("read", false)))));
    }

    // ---------------------------------------------------------------- devices

    static StubServer.Reply register(Call call, boolean withUser) throws Exception {
        Map<String, List<String>> form = form(call);
        if (!appKnown(call, form)) {
            return json(status(20, "Unknown app"));
        }
        String uuid = param(form, "device_info[device_uuid]");
        if (uuid == null || uuid.isEmpty()) {
            throw ApiError.bad("device_info[device_uuid] is required");
        }
        JSONObject device = call.store.get("help_devices", uuid);
        if (device == null) {
            device = call.store.put("help_devices", new JSONObject().put("id", uuid)
                    .put("api_key", UUID.randomUUID().toString()).put("requester_id", call.store.newId()));
        }
        for (String field : new String[] {"make", "model", "platform", "os_ver", "app_ver", "gcm_id"}) {
            device.put(field, param(form, "device_info[" + field + "]"));
        }
        if (withUser) {
            device.put("name", param(form, "user[name]")).put("email", param(form, "user[email]"));
        }
        return json(status(0, "Registered").put("api_key", device.getString("api_key"))
                .put("config", new JSONObject().put("acc_status", true)));
    }

    /** The app's config; the asking device (X-Api-Key) keeps how often it asked ("config_fetches"). */
    static StubServer.Reply appConfig(Call call) throws Exception {
        if (!appKnown(call, form(call))) {
            return json(status(20, "Unknown app"));
        }
        JSONObject device = device(call);
        device.put("config_fetches", device.optInt("config_fetches") + 1);
        return json(status(0, "ok").put("config", new JSONObject().put("acc_status", true)));
    }

    // ---------------------------------------------------------------- solutions

    /** {categories: [{id, name, position, folders: [{id, name, position, articles: [article]}]}]} */
    static StubServer.Reply solutions(Call call) throws Exception {
        checkApp(call);
        Map<String, JSONObject> categories = new LinkedHashMap<>();
        for (JSONObject folder : sorted(call.store.table("help_folders").values(), "category_position", "position")) {
            JSONObject category = categories.get(folder.getString("category_id"));
            if (category == null) {
                category = new JSONObject().put("id", folder.getString("category_id")).put("name", folder.getString("category_name"))
                        .put("position", folder.getInt("category_position")).put("folders", new JSONArray());
                categories.put(folder.getString("category_id"), category);
            }
            JSONArray articles = new JSONArray();
            for (JSONObject article : sorted(call.store.table("help_articles").values(), "position")) {
                if (article.getString("folder_id").equals(folder.getString("id"))) {
                    articles.put(article(article).put("tags", article.optJSONArray("tags") == null ? new JSONArray() : article.getJSONArray("tags")));
                }
            }
            category.getJSONArray("folders").put(new JSONObject().put("id", folder.getString("id"))
                    .put("name", folder.getString("name")).put("position", folder.getInt("position")).put("articles", articles));
        }
        return json(new JSONObject().put("categories", new JSONArray(categories.values())));
    }

    /** Articles whose title or text holds the term, in the given category (all for 0 or none). */
    static StubServer.Reply search(Call call) throws Exception {
        checkApp(call);
        String term = call.param("term") == null ? "" : call.param("term").trim().toLowerCase(Locale.ROOT);
        String category = call.param("category_id");
        JSONArray hits = new JSONArray();
        for (JSONObject article : sorted(call.store.table("help_articles").values(), "position")) {
            JSONObject folder = call.store.get("help_folders", article.getString("folder_id"));
            boolean inCategory = category == null || category.equals("0") || (folder != null && category.equals(folder.getString("category_id")));
            String text = (article.getString("title") + " " + article.getString("description")).toLowerCase(Locale.ROOT);
            if (!term.isEmpty() && inCategory && text.contains(term)) {
                hits.put(article(article));
            }
        }
        return json(new JSONObject().put("articles", hits));
    }

    static StubServer.Reply vote(Call call) throws Exception {
        checkApp(call);
        JSONObject article = call.store.get("help_articles", call.var("id"));
        String vote = call.var("vote");
        if (article == null || !(vote.equals("thumbs_up") || vote.equals("thumbs_down"))) {
            throw new ApiError(404, "404", "No such article or vote");
        }
        article.put(vote, article.optInt(vote) + 1);
        return json(status(0, "ok").put("thumbs_up", article.optInt("thumbs_up")).put("thumbs_down", article.optInt("thumbs_down")));
    }

    static JSONObject article(JSONObject row) throws Exception {
        return new JSONObject().put("id", row.getString("id")).put("folder_id", row.getString("folder_id"))
                .put("title", row.getString("title")).put("description", row.getString("description"))
                .put("position", row.getInt("position"));
    }

    // ---------------------------------------------------------------- tickets

    /** {tickets: [ticket]}, the device's tickets, last updated first. */
    static StubServer.Reply tickets(Call call) throws Exception {
        JSONObject device = device(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject ticket : call.store.table("help_tickets").values()) {
            if (ticket.getString("device_id").equals(device.getString("id"))) {
                rows.add(ticket);
            }
        }
        rows.sort(Comparator.comparing((JSONObject t) -> t.optString("updated_at")).reversed());
        JSONArray tickets = new JSONArray();
        for (JSONObject ticket : rows) {
            tickets.put(ticket(ticket));
        }
        return json(new JSONObject().put("tickets", tickets));
    }

    static StubServer.Reply createTicket(Call call) throws Exception {
        JSONObject device = device(call);
        Map<String, List<String>> form = form(call);
        String subject = param(form, "helpdesk_ticket[subject]");
        String description = param(form, "helpdesk_ticket[description]");
        if (subject == null || subject.trim().isEmpty() || description == null || description.trim().isEmpty()) {
            throw ApiError.bad("Subject and description are required");
        }
        JSONObject customData = new JSONObject();
        for (String key : form.keySet()) {
            if (key.startsWith("custom_data[") && key.endsWith("]")) {
                customData.put(key.substring("custom_data[".length(), key.length() - 1), param(form, key));
            }
        }
        String name = param(form, "user[name]");
        String email = param(form, "user[email]");
        JSONObject ticket = call.store.put("help_tickets", new JSONObject().put("id", String.valueOf(call.store.newId()))
                .put("device_id", device.getString("id")).put("requester_id", device.get("requester_id"))
                .put("subject", subject).put("description", description).put("status", "2")
                .put("name", name == null || name.isEmpty() ? device.optString("name") : name)
                .put("email", email == null || email.isEmpty() ? device.optString("email") : email)
                .put("custom_data", customData).put("breadcrumbs", param(form, "helpdesk_ticket[breadcrumbs]"))
                .put("created_at", now()).put("updated_at", now()));
        StubServer.log("support ticket " + ticket.getString("id") + ": " + subject);
        return json(new JSONObject().put("ticket", ticket(ticket)));
    }

    /** {notes: [{note: {id, private, incoming, created_at, body, source, attachments}}]} */
    static StubServer.Reply notes(Call call) throws Exception {
        JSONObject ticket = ownTicket(call);
        JSONArray notes = new JSONArray();
        for (JSONObject note : call.store.table("help_notes").values()) {
            if (note.getString("ticket_id").equals(ticket.getString("id"))) {
                notes.put(new JSONObject().put("note", note(note)));
            }
        }
        return json(new JSONObject().put("notes", notes));
    }

    static StubServer.Reply addNote(Call call) throws Exception {
        JSONObject ticket = ownTicket(call);
        String body = param(form(call), "note[body]");
        if (body == null || body.trim().isEmpty()) {
            throw ApiError.bad("note[body] is required");
        }
        ticket.put("updated_at", now());
        JSONObject note = call.store.put("help_notes", new JSONObject().put("ticket_id", ticket.getString("id")).put("body", body)
                .put("incoming", true).put("source", 0).put("created_at", now()).put("read", true));
        return json(new JSONObject().put("note", note(note)));
    }

    static StubServer.Reply close(Call call) throws Exception {
        JSONObject ticket = ownTicket(call);
        ticket.put("status", "5").put("updated_at", now());
        return json(new JSONObject().put("ticket", ticket(ticket)));
    }

    /** Marks the agent's replies of the ticket read; answers how many were unread. */
    static StubServer.Reply markRead(Call call) throws Exception {
        JSONObject ticket = ownTicket(call);
        int marked = 0;
        for (JSONObject note : call.store.table("help_notes").values()) {
            if (note.getString("ticket_id").equals(ticket.getString("id")) && !note.optBoolean("read")) {
                note.put("read", true);
                marked++;
            }
        }
        return json(status(0, "ok").put("marked", marked));
    }

    static JSONObject ticket(JSONObject row) throws Exception {
        return new JSONObject().put("display_id", row.getString("id")).put("status", row.getString("status"))
                .put("subject", row.getString("subject")).put("description", row.getString("description"))
                .put("created_at", row.getString("created_at")).put("updated_at", row.getString("updated_at"))
                .put("requester_id", String.valueOf(row.get("requester_id")));
    }

    static JSONObject note(JSONObject row) throws Exception {
        return new JSONObject().put("id", String.valueOf(row.get("id"))).put("private", false)
                .put("incoming", row.getBoolean("incoming")).put("created_at", row.getString("created_at"))
                .put("body", row.getString("body")).put("source", row.optInt("source")).put("attachments", new JSONArray());
    }

    // ---------------------------------------------------------------- helpers

    /** The query parameters, and for a POST also the form body. */
    static Map<String, List<String>> form(Call call) throws Exception {
        Map<String, List<String>> form = new LinkedHashMap<>(call.query);
        if ("POST".equals(call.method)) {
            Call.parseForm(call.body, form);
        }
        return form;
    }

    static String param(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    static boolean appKnown(Call call, Map<String, List<String>> form) {
        JSONObject preferences = call.store.get("preferences", "android");
        JSONObject app = preferences == null ? null : preferences.optJSONObject("ralrolor");
        return app != null && app.optString("app_key").equals(param(form, "app_key"))
                && app.optString("app_secret").equals(param(form, "app_secret"));
    }

    static void checkApp(Call call) throws Exception {
        if (!appKnown(call, form(call))) {
            throw new ApiError(401, "401", "Unknown app");
        }
    }

    /** The registered device of the X-Api-Key header. */
    static JSONObject device(Call call) throws Exception {
        checkApp(call);
        String apiKey = call.header("X-Api-Key");
        for (JSONObject device : call.store.table("help_devices").values()) {
            if (device.getString("api_key").equals(apiKey)) {
                return device;
            }
        }
        throw new ApiError(401, "401", "Unknown device");
    }

    static JSONObject ownTicket(Call call) throws Exception {
        JSONObject device = device(call);
        JSONObject ticket = call.store.get("help_tickets", call.var("id"));
        if (ticket == null || !ticket.getString("device_id").equals(device.getString("id"))) {
            throw new ApiError(404, "404", "No such ticket");
        }
        return ticket;
    }

    static List<JSONObject> sorted(Iterable<JSONObject> rows, String... keys) {
        List<JSONObject> list = new ArrayList<>();
        rows.forEach(list::add);
        Comparator<JSONObject> order = Comparator.comparingInt(row -> row.optInt(keys[0]));
        for (int i = 1; i < keys.length; i++) {
            String key = keys[i];
            order = order.thenComparingInt(row -> row.optInt(key));
        }
        list.sort(order);
        return list;
    }

    static JSONObject status(int code, String status) throws Exception {
        return new JSONObject().put("status_code", code).put("status", status);
    }

    static StubServer.Reply json(JSONObject body) {
        return StubServer.Reply.json(200, body);
    }

    /** UTC, ISO 8601. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
