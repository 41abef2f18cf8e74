package com.draveto.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.draveto.R;
import com.draveto.common.ErrorData;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;

/**
 * Writes a review: of a user (extras userId, userName, userPhoto), of a driver's ride leg or of a
 * co-passenger (also "ratid", the id rated, and "rat", "ride_leg" or "ride_leg_passenger"); or,
 * with action EDIT_REVIEW, changes your own review (userRating, review_message, RATING_ID). A
 * review the server took ends the screen with result 204.
 */
public class WriteReviewActivity extends RydeBaseActivity implements ReviewListDataListener, View.OnClickListener {

    public static final String RATING_ID = "rating_id";

    public enum QUERY_TYPE {
        REVIEW_LIST, ADD_REVIEW, UPDATE_REVIEW, ADD_COMMENT, UPDATE_COMMENT
    }

    private RatingBar ratingBar;
    private RydeEditText reviewText;
    private boolean editReview;

    @Override
    public void setTag() {
        logTag = "WriteReviewActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_review_layout);
        editReview = "EDIT_REVIEW".equals(getIntent().getAction());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(editReview ? R.string.title_edit_review : R.string.title_write_review);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        reviewText = (RydeEditText) findViewById(R.id.reviewText);
        RydeTextView userName = (RydeTextView) findViewById(R.id.userName);
        CircleImageView userPhoto = (CircleImageView) findViewById(R.id.userPhoto);
        if (!Utils.isNullOrWhiteSpace(getIntent().getStringExtra("userName"))) {
            userName.setText(getIntent().getStringExtra("userName"));
        }
        if (!Utils.isNullOrWhiteSpace(getIntent().getStringExtra("userPhoto"))) {
            Utils.getImageLoader(getApplicationContext()).displayImage(getIntent().getStringExtra("userPhoto"),
                    userPhoto, Utils.getImageOptions());
        }
        if (editReview) {
            ratingBar.setRating(getIntent().getFloatExtra("userRating", 0));
            if (getIntent().getStringExtra("review_message") != null) {
                reviewText.setText(getIntent().getStringExtra("review_message"));
            }
        }
        ((Button) findViewById(R.id.btnSubmit)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int rating = (int) ratingBar.getRating();
        String message = reviewText.getText().toString().trim();
        if (rating < 1) {
            Utils.showErrorMessage(this, "Please give a rating");
        } else if (!Utils.isNetworkAvailable(this)) {
            Utils.showErrorMessage(this, getResources().getString(R.string.no_internet_found_subtitle));
        } else {
            showProgressDialog();
            if (editReview) {
                new JsonReviewListParser().updateReview(this, this,
                        QueryBuilder.getUpdateReviewApiUrl(getIntent().getStringExtra(RATING_ID)),
                        QueryBuilder.getUpdateReviewPayload(rating, message), QUERY_TYPE.UPDATE_REVIEW);
            } else {
                String ratedId = getIntent().getStringExtra("ratid");
                if (Utils.isNullOrWhiteSpace(ratedId)) {
                    ratedId = getIntent().getStringExtra("userId");
                }
                String url;
                if ("ride_leg_passenger".equals(getIntent().getStringExtra("rat"))) {
                    url = QueryBuilder.getAddCoPassengersReviewsApiUrl();
                } else if ("ride_leg".equals(getIntent().getStringExtra("rat"))) {
                    url = QueryBuilder.getAddDriverReviewsApiUrl();
                } else {
                    url = QueryBuilder.getAddReviewsApiUrl();
                }
                new JsonReviewListParser().addReview(this, this, this, url,
                        QueryBuilder.getWriteReviewPayload(ratedId, message, rating), QUERY_TYPE.ADD_REVIEW);
            }
        }
    }

    @Override
    public void dataReceivedForReviewSubmitted(ErrorData error, ReviewListSection.Review review) {
        dismissDialog();
        if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
            Utils.showErrorMessage(this, error.getMessage());
        } else if (review != null) {
            Utils.showSuccessMessage(this, "Review submitted");
            setResult(204);
            finish();
        }
    }

    @Override
    public void dataReceived(ErrorData error, ReviewListSection reviewListSection) {
    }

    @Override
    public void dataReceivedForCommentAdded(ErrorData error, ReviewListSection.Review review) {
    }
}
