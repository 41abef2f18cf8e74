/*
 * Runs the requests one at a time on the IntentService worker thread, in the order they arrive.
 * onHandleIntent decodes the request, replays the retry queue and dispatches through handle.
 * handle turns each request type into AppSettings changes, ApiClient calls, and TicketStore or
 * ArticleStore writes. It also reports whether the desk was reached; when a fresh request gets
 * false, it is stored as JSON in RetryMessageStore. A replay stops at the first request that still
 * fails, so queued requests keep their order. Stored changes are announced with notifyChange on
 * the store URIs so that open screens reload.
 */
package com.ralrolor.mobihelp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import com.ralrolor.mobihelp.FeedbackType;
import com.ralrolor.mobihelp.MobihelpCallbackStatus;
import com.ralrolor.mobihelp.UnreadUpdatesCallback;
import com.ralrolor.mobihelp.database.ArticleStore;
import com.ralrolor.mobihelp.database.RetryMessageStore;
import com.ralrolor.mobihelp.database.TicketStore;
import com.ralrolor.mobihelp.model.Article;
import com.ralrolor.mobihelp.model.Category;
import com.ralrolor.mobihelp.model.Folder;
import com.ralrolor.mobihelp.model.ItemType;
import com.ralrolor.mobihelp.model.Note;
import com.ralrolor.mobihelp.model.Tag;
import com.ralrolor.mobihelp.service.registration.AppConfigUpdater;
import com.ralrolor.mobihelp.service.registration.DeviceRegistrar;
import com.ralrolor.mobihelp.service.registration.ServiceHelper;
import com.ralrolor.mobihelp.service.request.AddBreadcrumbRequest;
import com.ralrolor.mobihelp.service.request.AddCustomDataRequest;
import com.ralrolor.mobihelp.service.request.ClearDataRequest;
import com.ralrolor.mobihelp.service.request.CloseTicketRequest;
import com.ralrolor.mobihelp.service.request.FetchSolutionsRequest;
import com.ralrolor.mobihelp.service.request.FetchTicketsRequest;
import com.ralrolor.mobihelp.service.request.FileDeletionRequest;
import com.ralrolor.mobihelp.service.request.InitializeRequest;
import com.ralrolor.mobihelp.service.request.MarkAsReadRequest;
import com.ralrolor.mobihelp.service.request.NotesRequest;
import com.ralrolor.mobihelp.service.request.PushNotificationRequest;
import com.ralrolor.mobihelp.service.request.TicketCreateRequest;
import com.ralrolor.mobihelp.service.request.UpdateUserInfoRequest;
import com.ralrolor.mobihelp.service.request.VotingRequest;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.AppSettings;
import com.ralrolor.mobihelp.util.HttpMethod;
import com.ralrolor.mobihelp.util.MobihelpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Carries out the requests ServiceHelper sends (extra "MobihelpServiceRequest", the request as
 * JSON), one at a time: registration and config, the user's details, custom data and breadcrumbs
 * kept for the next ticket, tickets and their notes, solution articles and votes. A request that
 * cannot reach the support desk is kept in RetryMessageStore and sent again, in order, before the
 * next request once the network is back.
 */
public class MobihelpService extends IntentService {

	/**
	 * volatile because it is written on the worker thread and read from other threads through
	 * isInitialized.
	 */
	private static volatile boolean initialized;

	private AppSettings settings;

	public MobihelpService() {
		super("MobihelpService");
	}

	/**
	 * True once an InitializeRequest has been handled in this process.
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Refreshes the tickets from the support desk when it can, then answers the number of unread
	 * replies stored on the device. Runs on the caller's thread.
	 */
	public static void fetchUnreadCount(Context context, AppSettings settings, UnreadUpdatesCallback callback) {
		MobihelpUtils.initialize(context);
		// Each condition guards the next, so fetchTickets runs only when not restricted,
		// registered and online. Example: offline, the callback gets STATUS_NETWORK_ERROR together
		// with the stored count.
		boolean refreshed = !settings.isRestricted() && settings.getBoolean("CONFIG_REGISTERED")
				&& MobihelpUtils.isNetworkAvailable(context, false) && fetchTickets(context, null);
		Cursor cursor = new TicketStore(context).queryUnreadCount();
		// An empty cursor counts as 0 unread.
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		callback.onResult(refreshed ? MobihelpCallbackStatus.STATUS_SUCCESS : MobihelpCallbackStatus.STATUS_NETWORK_ERROR, count);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		settings = new AppSettings(this);
		MobihelpUtils.initialize(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// ServiceHelper rebuilds the request object from its JSON. A null result ends the call
		// without replaying the queue.
		Object request = ServiceHelper.getObject(intent.getStringExtra("MobihelpServiceRequest"));
		if (request == null) {
			return;
		}
		// Registration comes before the queued requests, which need it; any other request waits
		// for the queued ones.
		boolean init = request instanceof InitializeRequest;
		if (init) {
			handle(request, true);
		}
		sendRetryMessages();
		if (!init) {
			handle(request, true);
		}
	}

	/**
	 * @return false when the support desk could not be reached (the request is then queued, if
	 *         queue is true)
	 */
	private boolean handle(Object request, boolean queue) {
		// Stays true for local-only requests, fetches and initialization, so those are never
		// queued. Only the desk calls that return false are queued.
		boolean sent = true;
		try {
			if (request instanceof InitializeRequest) {
				initialize((InitializeRequest) request);
			} else if (request instanceof UpdateUserInfoRequest) {
				sent = updateUserInfo((UpdateUserInfoRequest) request);
			} else if (request instanceof AddCustomDataRequest) {
				AddCustomDataRequest data = (AddCustomDataRequest) request;
				// Merges into the stored JSON object, so a repeated key replaces the older value.
				// Example: {"plan":"free"} plus key plan with value pro gives {"plan":"pro"}.
				settings.putString("CONFIG_CUSTOM_DATA", stored("CONFIG_CUSTOM_DATA").put(data.getKey(), data.getValue()).toString());
			} else if (request instanceof AddBreadcrumbRequest) {
				addBreadcrumb(((AddBreadcrumbRequest) request).getValue());
			} else if (request instanceof ClearDataRequest) {
				// Any other value clears the stored name and email instead.
				if (((ClearDataRequest) request).getDataToClear() == 202) {
					settings.putString("CONFIG_CUSTOM_DATA", null);
				} else {
					settings.putString("CONFIG_USER_NAME", null).putString("CONFIG_USER_EMAIL", null);
				}
			} else if (request instanceof TicketCreateRequest) {
				sent = createTicket((TicketCreateRequest) request);
			} else if (request instanceof FetchTicketsRequest) {
				// Offline or unregistered, a fetch is skipped and not queued.
				if (reachable()) {
					fetchTickets(this, ((FetchTicketsRequest) request).getTicketId());
				}
			} else if (request instanceof PushNotificationRequest) {
				if (reachable()) {
					fetchTickets(this, null);
				}
			} else if (request instanceof NotesRequest) {
				sent = sendNote((NotesRequest) request);
			} else if (request instanceof CloseTicketRequest) {
				sent = closeTicket(((CloseTicketRequest) request).getTicketId());
			} else if (request instanceof MarkAsReadRequest) {
				sent = markAsRead(((MarkAsReadRequest) request).getTicketId());
			} else if (request instanceof FetchSolutionsRequest) {
				fetchSolutions(((FetchSolutionsRequest) request).isForceLoad());
			} else if (request instanceof VotingRequest) {
				VotingRequest vote = (VotingRequest) request;
				// reachable() is checked first. The vote counts as sent once a valid answer comes
				// back, whether or not it holds an error.
				sent = reachable() && post("mobihelp/articles/" + vote.getArticleId() + (vote.isVote() ? "/thumbs_up" : "/thumbs_down")).isValid();
			} else if (request instanceof FileDeletionRequest) {
				// The result of delete is ignored.
				new File(((FileDeletionRequest) request).getFinalAttachmentFilePath()).delete();
			}
		} catch (JSONException e) {
			// sent keeps whatever value it had, so a request whose answer fails to parse usually
			// counts as sent and is not retried.
			Log.e("MOBIHELP", "Invalid answer to " + request.getClass().getSimpleName(), e);
		}
		// queue is false during replay, so a replayed request that fails again is not stored a
		// second time; its existing row stays.
		if (!sent && queue) {
			new RetryMessageStore(this).saveMessage(ServiceHelper.toJsonString(request), request.getClass().getSimpleName());
		}
		return sent;
	}

	private void sendRetryMessages() {
		// Offline, the queue is left untouched and the new request is handled alone.
		if (!MobihelpUtils.isNetworkAvailable(this, false)) {
			return;
		}
		RetryMessageStore store = new RetryMessageStore(this);
		Cursor cursor = store.queryAllRetryMessages();
		while (cursor.moveToNext()) {
			// Column 1 holds the request JSON and column 0 the row id used for deletion.
			Object request = ServiceHelper.getObject(cursor.getString(1));
			// A row that no longer decodes is deleted. A request that still can't reach the desk
			// stops the replay and keeps itself and every later row. Example: with rows A, B and C
			// where B fails, A is deleted while B and C stay.
			if (request != null && !handle(request, false)) {
				break;
			}
			store.deleteMessage(cursor.getInt(0));
		}
		cursor.close();
	}

	/**
	 * Stores the init config and the settings it carries, then registers the device (when the
	 * config is new or not yet registered) or refreshes the server's config, and prefetches the
	 * solution articles if asked to.
	 */
	private void initialize(InitializeRequest request) throws JSONException {
		DeviceRegistrar registrar = new DeviceRegistrar(this, settings);
		// A false result from syncConfig forces a new registration below.
		boolean unchanged = registrar.syncConfig(request);
		JSONObject config = request.getConfigJson();
		// Missing keys fall back: feedback type to NAME_AND_EMAIL_REQUIRED, review launch count to
		// -1, prefetch to true, and the others to empty or false.
		settings.putString("FEEDBACK_TYPE", config.optString("FEEDBACK_TYPE", FeedbackType.NAME_AND_EMAIL_REQUIRED.name()))
				.putString("APP_STORE_REVIEW_URL", config.optString("APP_STORE_REVIEW_URL"))
				.putInt("LAUNCH_COUNT_FOR_REVIEW", config.optInt("LAUNCH_COUNT_FOR_REVIEW", -1));
		settings.putBoolean("PREFETCH_SOLUTIONS", config.optBoolean("PREFETCH_SOLUTIONS", true));
		settings.putBoolean("AUTOREPLY", config.optBoolean("AUTOREPLY"));
		settings.putBoolean("CONFIG_ENHANCED_PRIVACY_MODE_ENABLED", config.optBoolean("CONFIG_ENHANCED_PRIVACY_MODE_ENABLED"));
		try {
			// Offline, the settings are still stored and the service still counts as initialized;
			// registration then happens in reachable() on a later request.
			if (MobihelpUtils.isNetworkAvailable(this, false)) {
				if (!unchanged || !settings.getBoolean("CONFIG_REGISTERED")) {
					registrar.registerDevice();
				} else {
					new AppConfigUpdater(settings).fetchConfig();
				}
				if (settings.getBoolean("PREFETCH_SOLUTIONS")) {
					fetchSolutions(false);
				}
			}
		} finally {
			// In finally, so the flag is set even when registration or the prefetch throws.
			initialized = true;
		}
	}

	/**
	 * Whether the support desk can be called now: the network is up and the device registered
	 * (it is registered first if need be).
	 */
	private boolean reachable() {
		if (!MobihelpUtils.isNetworkAvailable(this, false)) {
			return false;
		}
		// Registration needs a domain. Without one the device stays unregistered and this returns
		// false.
		if (!settings.getBoolean("CONFIG_REGISTERED") && settings.getDomain() != null) {
			new DeviceRegistrar(this, settings).registerDevice();
		}
		return settings.getBoolean("CONFIG_REGISTERED");
	}

	/**
	 * Keeps the name or email and sends both to the support desk. Its codes 20 (app removed) and
	 * 30 (account suspended) restrict the SDK.
	 */
	private boolean updateUserInfo(UpdateUserInfoRequest request) {
		// A null name or email keeps the stored one; the stored pair is always sent together.
		if (request.getName() != null) {
			settings.putString("CONFIG_USER_NAME", request.getName());
		}
		if (request.getEmail() != null) {
			settings.putString("CONFIG_USER_EMAIL", request.getEmail());
		}
		// Returning false queues the request. The replay stores the same values again and then
		// sends them.
		if (settings.getDomain() == null || !MobihelpUtils.isNetworkAvailable(this, false)) {
			return false;
		}
		int status = new DeviceRegistrar(this, settings).registerUser(settings.getString("CONFIG_USER_NAME"),
				settings.getString("CONFIG_USER_EMAIL"));
		if (status == 20) {
			settings.putBoolean("CONFIG_APP_DELETED", true);
		} else if (status == 30) {
			settings.putBoolean("CONFIG_ACCOUNT_SUSPENDED", true);
		}
		// Any other status code also counts as sent.
		return true;
	}

	private void addBreadcrumb(String crumb) throws JSONException {
		// Missing breadcrumbs start as an empty array.
		JSONArray crumbs = new JSONArray(settings.getString("CONFIG_BREADCRUMBS") == null ? "[]" : settings.getString("CONFIG_BREADCRUMBS"));
		crumbs.put(crumb);
		JSONArray kept = new JSONArray();
		// Keeps only the newest 50. Example: 50 stored plus one new makes 51, so copying starts at
		// index 1 and the oldest one is dropped.
		for (int i = Math.max(0, crumbs.length() - 50); i < crumbs.length(); i++) {
			kept.put(crumbs.get(i));
		}
		settings.putString("CONFIG_BREADCRUMBS", kept.toString());
	}

	/**
	 * A missing key gives an empty object. Stored text that is not a JSON object throws
	 * JSONException, which handle logs.
	 */
	private JSONObject stored(String key) throws JSONException {
		String json = settings.getString(key);
		return json == null ? new JSONObject() : new JSONObject(json);
	}

	/**
	 * Creates the ticket with the user's details, the custom data and the breadcrumbs, and stores
	 * it with the local attachment path.
	 */
	private boolean createTicket(TicketCreateRequest request) throws JSONException {
		// Checked before the user details are stored, so a queued ticket stores them when it is
		// replayed.
		if (!reachable()) {
			return false;
		}
		if (request.getUsername() != null) {
			settings.putString("CONFIG_USER_NAME", request.getUsername());
		}
		if (request.getEmail() != null) {
			settings.putString("CONFIG_USER_EMAIL", request.getEmail());
		}
		ApiRequest api = request("mobihelp/tickets");
		api.addParam("helpdesk_ticket[subject]", request.getSubject());
		api.addParam("helpdesk_ticket[description]", request.getDescription());
		// Both values come from settings, so a ticket sent without a name and email still carries
		// any that were stored earlier.
		api.addParam("user[name]", settings.getString("CONFIG_USER_NAME"));
		api.addParam("user[email]", settings.getString("CONFIG_USER_EMAIL"));
		JSONObject customData = stored("CONFIG_CUSTOM_DATA");
		for (Iterator<String> keys = customData.keys(); keys.hasNext(); ) {
			String key = keys.next();
			// Each custom key is sent as custom_data[key]; getString turns values that are not
			// strings into text.
			api.addParam("custom_data[" + key + "]", customData.getString(key));
		}
		if (settings.getString("CONFIG_BREADCRUMBS") != null) {
			api.addParam("helpdesk_ticket[breadcrumbs]", settings.getString("CONFIG_BREADCRUMBS"));
		}
		ApiResponse response = ApiClient.INSTANCE.sendRequest(api, HttpMethod.POST);
		// No valid answer is the only case in which the ticket is queued.
		if (!response.isValid()) {
			return false;
		}
		// An error answer is logged and counted as sent, so it is not retried.
		if (response.hasError()) {
			Log.e("MOBIHELP", "Ticket not created: " + response);
			return true;
		}
		JSONObject ticket = response.getJson().getJSONObject("ticket");
		if (request.getAttachmentFilePath() != null) {
			// The local attachment path is stored inside the ticket's JSON under EXTRA_FILE_PATH.
			ticket.put("EXTRA_FILE_PATH", request.getAttachmentFilePath());
		}
		new TicketStore(this).insertTicket(ticket);
		return true;
	}

	/**
	 * Stores the tickets of this device and the notes of each (or of the given ticket only).
	 *
	 * @return false when the support desk could not be reached
	 */
	static boolean fetchTickets(Context context, String ticketId) {
		TicketStore store = new TicketStore(context);
		try {
			ApiResponse response = ApiClient.INSTANCE.fetch(request("mobihelp/tickets"));
			// No valid answer returns false, and an error answer returns true; both return before
			// anything is stored or notified.
			if (!response.isValid() || response.hasError()) {
				return response.isValid();
			}
			JSONArray tickets = response.getJson().getJSONArray("tickets");
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < tickets.length(); i++) {
				JSONObject ticket = tickets.getJSONObject(i);
				String id = ticket.getString("display_id");
				// display_id decides between insert and update, so fetching a ticket again updates
				// its row.
				if (store.queryTicketById(id) == null) {
					store.insertTicket(ticket);
				} else {
					store.updateTicket(ticket);
				}
				// Every ticket is stored, but notes are fetched only for ticketId, or for all
				// tickets when it is null.
				if (ticketId == null || ticketId.equals(id)) {
					ids.add(id);
				}
			}
			for (String id : ids) {
				response = ApiClient.INSTANCE.fetch(request("mobihelp/tickets/" + id + "/notes"));
				if (!response.isValid()) {
					// Losing the connection part-way returns false without notifying; tickets and
					// notes saved up to then stay stored.
					return false;
				}
				// An error answer for one ticket's notes skips only that ticket.
				if (!response.hasError()) {
					store.saveNotes(response.getJson().getJSONArray("notes"), id);
				}
			}
		} catch (JSONException e) {
			// A JSON error is logged and falls through to the notifications, so the call still
			// returns true.
			Log.e("MOBIHELP", "Invalid tickets", e);
		}
		// Both URIs are notified so that the ticket list and open conversations reload.
		context.getContentResolver().notifyChange(TicketStore.TICKETS_URI, null);
		context.getContentResolver().notifyChange(TicketStore.NOTES_URI, null);
		return true;
	}

	/**
	 * Sends a reply and marks its local note (localNoteid) as sent under the server's note id.
	 */
	@SuppressWarnings("unchecked")
	private boolean sendNote(NotesRequest request) throws JSONException {
		if (!reachable()) {
			return false;
		}
		ApiRequest api = request("mobihelp/tickets/" + request.getTicketId() + "/notes");
		api.addParam("note[body]", request.getText());
		ApiResponse response = ApiClient.INSTANCE.sendRequest(api, HttpMethod.POST);
		if (!response.isValid()) {
			return false;
		}
		if (response.hasError()) {
			Log.e("MOBIHELP", "Reply not sent: " + response);
			return true;
		}
		JSONObject sent = response.getJson().getJSONObject("note");
		TicketStore store = new TicketStore(this);
		Cursor cursor = store.queryNotesByTicket(request.getTicketId());
		// The pending note is found by matching its id against the localNoteId that
		// ConversationActivity sent. It then gets the server's id and time and is marked no longer
		// pending.
		for (Note note : (List<Note>) TicketStore.cursorToNotes(cursor)) {
			if (note.getId().equals(request.getLocalNoteId())) {
				note.setNoteId(sent.getString("id"));
				note.setPending(false);
				note.setCreatedAt(MobihelpUtils.formatDate(sent.getString("created_at")));
				store.saveNote(note);
			}
		}
		// Closed only after cursorToNotes has read it.
		cursor.close();
		return true;
	}

	private boolean closeTicket(String ticketId) {
		if (!reachable()) {
			return false;
		}
		ApiResponse response = post("mobihelp/tickets/" + ticketId + "/close");
		// Only a successful close marks the ticket closed locally and notifies. An error answer
		// counts as sent and leaves the ticket open.
		if (response.isValid() && !response.hasError()) {
			new TicketStore(this).markTicketClosed(ticketId);
			getContentResolver().notifyChange(TicketStore.TICKETS_URI, null);
		}
		return response.isValid();
	}

	/**
	 * Marks the ticket's replies read on the device at once, then tells the support desk.
	 */
	private boolean markAsRead(String ticketId) {
		// Marked read locally first, so the unread count drops even offline; only the desk call is
		// queued.
		new TicketStore(this).markNotesRead(ticketId);
		getContentResolver().notifyChange(TicketStore.TICKETS_URI, null);
		return reachable() && post("mobihelp/tickets/" + ticketId + "/mark_read").isValid();
	}

	/**
	 * Replaces the stored categories, folders, articles and tags with the support desk's, at most
	 * once a day unless forced.
	 */
	private void fetchSolutions(boolean force) throws JSONException {
		Time last = settings.getTime("CONFIG_SOLUTIONS_UPDATE_TIME");
		// 24 * 3600000 ms is one day. Example: if not forced, a last fetch 23 hours ago returns at
		// once, while 25 hours ago fetches. A forced call always fetches.
		if (!force && last != null && System.currentTimeMillis() - last.toMillis(true) < 24 * 3600000L) {
			return;
		}
		ApiResponse response = ApiClient.INSTANCE.fetch(request("mobihelp/solutions"));
		// A failed fetch leaves the stored articles and the update time as they were.
		if (!response.isValid() || response.hasError()) {
			return;
		}
		ArticleStore store = new ArticleStore(this);
		JSONArray categories = response.getJson().getJSONArray("categories");
		// The old data is deleted only after the categories array has been read. The update time
		// is written only after the whole loop has finished.
		store.deleteAll();
		for (int c = 0; c < categories.length(); c++) {
			JSONObject categoryJson = categories.getJSONObject(c);
			Category category = new Category().setId(categoryJson.getString("id")).setName(categoryJson.getString("name"))
					.setPosition(categoryJson.getString("position"));
			store.saveCategory(category);
			JSONArray folders = categoryJson.getJSONArray("folders");
			for (int f = 0; f < folders.length(); f++) {
				JSONObject folderJson = folders.getJSONObject(f);
				store.saveFolder(new Folder().setId(folderJson.getString("id")).setName(folderJson.getString("name"))
						.setPosition(folderJson.getString("position")).setCategory(category));
				JSONArray articlesJson = folderJson.getJSONArray("articles");
				List<Article> articles = new ArrayList<Article>();
				List<Tag> tags = new ArrayList<Tag>();
				for (int a = 0; a < articlesJson.length(); a++) {
					JSONObject articleJson = articlesJson.getJSONObject(a);
					String id = articleJson.getString("id");
					articles.add(new Article().setId(id).setFolderId(folderJson.getString("id"))
							.setTitle(articleJson.getString("title")).setDescription(articleJson.getString("description"))
							.setPosition(articleJson.getInt("position")));
					JSONArray tagNames = articleJson.optJSONArray("tags");
					for (int t = 0; tagNames != null && t < tagNames.length(); t++) {
						// Tags are stored in lowercase and linked to the article id.
						tags.add(new Tag(tagNames.getString(t).toLowerCase(), id, ItemType.ARTICLE));
					}
				}
				store.saveArticles(articles);
				store.saveTags(tags);
			}
		}
		// Notifies once, after every category has been saved.
		store.notifyArticlesChanged();
		settings.putCurrentTime("CONFIG_SOLUTIONS_UPDATE_TIME");
	}

	private static ApiRequest request(String path) {
		// Every desk path gets the same fixed query string and the default params.
		ApiRequest request = new ApiRequest(path + "?format=json&pt=android&sv=1.5.4");
		request.addDefaultParams();
		return request;
	}

	private static ApiResponse post(String path) {
		return ApiClient.INSTANCE.sendRequest(request(path), HttpMethod.POST);
	}
}
