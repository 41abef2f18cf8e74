/*
 * Shows one ticket as a conversation and keeps it current. onCreate draws the stored copy right
 * away, watches the ticket and note URIs through notesObserver, and asks MobihelpService to fetch
 * this ticket from the support desk. The service's notifyChange then fires the observer, which
 * calls loadNotes again. loadNotes rebuilds the notes list that the adapter shares, and closes the
 * screen once the ticket is no longer stored. A reply is saved locally as pending before the
 * request is sent, and the request carries the local row id so the service can update that same
 * row.
 */
package com.ralrolor.mobihelp.activity;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.adapter.ConversationAdapter;
import com.ralrolor.mobihelp.database.ArticleStore;
import com.ralrolor.mobihelp.database.TicketStore;
import com.ralrolor.mobihelp.model.Note;
import com.ralrolor.mobihelp.model.Ticket;
import com.ralrolor.mobihelp.service.registration.ServiceHelper;
import com.ralrolor.mobihelp.service.request.CloseTicketRequest;
import com.ralrolor.mobihelp.service.request.FetchTicketsRequest;
import com.ralrolor.mobihelp.service.request.MarkAsReadRequest;
import com.ralrolor.mobihelp.service.request.NotesRequest;
import com.ralrolor.mobihelp.util.MobihelpUtils;
import com.ralrolor.mobihelp.util.ViewUtils;
import com.ralrolor.mobihelp.util.image.ImageCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One conversation (extra ticket_id): the ticket's description with its attachment, then the
 * notes. Opening it marks the replies read; a reply is shown as pending until the support desk
 * has it; an open ticket can be closed.
 */
public class ConversationActivity extends AppCompatActivity implements View.OnClickListener {

	public static final String EXTRA_TICKET_ID = "ticket_id";

	private String ticketId;
	private TicketStore store;
	/**
	 * Owned here and shared with the adapter, so loadNotes clears and refills it in place and
	 * never replaces it; a new list would leave the adapter showing the old one.
	 */
	private final List<Note> notes = new ArrayList<Note>();
	private ConversationAdapter adapter;
	private EditText replyText;

	/**
	 * The Handler is made while the activity is being built on the main thread, so onChange, and
	 * with it loadNotes, runs on the UI thread where it may touch views.
	 */
	private final ContentObserver notesObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			loadNotes();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_conversation);
		ticketId = getIntent().getStringExtra(EXTRA_TICKET_ID);
		store = new TicketStore(this);
		replyText = (EditText) findViewById(R.id.mobihelp_reply_text);
		findViewById(R.id.mobihelp_reply_send).setOnClickListener(this);
		findViewById(R.id.mobihelp_close_ticket).setOnClickListener(this);

		// links to these articles become "view solution" spans
		Set<Long> solutionIds = new HashSet<Long>();
		// Only column 0, the article id, is read. The set is built once per screen, so articles
		// stored after this point are not turned into spans here.
		Cursor cursor = new ArticleStore(this).queryArticleIds();
		while (cursor.moveToNext()) {
			solutionIds.add(cursor.getLong(0));
		}
		cursor.close();
		adapter = new ConversationAdapter(this, notes, new ImageCache(), solutionIds);
		((ListView) findViewById(R.id.mobihelp_conversation_list)).setAdapter(adapter);

		// Both URIs are watched with descendants, so status changes such as a close and newly
		// stored notes both lead to a redraw.
		getContentResolver().registerContentObserver(TicketStore.TICKETS_URI, true, notesObserver);
		getContentResolver().registerContentObserver(TicketStore.NOTES_URI, true, notesObserver);
		// The stored data is shown first. The fetch below runs in the service, and when its result
		// is stored the observer calls loadNotes a second time.
		loadNotes();
		FetchTicketsRequest fetch = new FetchTicketsRequest();
		fetch.setTicketId(ticketId);
		ServiceHelper.sendRequest(this, fetch);
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(notesObserver);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	private void loadNotes() {
		Ticket ticket = store.queryTicketById(ticketId);
		if (ticket == null) {
			finish();
			return;
		}
		notes.clear();
		// The ticket's own description becomes the first entry: a note built here with the
		// ticket's creation time and attachment, marked incoming and with the same source value as
		// the user's replies.
		Note description = new Note();
		description.setBody(ticket.getDescription());
		description.setCreatedAt(ticket.getCreatedAt());
		description.setIncoming(true);
		description.setSource("0");
		description.setAttachmentFilePath(ticket.getAttachmentFilePath());
		notes.add(description);
		Cursor cursor = store.queryNotesByTicket(ticketId);
		notes.addAll(TicketStore.cursorToNotes(cursor));
		cursor.close();
		adapter.notifyDataSetChanged();

		// Views are only hidden here and never shown again, so once status 5 (closed) has been
		// seen, the screen stays without the reply bar and close button.
		boolean closed = "5".equals(ticket.getStatus());
		if (closed) {
			ViewUtils.hideView(findViewById(R.id.mobihelp_reply_bar));
			ViewUtils.hideView(findViewById(R.id.mobihelp_close_ticket));
		}
		// One MarkAsReadRequest covers the whole ticket, so the loop stops at the first unread
		// note. The service marks the notes read locally and notifies TICKETS_URI, which runs
		// loadNotes again.
		for (Note note : notes) {
			if (note.isUnread()) {
				MarkAsReadRequest read = new MarkAsReadRequest();
				read.setTicketId(ticketId);
				ServiceHelper.sendRequest(this, read);
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The close request is sent as is. The screen changes only when the service stores the
		// closed status and its notifyChange reaches loadNotes.
		if (view.getId() == R.id.mobihelp_close_ticket) {
			CloseTicketRequest close = new CloseTicketRequest();
			close.setTicketId(ticketId);
			ServiceHelper.sendRequest(this, close);
			return;
		}
		String text = replyText.getText().toString().trim();
		// Text that is empty or only spaces sends nothing and leaves the field as it is.
		if (text.isEmpty()) {
			return;
		}
		// Its result is ignored: the reply is stored and handed to the service either way, and the
		// service queues it for retry when the desk can't be reached.
		MobihelpUtils.isNetworkAvailable(this, true);
		Note note = new Note();
		note.setTicketId(ticketId);
		note.setBody(text);
		note.setCreatedAt(MobihelpUtils.currentDate());
		note.setIncoming(true);
		note.setPending(true);
		note.setSource("0");
		// The row is stored before the request so it appears at once as pending. Its local id goes
		// into the request so that sendNote can find this row and mark it sent.
		long localId = store.saveNote(note);
		NotesRequest request = new NotesRequest();
		request.setTicketId(ticketId);
		request.setText(text);
		request.setLocalNoteId(String.valueOf(localId));
		ServiceHelper.sendRequest(this, request);
		// The field is cleared only after the reply has been stored and handed off.
		replyText.setText("");
	}
}
