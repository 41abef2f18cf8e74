/*
 * Shows a user's reviews in a list under a rating-breakdown header, and lets the viewer reply to a
 * review, edit a comment or edit a review. onCreate and onNewIntent read userId and userName from
 * the extras (or from saved state) into initView, which binds the views and calls executeQuery.
 * executeQuery hands the reviews URL to JsonReviewListParser with this activity as listener, and
 * dataReceived fills the adapter and the header. Adding or updating a comment goes through the
 * same parser; a reported comment result reloads the whole list. A "Running" flag in this
 * activity's own shared preferences is set true on create and resume and false on stop, and
 * isActivityRunning reads it.
 */
package com.draveto.profile;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.NegativeScenarioView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

import org.json.JSONObject;

/**
 * Serves as the error view's retry listener, the adapter's action listener and the parser's data
 * listener, so all these callbacks arrive on this one instance.
 */
public class AllReviewActivity extends RydeBaseActivity implements com.draveto.commonui.NegativeScenarioView.TryAgainClickListener, AllReviewListAdapter.ReviewActionListener,ReviewListDataListener {

		private NegativeScenarioView errorView;
		ListView listView;
		private String userId;
		private String userName;
		private Activity activity;
		AllReviewListAdapter adapter;
		/**
		 * Default header text, used whenever userName is null or blank.
		 */
		private String activityTitle = "All Reviews";

		@Override
		public void setTag() {
			tag = AllReviewActivity.class.getSimpleName();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The flag is written before any query starts, so isActivityRunning already reports
			// true when parser callbacks arrive.
			getSharedPreferences(AllReviewActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
			Utils.sendNotificationClicked(this, getIntent());

			setContentView(R.layout.all_review_activity_layout);
			activity = this;
			// Runs before initView, so userName has not yet been read from the extras here;
			// dataReceived may later replace the title with the rateable user name from the
			// response.
			createActionBar();

			// Intent extras win over saved state; if neither exists, no views are bound and no
			// query runs.
			if (getIntent() != null && getIntent().getExtras() != null) {
				initView(getIntent().getExtras());
			} else if (savedInstanceState != null) {
				// onSaveInstanceState stores only userId, so a view restored from state has a null
				// userName.
				initView(savedInstanceState);
			}
			JSONObject hashMap = new JSONObject();
			Analytics.sendEvent(activity, hashMap, 0, "user_profile_all_reviews_tap");
		}


		@Override
		protected void onNewIntent(final Intent intent) {
			super.onNewIntent(intent);

			if (intent != null && intent.getExtras() != null) {
				Utils.sendNotificationClicked(this, intent);
				initView(intent.getExtras());
			}
		}

		private void initView(final Bundle bundle) {

			if (bundle != null) {
				userId = bundle.getString("userId");
				userName = bundle.getString("userName");
			}
			// Views are bound and the retry listener is set before executeQuery, which changes the
			// visibility of both views.
			listView = (ListView) findViewById(R.id.reviewListView);
			errorView = (NegativeScenarioView) findViewById(R.id.errorView);
			errorView.setTryAgainClickListener(AllReviewActivity.this);
			executeQuery();
		}


		@Override
		protected void onResume() {
			getSharedPreferences(AllReviewActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit().putBoolean("Running", true).commit();
			super.onResume();
		}

		@Override
		protected void onStop() {
			super.onStop();
			// Cleared on stop rather than pause, so the flag stays true while the activity is only
			// partly hidden.
			getSharedPreferences(AllReviewActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit().putBoolean("Running", false).commit();
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("userId", userId);
		}


		/**
		 * The title span covers the whole text with the title font; setActivityTitle applies the
		 * same styling to a later title.
		 */
		private void createActionBar() {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if (!Utils.isNullOrWhiteSpace(userName)) {
				activityTitle = userName;
			}
			SpannableStringBuilder title = new SpannableStringBuilder(activityTitle);
			title.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			getSupportActionBar().setTitle(title);
		}

	private void setActivityTitle(final String title){
		SpannableStringBuilder spannablTitle = new SpannableStringBuilder(title);
		spannablTitle.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, spannablTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(spannablTitle);
	}
	public void executeQuery() {
			// Both views are hidden while loading; dataReceived or showNoInternetConnection
			// decides which one becomes visible again.
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			showProgressDialog();
			if (Utils.isNetworkAvailable(getApplicationContext())) {
				new JsonReviewListParser().getReviewsList(this,this, QueryBuilder.getReviewsListApiUrl(userId),WriteReviewActivity.QUERY_TYPE.REVIEW_LIST);
			} else {
				showNoInternetConnection();
			}
		}

		@Override
		public void dataReceived(final ErrorData errorData, final ReviewListSection reviewResponse) {
			// The progress dialog is dismissed before the finishing check, so it never outlives a
			// closing activity.
			dismissDialog();
			if(isFinishing()){
				return;
			}
			// An error message takes priority over any response body, and the error view replaces
			// the list.
			if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
				Utils.showErrorMessage(this, errorData.getMessage());
				showNoResultFound();
			} else if (reviewResponse != null) {

				listView.setVisibility(View.VISIBLE);
				if(!Utils.isNullOrWhiteSpace(reviewResponse.getRateableUserName())){
					setActivityTitle(reviewResponse.getRateableUserName());
				}
				// A response whose review list is null shows the list view but leaves the old
				// adapter and header in place.
				if (reviewResponse.getReviewList() != null) {
					adapter = new AllReviewListAdapter(activity, reviewResponse.getReviewList());
					adapter.setReviewActionListener(this);
					if(reviewResponse.getRatingBreakup()!=null) {
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						// The header is inflated and added once and then reused, so later reloads
						// only refresh its contents. On the first load it is added before
						// setAdapter, which older Android versions require.
						if (ratingHeaderView == null) {
							ratingHeaderView =inflater.inflate(R.layout.layout_storeapp_storeratings, null, false);
							listView.addHeaderView(ratingHeaderView);
						}
						showRatingStatisticsComponent(ratingHeaderView, reviewResponse.getTitle(), reviewResponse.getRatingBreakup());
					}
					listView.setAdapter(adapter);
				}
			} else {
				showNoResultFound();
			}
		}

		/**
		 * Null until the first response that carries a rating breakup.
		 */
		private View ratingHeaderView;

	/**
	 * Sends the review id and message as a new comment; a result that carries a review triggers a
	 * full reload.
	 */
	public void executeAddCommentQuery(final String id,final String message) {
			errorView.setVisibility(View.GONE);
			showProgressDialog();
			if (Utils.isNetworkAvailable(getApplicationContext())) {
				new JsonReviewListParser().addReviewComment(this,this,this,QueryBuilder.getAddCommentApiUrl(), QueryBuilder.getAddCommentPayload(id,message),WriteReviewActivity.QUERY_TYPE.ADD_COMMENT);
			} else {
				showNoInternetConnection();
			}
		}
		/**
		 * reviewId picks the edit URL, while id (the comment's own id) goes into the payload. The
		 * request is tagged with the same ADD_COMMENT query type as an add.
		 */
		public void executeUpdateCommentQuery(final String reviewId,final String id,final String message) {
			errorView.setVisibility(View.GONE);
			showProgressDialog();
			if (Utils.isNetworkAvailable(getApplicationContext())) {
				new JsonReviewListParser().updateReview(this,this,QueryBuilder.getEditCommentApiUrl(reviewId), QueryBuilder.getUpdateCommentPayload(id,message),WriteReviewActivity.QUERY_TYPE.ADD_COMMENT);
			} else {
				showNoInternetConnection();
			}
		}


	@Override
	public void dataReceivedForCommentAdded(ErrorData errorData, ReviewListSection.Review reviewSection) {
		dismissDialog();
		if(isFinishing()){
			return;
		}
		// The error is shown, but a non-null review in the same result is still treated as a
		// success.
		if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage())) {
			Utils.showErrorMessage(this, errorData.getMessage());
		}
		if (reviewSection != null) {
			// The analytics event is built from the reply text, then the list is reloaded so the
			// new comment appears.
			Analytics.sendEvent(AllReviewActivity.this,AllReviewListAdapter.getReplyCreated(reviewSection.getMessage()), 0, "review_rating_usage_reply_created");

			Utils.showSuccessMessage(this, "Comment Submitted Successfully");
			executeQuery();
		}
	}



	@Override
	public void dataReceivedForReviewSubmitted(ErrorData errorData, ReviewListSection.Review reviewListSection) {
		// Reloads whether or not an error was reported.
		executeQuery();
	}

		public void showNoInternetConnection() {
			// Dismisses the progress dialog that executeQuery and the comment queries show before
			// checking the network.
			dismissDialog();
			listView.setVisibility(View.GONE);
			errorView.setNoInternetView();
			errorView.setVisibility(View.VISIBLE);
		}

		public void showNoResultFound() {
			dismissDialog();
			listView.setVisibility(View.GONE);
			errorView.setNoResultFoundView();
			errorView.setVisibility(View.VISIBLE);
		}

		@Override
		public void tryAgainClicked() {
			executeQuery();
		}

		@Override
		public void onBackPressed() {
			// Uses the same 204 result code that onActivityResult in this class treats as a reload
			// signal.
			setResult(204);
			super.onBackPressed();
		}

		@Override
		public boolean isActivityRunning() {
			// Reads false if the flag has never been written for this activity.
			boolean isRunning = getSharedPreferences(AllReviewActivity.class.getSimpleName(), Context.MODE_PRIVATE).getBoolean("Running", false);
			Dump.i(tag, "AllReviewActivity " + isRunning);
			return isRunning;
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only result code 204 reloads the list, whatever the request code; super is called
			// only in that case.
			if (resultCode == 204) {
				executeQuery();
				super.onActivityResult(requestCode, resultCode, data);
			}
		}

		@Override
		public void onEditCommentClicked(String reviewId, ReviewListSection.Review commentMessage) {
			Dump.i(tag,"Comment: - "+ commentMessage.toString());
			if(commentMessage.isSanitized()){
				commentMessage.setMessage("");
			}
			displayCommentPopup(reviewId,commentMessage);

		}



	@Override
	public void onReplyClicked(String reviewId) {
		displayCommentPopup(reviewId,null);
	}

	/**
	 * Opens WriteReviewActivity in edit mode with the current rating as a float, the message
	 * (empty if sanitized) and the rating id. It starts with request code 100, and
	 * onActivityResult reloads the list only on result code 204.
	 */
	@Override
	public void onEditReviewClicked(ReviewListSection.Review currentReview) {

		Intent intent = new Intent(getApplicationContext(), WriteReviewActivity.class);
		intent.putExtra("userId",userId);
		intent.setAction("EDIT_REVIEW");
		intent.putExtra("userRating",(float)currentReview.getRating());
		if(currentReview.isSanitized()){
			intent.putExtra("review_message","");
		}else {
			intent.putExtra("review_message", currentReview.getMessage());

		}
		intent.putExtra(WriteReviewActivity.RATING_ID, currentReview.getRatingId());
		startActivityForResult(intent,100);
	}


	/**
	 * A null currentComment means a new reply to reviewId; a non-null one means an edit of that
	 * comment.
	 */
	public void displayCommentPopup(final String reviewId, final ReviewListSection.Review currentComment) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater myLayout = getLayoutInflater();
		View dialogView = myLayout.inflate(R.layout.reply_review_layout, null);

		final RydeTextView title = (RydeTextView) dialogView.findViewById(R.id.txtTitle);
		final RydeEditText commentText = (RydeEditText) dialogView.findViewById(R.id.replyReviewText);

		// The title needs a non-null message to say "Edit", but on submit any non-null
		// currentComment sends an update.
		if(currentComment != null && currentComment.getMessage()!=null) {
			title.setText("Edit your comment");
			commentText.setText(currentComment.getMessage());
		}
		else{
			title.setText("Write your comment");
		}

		builder.setView(dialogView);
		builder.setPositiveButton("SUBMIT", null); // To Override the default behavior of AlertDialog When button is Clicked
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			//Empty
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// getButton returns the buttons only after show() has run, so styling and the click
		// listener are attached afterwards.
		Button updateButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		updateButton.setTextColor(getResources().getColor(R.color.pink));
		cancelButton.setTextColor(getResources().getColor(R.color.light_grey_color));

		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String message = commentText.getText().toString();

				// Text shorter than 5 characters keeps the dialog open with an error: "good" (4)
				// fails, "great" (5) passes.
				if(Utils.isNullOrWhiteSpace(message) || message.length()<5) {
					commentText.requestFocus();
					commentText.setError("Please enter minimum 5 characters");
				}

				else {
					if(currentComment != null) {
						executeUpdateCommentQuery(reviewId,currentComment.getId(),message);
					}
					else {
						executeAddCommentQuery(reviewId, message);
					}
					// The dialog closes only after a valid submit; the query's progress dialog
					// takes over.
					alertDialog.dismiss();
				}
			}
		});
	}


	/**
	 * Fills five header rows by position from the first five rate items; extra items are ignored,
	 * and missing or null items leave a row with empty text and a count of 0.
	 */
	public void showRatingStatisticsComponent(View reviewHeaderView,String reviewListTitle,ReviewListSection.RatingBreakup ratingBreakup){
		Dump.i(tag, "Rating Breakup : "+ratingBreakup.toString());
		if(!Utils.isNullOrWhiteSpace(reviewListTitle)) {
			RydeTextView title = (RydeTextView) reviewHeaderView.findViewById(R.id.txt_review_heading);
			title.setText(reviewListTitle);

		}

		final RydeTextView overallRating = (RydeTextView) reviewHeaderView.findViewById(R.id.txtOverallRating);

		final RydeTextView rating1Text = (RydeTextView) reviewHeaderView.findViewById(R.id.rating_count_1);
		final ProgressBar progressBar1 = (ProgressBar) reviewHeaderView.findViewById(R.id.storeProgressBar1);

		final RydeTextView rating2Text = (RydeTextView) reviewHeaderView.findViewById(R.id.rating_count_2);
		final ProgressBar progressBar2 = (ProgressBar) reviewHeaderView.findViewById(R.id.storeProgressBar2);

		final RydeTextView rating3Text = (RydeTextView) reviewHeaderView.findViewById(R.id.rating_count_3);
		final ProgressBar progressBar3 = (ProgressBar) reviewHeaderView.findViewById(R.id.storeProgressBar3);

		final RydeTextView rating4Text = (RydeTextView) reviewHeaderView.findViewById(R.id.rating_count_4);
		final ProgressBar progressBar4 = (ProgressBar) reviewHeaderView.findViewById(R.id.storeProgressBar4);

		final RydeTextView rating5Text = (RydeTextView) reviewHeaderView.findViewById(R.id.rating_count_5);
		final ProgressBar progressBar5 = (ProgressBar) reviewHeaderView.findViewById(R.id.storeProgressBar5);

		final RydeTextView lhs1 = (RydeTextView) reviewHeaderView.findViewById(R.id.lhs1);
		final RydeTextView lhs2 = (RydeTextView) reviewHeaderView.findViewById(R.id.lhs2);
		final RydeTextView lhs3 = (RydeTextView) reviewHeaderView.findViewById(R.id.lhs3);
		final RydeTextView lhs4 = (RydeTextView) reviewHeaderView.findViewById(R.id.lhs4);
		final RydeTextView lhs5 = (RydeTextView) reviewHeaderView.findViewById(R.id.lhs5);

		String lhs1Text = "", lhs2Text = "", lhs3Text = "", lhs4Text = "", lhs5Text = "";
		float rhs1 = 0, rhs2 = 0, rhs3 = 0, rhs4 = 0, rhs5 = 0;

		if (ratingBreakup.getRateItems() != null) {
			for(int i=0 ; i< ratingBreakup.getRateItems().size(); i++){

					ReviewListSection.RatingBreakup.RateItem rateItem = ratingBreakup.getRateItems().get(i);

					if(rateItem!=null){
						switch (i){
							case 0: {
								lhs1Text = rateItem.getLhs();
								rhs1 = rateItem.getRhs();
								break;
							}
							case 1: {
								lhs2Text = rateItem.getLhs();
								rhs2 = rateItem.getRhs();
								break;
							}
							case 2: {
								lhs3Text = rateItem.getLhs();
								rhs3 = rateItem.getRhs();
								break;
							}
							case 3: {
								lhs4Text = rateItem.getLhs();
								rhs4 = rateItem.getRhs();
								break;
							}
							case 4: {
								lhs5Text = rateItem.getLhs();
								rhs5 = rateItem.getRhs();
								break;
							}
						}
					}

			}
		}

		lhs1.setText(lhs1Text);
		lhs2.setText(lhs2Text);
		lhs3.setText(lhs3Text);
		lhs4.setText(lhs4Text);
		lhs5.setText(lhs5Text);

		// Counts are cut to whole numbers: a value of 12.7 shows as 12.
		rating1Text.setText("" + (int) rhs1);
		rating2Text.setText("" + (int) rhs2);
		rating3Text.setText("" + (int) rhs3);
		rating4Text.setText("" + (int) rhs4);
		rating5Text.setText("" + (int) rhs5);

		// Starts a background count-up; the method returns at once, before the text reaches its
		// final value.
		setOverallRating(ratingBreakup.getAvgrating(), overallRating);

		// Each bar shows its count as a percentage of the total: 3 out of 12 gives 25. With a
		// total of 0 the bars are left unchanged, which avoids dividing by zero.
		if(ratingBreakup.getTotalRating() >0){
			setRatingProgressBars(progressBar1,(rhs1/(float)ratingBreakup.getTotalRating())*100);
			setRatingProgressBars(progressBar2,(rhs2/(float)ratingBreakup.getTotalRating())*100);
			setRatingProgressBars(progressBar3,(rhs3/(float)ratingBreakup.getTotalRating())*100);
			setRatingProgressBars(progressBar4,(rhs4/(float)ratingBreakup.getTotalRating())*100);
			setRatingProgressBars(progressBar5,(rhs5/(float)ratingBreakup.getTotalRating())*100);
		}

	}

	/**
	 * On Honeycomb and later the bar animates from its current progress to the target over 3000 ms
	 * with a slowing curve; on earlier versions it jumps straight there. Either way the percentage
	 * is cut to an int, so 33.3 becomes 33.
	 */
	private void setRatingProgressBars(ProgressBar progressBar, float rating) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", new int[]{(int) rating});
			animation.setDuration(3000);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.start();
		} else {
			progressBar.setProgress((int) rating);
		}
	}

	/**
	 * Shared between the UI thread and the counting thread; setOverallRating resets both before
	 * each count starts.
	 */
	float ratingCounter,averageRating;

	/**
	 * Counts the displayed average rating up from 0 in steps of 0.1 on a background thread,
	 * then shows the exact average.
	 */
	private void setOverallRating(float avgRating, final RydeTextView overallRating) {
		averageRating = avgRating;
		ratingCounter =0;
		Dump.i(tag, "Setting Avg rating : " + avgRating+"counter = "+ratingCounter);

		new Thread(new Runnable() {
			@Override
			public void run() {
				Dump.i(tag, "Setting Avg rating counter = " + ratingCounter);
				// Advances by 0.1 every 10 ms until the counter passes the average: for 4.2 that
				// is roughly 42 steps, about half a second.
				while (ratingCounter <= averageRating){

					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The posted task reads ratingCounter when it runs, not when it is posted, so
					// the shown value can be ahead of the step that posted it.
					overallRating.post(new Runnable() {
						@Override
						public void run() {
							Dump.i(tag, "Setting Avg rating : " + ratingCounter);
							overallRating.setText("" + String.format("%.1f", ratingCounter));
						}
					});
					ratingCounter+=0.1f;
				}

				// The last post shows the exact average, because float steps of 0.1 don't land on
				// it exactly.
				overallRating.post(new Runnable() {
					@Override
					public void run() {
						overallRating.setText("" + String.format("%.1f", averageRating));
						Dump.i(tag, "Setting Avg rating : " + averageRating);
					}
				});
			}
		}).start();
	}
	}
