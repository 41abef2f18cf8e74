package stubserver;

import org.json.JSONObject;

/**
 * An error answer of the stub server, in the form the app's BaseDataParser.parseErrorData reads:
 * HTTP status 4xx/5xx with {"error": {"message", "code", "status_code", "meta": {"popup": {...}}}}.
 */
public class ApiError extends RuntimeException {

    final int status;
    final String code;
    JSONObject popup;

    public ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    /** Adds meta.popup {title, message, confirm_button_label, cancel_button_label}. */
    public ApiError popup(String title, String message, String confirm, String cancel) {
        try {
            popup = new JSONObject().put("title", title).put("message", message)
                    .put("confirm_button_label", confirm).put("cancel_button_label", cancel);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public static ApiError unauthorized() {
        return new ApiError(401, "401", "Your session has expired. Please sign in again.");
    }

    public static ApiError bad(String message) {
        return new ApiError(400, "400", message);
    }

    StubServer.Reply reply() {
        try {
            JSONObject error = new JSONObject().put("message", getMessage()).put("code", code).put("status_code", status);
            if (popup != null) {
                error.put("meta", new JSONObject().put("popup", popup));
            }
            return StubServer.Reply.json(status, new JSONObject().put("error", error));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
