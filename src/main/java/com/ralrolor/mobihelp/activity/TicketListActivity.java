/*
 * Lists the stored tickets through a SimpleCursorAdapter. The subject is written directly, and the
 * status plus unread count are written by a ViewBinder. loadTickets takes a fresh unread map and a
 * fresh cursor on each resume and each change to TICKETS_URI. The map is replaced before the
 * cursor because binding reads it. Entry also sends a FetchTicketsRequest, and the service's
 * notifyChange redraws the list once the result is stored. A row's adapter id is the ticket's _id,
 * which is handed on to ConversationActivity.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.database.TicketStore;
import com.ralrolor.mobihelp.service.registration.ServiceHelper;
import com.ralrolor.mobihelp.service.request.FetchTicketsRequest;

import java.util.Map;

/**
 * The user's conversations (tickets closed more than two days ago are hidden), each with its
 * status and number of unread replies; refreshed from the support desk on entry. A row opens the
 * conversation.
 */
public class TicketListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	private TicketStore store;
	private SimpleCursorAdapter adapter;
	/**
	 * Maps a ticket's _id to its unread count. Values are cast to String and parsed; a ticket
	 * without an entry shows no count.
	 */
	private Map unreadCounts;
	private View emptyView;

	private final ContentObserver ticketsObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			loadTickets();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_ticket_list);
		store = new TicketStore(this);
		emptyView = findViewById(R.id.mobihelp_empty_text);
		// Starts without a cursor until loadTickets runs. Flag 0 turns off the adapter's own
		// requery and content observer, so ticketsObserver and onResume drive every refresh.
		adapter = new SimpleCursorAdapter(this, R.layout.mobihelp_listitem_ticket, null,
				new String[]{"subject", "status"},
				new int[]{R.id.mobihelp_ticket_listitem_subject, R.id.mobihelp_ticket_listitem_status}, 0);
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int column) {
				// Returning false lets the adapter write the subject text itself.
				if (view.getId() != R.id.mobihelp_ticket_listitem_status) {
					return false;
				}
				((TextView) view).setText(statusText(cursor.getString(column),
						(String) unreadCounts.get(cursor.getString(cursor.getColumnIndex("_id")))));
				return true;
			}
		});
		ListView list = (ListView) findViewById(R.id.mobihelp_ticket_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		getContentResolver().registerContentObserver(TicketStore.TICKETS_URI, true, ticketsObserver);
		// The refresh runs in the service off the UI thread; onResume shows the stored tickets in
		// the meantime.
		ServiceHelper.sendRequest(this, new FetchTicketsRequest());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen comes back, in addition to observer changes.
		loadTickets();
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(ticketsObserver);
		// changeCursor(null) closes the last cursor the adapter held.
		adapter.changeCursor(null);
		super.onDestroy();
	}

	private void loadTickets() {
		unreadCounts = store.getUnreadCountsByTicket();
		// changeCursor closes the previous cursor, so each reload releases the old one.
		adapter.changeCursor(store.queryVisibleTickets());
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Status 4 is resolved and 5 closed; any other is open.
	 */
	private String statusText(String status, String unread) {
		String text = getString("5".equals(status) ? R.string.mobihelp_ticket_status_closed
				: "4".equals(status) ? R.string.mobihelp_ticket_status_resolved : R.string.mobihelp_ticket_status_open);
		// Example: status "4" with unread "2" gives the resolved text, then " · ", then the unread
		// string formatted with 2. A null count gives the status text alone.
		return unread == null ? text : text + " · " + getString(R.string.mobihelp_ticket_unread, Integer.parseInt(unread));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ConversationActivity.class);
		// SimpleCursorAdapter takes the row id from the _id column; it is passed on as the string
		// ticket id.
		intent.putExtra(ConversationActivity.EXTRA_TICKET_ID, String.valueOf(id));
		startActivity(intent);
	}
}
