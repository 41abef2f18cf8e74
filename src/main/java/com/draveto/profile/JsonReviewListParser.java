/*
 * Sends review requests and parses their JSON replies into ReviewListSection and Review objects
 * for a ReviewListDataListener. getReviewsList, addReview, addReviewComment and updateReview each
 * record the listener and a WriteReviewActivity.QUERY_TYPE before starting the request.
 * dataReceived then uses that stored type to choose both how to parse and which callback to call.
 * parseReview and parseReviewResponse use none of the request state, so other parsers, such as the
 * profile screen parser, call them on a new instance without sending a request. The listener,
 * queryType, last review section and last added comment are instance state shared by the request
 * methods and dataReceived.
 */
package com.draveto.profile;

import android.content.Context;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.profile.ReviewListSection.RatingBreakup;
import com.draveto.profile.ReviewListSection.Review;
import com.draveto.profile.ReviewListSection.Review.User;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReviewListParser extends BaseDataParser implements BaseDataListener{
	// last comment parsed from an ADD_COMMENT response, kept across responses
	Review addedComment;
	private final String tag = JsonReviewListParser.class
			.getSimpleName();
	private ReviewListSection reviewSection;
	private ReviewListDataListener listener;
	private final String responseKey = "response";
	private final String reviewsKey = "reviews";
	private final String titleKey = "title";
	private final String totalResultsKey = "total_results";
	private final String valuesKey = "values";
	private String iconKey = "icon";
	
	private final String idKey = "id";
	private final String userKey = "user";
	private final String nameKey = "name";
	private final String imageKey = "image";
	private final String ratingKey = "rating";
	private String isEditableKey = "is_editable";
	private String canReplyKey = "can_reply";
	private final String messageKey = "message";
	private final String postOnKey = "post_on";
	private final String commentsKey = "comments";
	private final String isSanitizeKey = "is_sanitize";
	private WriteReviewActivity.QUERY_TYPE queryType;
	private String ratingIdKey = "rating_id";


	/**
	 * Issues a GET. queryType should be REVIEW_LIST for the reply to be parsed as a list;
	 * dataReceived ignores any type it does not handle.
	 */
	public void getReviewsList(RydeBaseActivity activity, ReviewListDataListener listener, String url, WriteReviewActivity.QUERY_TYPE queryType){
		Dump.i(tag, "URL "+url);

		this.listener = listener;
		this.queryType = queryType;
		if(activity != null){
			activity.setNetworkRequestHandle(get(activity,url, this));
		}
		
	}

	/**
	 * Reads response.reviews through parseReviewResponse, then adds rateable_user_name and a
	 * rating_breakup that Gson maps onto RatingBreakup. Both extras are kept only when reviews was
	 * present as an object. Otherwise the result is null, and the breakup is parsed but dropped.
	 */
	private ReviewListSection parseData(JSONObject response) throws JSONException{
		ReviewListSection reviewList = null;
		if(response != null){
			if(!response.isNull(responseKey) && response.get(responseKey) instanceof JSONObject){
				JSONObject reviewResponse = response.getJSONObject(responseKey);
				if(!reviewResponse.isNull(reviewsKey) && reviewResponse.get(reviewsKey) instanceof JSONObject){
					reviewList = parseReviewResponse(reviewResponse.getJSONObject(reviewsKey));
				}
				if(reviewList != null && !reviewResponse.isNull("rateable_user_name")){
					reviewList.setRateableUserName(reviewResponse.getString("rateable_user_name"));
				}
				
				if(!reviewResponse.isNull("rating_breakup") && reviewResponse.get("rating_breakup") instanceof JSONObject){
					JSONObject breakupObj = reviewResponse.getJSONObject("rating_breakup");
					Gson gson = new Gson();
					String breakupStr;
					if (!(breakupObj instanceof JSONObject)) {
						breakupStr = breakupObj.toString();
					} else {
						breakupStr = JSONObjectInstrumentation.toString(breakupObj);
					}
					RatingBreakup ratingBreakup = null;
					if (!(gson instanceof Gson)) {
						ratingBreakup = gson.fromJson(breakupStr,RatingBreakup.class);
					} else {
						ratingBreakup = GsonInstrumentation.fromJson(gson, breakupStr, RatingBreakup.class);
					}
					
					if(reviewList != null){
						reviewList.setRatingBreakup(ratingBreakup);
					}
                }
			}
		}
		return reviewList;
	}



	/**
	 * Every key is optional, so an empty object yields an empty Review. comments are parsed
	 * recursively with this same method, so each comment can carry its own user, rating and nested
	 * comments, as deep as the JSON goes. A wrongly typed value, such as a non-numeric rating,
	 * throws JSONException to the caller.
	 */
	public Review parseReview(JSONObject reviewObj) throws JSONException{
		Review review = new Review();
		if(!reviewObj.isNull(idKey)){
			review.setId(reviewObj.getString(idKey));
		}

		if(!reviewObj.isNull(ratingIdKey)){
			review.setRatingId(reviewObj.getString(ratingIdKey));
		}
		
		if(!reviewObj.isNull(isSanitizeKey)){
			review.setSanitized(reviewObj.getBoolean(isSanitizeKey));
		}

		// user is read only when it is an object. A string or number under that key is ignored,
		// and the review has no user.
		if(!reviewObj.isNull(userKey) && reviewObj.get(userKey) instanceof JSONObject){
			JSONObject userObj = reviewObj.getJSONObject("user");
			User user = new User();
			if(!userObj.isNull(idKey)){
				user.setId(userObj.getString(idKey));
			}

			if(!userObj.isNull(nameKey)){
				user.setName(userObj.getString(nameKey));
			}

			if(!userObj.isNull(imageKey)){
				user.setImage(userObj.getString(imageKey));
			}
			review.setUser(user);
		}
		if(!reviewObj.isNull(ratingKey)){
			review.setRating(reviewObj.getInt(ratingKey));
		}
		
		if(!reviewObj.isNull(isEditableKey)){
			review.setEditable(reviewObj.getBoolean(isEditableKey));
		}
		
		if(!reviewObj.isNull(canReplyKey)){
			review.setCanReply(reviewObj.getBoolean(canReplyKey));
		}


		if(!reviewObj.isNull(messageKey)){
			review.setMessage(reviewObj.getString(messageKey));
		}

		if(!reviewObj.isNull(postOnKey)){
			review.setPostOn(reviewObj.getString(postOnKey));
		}
		
		
		if(!reviewObj.isNull(commentsKey) && reviewObj.get(commentsKey) instanceof JSONArray){
			List<Review> commentList = new ArrayList<Review>();
			JSONArray commentsArray = reviewObj.getJSONArray(commentsKey);
			for(int j = 0;j<commentsArray.length(); j++){
				JSONObject jsonObj = commentsArray.getJSONObject(j);
				Review comment = parseReview(jsonObj);
				commentList.add(comment);
			}
			review.setCommentsList(commentList);
		}
		return review;
	}



	/**
	 * Always returns a section, even for an empty object. When values is an array, each element
	 * becomes a Review through parseReview, in order. An element that is not an object throws.
	 */
	public ReviewListSection parseReviewResponse(JSONObject response) throws JSONException {
		ReviewListSection reviewList = new ReviewListSection();
		if(!response.isNull(titleKey)){
			reviewList.setTitle(response.getString(titleKey));
		}

		if(!response.isNull(totalResultsKey)){
			reviewList.setTotalResults(response.getInt(totalResultsKey));
		}
		
		if(!response.isNull(iconKey)){
			reviewList.setIcon(response.getString(iconKey));
		}

		if(!response.isNull(valuesKey) && response.get(valuesKey) instanceof JSONArray){
			JSONArray reviewsArray = response.getJSONArray(valuesKey);
			List<Review> reviewsList = new ArrayList<Review>();
			int length = reviewsArray.length();
			for(int i = 0; i < length; i++){
				JSONObject reviewObj = reviewsArray.getJSONObject(i);
				Review review = parseReview(reviewObj);
				reviewsList.add(review);
			}
			reviewList.setReviewList(reviewsList);
		}
		return reviewList;
	}
	

	/**
	 * Sends through postVehicle from the base parser rather than post. The listener and queryType
	 * are set before the request starts, so they are in place when dataReceived runs.
	 */
	public void addReview(RydeBaseActivity activity, Context context, ReviewListDataListener listener, String url, String postParams, WriteReviewActivity.QUERY_TYPE queryType) {
		Dump.i(tag, "addReview called");
		Dump.i(tag, "URL "+url);
		Dump.i(tag, "JsonObject "+postParams);

		this.listener = listener;
		this.queryType = queryType;
		if(activity != null){
			activity.setNetworkRequestHandle(postVehicle(activity, context, url, postParams, this));
		}
		
	}


	public void addReviewComment(RydeBaseActivity activity, Context context, ReviewListDataListener listener, String url, String postParams, WriteReviewActivity.QUERY_TYPE queryType) {
		Dump.i(tag, "URL "+url);
		Dump.i(tag, "JsonObject "+postParams);

		this.queryType = queryType;
		this.listener = listener;
		if(activity != null){
			activity.setNetworkRequestHandle(post(activity, context, url, postParams, this));
		}
		

	}

	/**
	 * The activity is passed as both the activity and the Context for the post call.
	 */
	public void updateReview(RydeBaseActivity activity, ReviewListDataListener listener, String url, String postParams, WriteReviewActivity.QUERY_TYPE queryType) {
		Dump.i(tag, "URL "+url);
		Dump.i(tag, "JsonObject "+postParams);

		this.queryType = queryType;
		this.listener = listener;
		if(activity != null){
			activity.setNetworkRequestHandle(post(activity, activity, url, postParams, this));
		}
		
	}

	/**
	 * For ADD_REVIEW, UPDATE_COMMENT and UPDATE_REVIEW the body is not parsed. A non-null reply
	 * yields an empty Review as a success marker, and a null reply yields null. REVIEW_LIST parses
	 * the whole list. ADD_COMMENT parses response.response as one Review. Any other queryType,
	 * including null, reaches no callback.
	 */
	@Override
	public void dataReceived(ErrorData error, JSONObject response) {
		Dump.i(tag, "queryType called "+queryType);
		Review review = null;
		if(queryType == WriteReviewActivity.QUERY_TYPE.ADD_REVIEW || queryType == WriteReviewActivity.QUERY_TYPE.UPDATE_COMMENT || queryType == WriteReviewActivity.QUERY_TYPE.UPDATE_REVIEW ){
			if(response != null){
				review = new Review();
			}
			Dump.i(tag, "dataReceivedForReviewSubmitted called");
			listener.dataReceivedForReviewSubmitted(error, review);
		}else if(queryType == WriteReviewActivity.QUERY_TYPE.REVIEW_LIST){

			try {
				// reviewSection is replaced only when parseData returns. If it throws, the section
				// from an earlier reply on this instance is delivered instead.
				reviewSection = parseData(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			listener.dataReceived(error, reviewSection);

		}else if(queryType == WriteReviewActivity.QUERY_TYPE.ADD_COMMENT){
			if(response != null){
				JSONObject reviewObj;
				try {
					if(!response.isNull(responseKey) && response.get(responseKey) instanceof JSONObject){
						reviewObj = response.getJSONObject(responseKey);
						addedComment = parseReview(reviewObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			Dump.i(tag, "dataReceivedForCommentAdded called");

			// addedComment is not reset here. When the reply is null or lacks an object response,
			// the listener gets the comment from an earlier ADD_COMMENT on this instance, or null
			// if there was none.
			listener.dataReceivedForCommentAdded(error, addedComment);
		}
	}

}
