/*
 * Collects a new ticket and hands it to MobihelpService as a TicketCreateRequest. The stored
 * feedback type decides which fields are shown and checked: name and email are hidden for
 * ANONYMOUS and required for NAME_AND_EMAIL_REQUIRED. A picked image is copied by AttachmentUtil
 * and only the copy's path is kept. That copy either goes with the ticket, or is deleted through a
 * FileDeletionRequest when the user backs out.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrolor.mobihelp.FeedbackType;
import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.service.registration.ServiceHelper;
import com.ralrolor.mobihelp.service.request.FileDeletionRequest;
import com.ralrolor.mobihelp.service.request.TicketCreateRequest;
import com.ralrolor.mobihelp.util.AppSettings;
import com.ralrolor.mobihelp.util.ViewUtils;
import com.ralrolor.mobihelp.util.attachment.AttachmentUtil;

/**
 * The feedback form: subject and description (prefilled from the extras ticket_subject and
 * ticket_desc), an optional picture, and the user's name and email unless the feedback type is
 * ANONYMOUS. Sending creates a ticket through MobihelpService.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Request code for the image picker, checked again in onActivityResult.
	 */
	private static final int PICK_ATTACHMENT = 1;

	private AppSettings settings;
	private FeedbackType feedbackType;
	private EditText subject;
	private EditText description;
	private EditText name;
	private EditText email;
	private Button attach;
	/**
	 * Path of the app's copy of the picked image; null when nothing was picked or the copy failed.
	 */
	private String attachmentPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobihelp_activity_feedback);
		settings = new AppSettings(this);
		subject = (EditText) findViewById(R.id.mobihelp_feedback_subject);
		description = (EditText) findViewById(R.id.mobihelp_feedback_description);
		name = (EditText) findViewById(R.id.mobihelp_feedback_name);
		email = (EditText) findViewById(R.id.mobihelp_feedback_email);
		attach = (Button) findViewById(R.id.mobihelp_feedback_attach);
		attach.setOnClickListener(this);
		findViewById(R.id.mobihelp_feedback_send).setOnClickListener(this);

		subject.setText(getIntent().getStringExtra("ticket_subject"));
		description.setText(getIntent().getStringExtra("ticket_desc"));
		// Prefilled from the name and email the service stored from earlier tickets or user-info
		// updates.
		name.setText(settings.getString("CONFIG_USER_NAME"));
		email.setText(settings.getString("CONFIG_USER_EMAIL"));
		// Enum.valueOf throws NullPointerException when the value is unset and
		// IllegalArgumentException for an unknown name; both cases fall back to the strictest
		// type.
		try {
			feedbackType = FeedbackType.valueOf(settings.getString("FEEDBACK_TYPE"));
		} catch (RuntimeException e) {
			feedbackType = FeedbackType.NAME_AND_EMAIL_REQUIRED;
		}
		if (feedbackType == FeedbackType.ANONYMOUS) {
			ViewUtils.hideView(name);
			ViewUtils.hideView(email);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == attach) {
			// Opens any image picker. The result comes back to onActivityResult under
			// PICK_ATTACHMENT.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_ATTACHMENT);
		} else if (isValid()) {
			TicketCreateRequest request = new TicketCreateRequest();
			request.setSubject(subject.getText().toString().trim());
			request.setDescription(description.getText().toString().trim());
			// Anonymous feedback leaves username and email null. createTicket then keeps whatever
			// name and email are already stored instead of overwriting them.
			if (feedbackType != FeedbackType.ANONYMOUS) {
				request.setUsername(name.getText().toString().trim());
				request.setEmail(email.getText().toString().trim());
			}
			request.setAttachmentFilePath(attachmentPath);
			ServiceHelper.sendRequest(this, request);
			// In restricted mode no confirmation is shown, but the request has already been sent.
			if (!settings.isRestricted()) {
				Toast.makeText(this, R.string.mobihelp_feedback_sent, Toast.LENGTH_SHORT).show();
			}
			attachmentPath = null;
			finish();
		}
	}

	private boolean isValid() {
		// Uses & rather than && so both fields are always checked, and both get their error marks
		// on the same tap.
		boolean valid = required(subject) & required(description);
		// Name and email are checked only for NAME_AND_EMAIL_REQUIRED.
		if (feedbackType == FeedbackType.NAME_AND_EMAIL_REQUIRED) {
			valid &= required(name);
			// An empty email gets only the required error. A non-empty email that fails
			// Patterns.EMAIL_ADDRESS, such as "user@", gets the email error instead.
			if (required(email) && !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
				email.setError(getString(R.string.mobihelp_error_email));
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * Trims before testing, so spaces alone count as empty. The error is set on the field itself
	 * so the message shows next to it.
	 */
	private boolean required(EditText field) {
		if (field.getText().toString().trim().isEmpty()) {
			field.setError(getString(R.string.mobihelp_error_required));
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a URI, leaves any earlier attachment as it was.
		if (requestCode == PICK_ATTACHMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// Returns null when the copy fails; the button label changes only when a path came
			// back.
			attachmentPath = AttachmentUtil.saveAttachment(this, data.getData());
			if (attachmentPath != null) {
				attach.setText(R.string.mobihelp_attachment_added);
			}
		}
	}

	/**
	 * Leaving without sending drops the copy of the picked picture.
	 */
	@Override
	public void onBackPressed() {
		// The file is deleted by the service, off the UI thread.
		if (attachmentPath != null) {
			FileDeletionRequest request = new FileDeletionRequest();
			request.setFinalAttachmentFilePath(attachmentPath);
			ServiceHelper.sendRequest(this, request);
		}
		super.onBackPressed();
	}
}
