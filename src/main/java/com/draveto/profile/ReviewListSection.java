/*
 * Holds the review data for a user: header fields, the list of reviews, and a rating breakdown.
 * Review models one entry with its author (User), rating, message and post time. Replies are
 * nested in commentsList as further Review objects. RatingBreakup reads its fields from snake_case
 * JSON keys through Gson's @SerializedName, while the other classes have no annotations and map by
 * field name. ReviewListDataListener hands a whole section to its listener, and ReviewsListAdapter
 * renders a List<Review> as rows.
 */
package com.draveto.profile;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReviewListSection {

  String rateableUserName;
  String title;
  int totalResults;
  boolean writeReview;
  /**
   * icon has a setter but no getter, so code outside this class can see it only through toString.
   */
  private String icon;
  /**
   * May stay null if the key is absent. ReviewsListAdapter.getCount treats a null list as zero
   * rows.
   */
  List<Review> reviewList;
  private RatingBreakup ratingBreakup;


  public RatingBreakup getRatingBreakup() {
    return ratingBreakup;
  }

  public void setRatingBreakup(RatingBreakup ratingBreakup) {
    this.ratingBreakup = ratingBreakup;
  }

  public String getRateableUserName() {
    return rateableUserName;
  }

  public void setRateableUserName(String rateableUserName) {
    this.rateableUserName = rateableUserName;
  }

  public boolean isWriteReview() {
    return writeReview;
  }

  public void setWriteReview(boolean writeReview) {
    this.writeReview = writeReview;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getTotalResults() {
    return totalResults;
  }

  public void setTotalResults(int totalResults) {
    this.totalResults = totalResults;
  }

  public List<Review> getReviewList() {
    return reviewList;
  }

  public void setReviewList(List<Review> reviewList) {
    this.reviewList = reviewList;
  }


  public void setIcon(String icon) {
    this.icon = icon;
  }


  /**
   * Calls toString on each nested Review and on the breakdown, so the output grows with the whole
   * reply tree.
   */
  @Override
  public String toString() {
    return "ReviewListSection{" +
            "RateableUserName='" + rateableUserName + '\'' +
            ", title='" + title + '\'' +
            ", totalResults=" + totalResults +
            ", writeReview=" + writeReview +
            ", icon='" + icon + '\'' +
            ", reviewList=" + reviewList +
            ", ratingBreakup=" + ratingBreakup +
            '}';
  }

  /**
   * One review, or one reply to a review. Replies use the same type, so the structure can nest to
   * any depth through commentsList.
   */
  public static class Review {
    private String id;
    private String ratingId;
    private User user;
    private int rating;
    private String message;
    private String postOn;
    private boolean editable;
    /**
     * Replies to this review, each a full Review that may hold replies of its own.
     */
    private List<Review> commentsList;
    /**
     * Has no getter or setter. Within this class it is read only by toString, so its value can
     * come only from deserialization.
     */
    private boolean selected;
    private boolean canReply;
    private boolean sanitized;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public User getUser() {
      return user;
    }

    public void setUser(User user) {
      this.user = user;
    }

    public int getRating() {
      return rating;
    }

    public void setRating(int rating) {
      this.rating = rating;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public String getPostOn() {
      return postOn;
    }

    public void setPostOn(String postOn) {
      this.postOn = postOn;
    }

    public List<Review> getCommentsList() {
      return commentsList;
    }

    public void setCommentsList(List<Review> commentsList) {
      this.commentsList = commentsList;
    }

    public boolean isEditable() {
      return editable;
    }

    public void setEditable(boolean editable) {
      this.editable = editable;
    }


    public boolean isCanReply() {
      return canReply;
    }

    public void setCanReply(boolean canReply) {
      this.canReply = canReply;
    }

    public String getRatingId() {
      return ratingId;
    }

    public void setRatingId(String ratingId) {
      this.ratingId = ratingId;
    }

    public boolean isSanitized() {
      return sanitized;
    }

    public void setSanitized(boolean sanitized) {
      this.sanitized = sanitized;
    }

    @Override
    public String toString() {
      return "Review{" +
              "id='" + id + '\'' +
              ", ratingId='" + ratingId + '\'' +
              ", user=" + user +
              ", rating=" + rating +
              ", message='" + message + '\'' +
              ", postOn='" + postOn + '\'' +
              ", isEditable=" + editable +
              ", commentsList=" + commentsList +
              ", isSelected=" + selected +
              ", canReply=" + canReply +
              ", isSanitized=" + sanitized +
              '}';
    }

    /**
     * Author of a review. ReviewsListAdapter shows the name and image, and passes the id to
     * ProfileActivity when the avatar is tapped.
     */
    public static class User {
      String id;
      String name;
      String image;

      public String getId() {
        return id;
      }

      public void setId(String id) {
        this.id = id;
      }

      public String getName() {
        return name;
      }

      public void setName(String name) {
        this.name = name;
      }

      public String getImage() {
        return image;
      }

      public void setImage(String image) {
        this.image = image;
      }

      @Override
      public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                '}';
      }
    }

  }

  /**
   * Breakdown of ratings
   */
  public static class RatingBreakup {


    /**
     * The average may have decimals. There are no setters, so all three fields come only from
     * deserialization.
     */
    @SerializedName("avg_rating")
    private float avgrating;


    /**
     * Read from the JSON key "total_ratings".
     */
    @SerializedName("total_ratings")
    private int totalRating;


    /**
     * Read from "rating_array". getRateItems returns this same list, so callers share it with this
     * object.
     */
    @SerializedName("rating_array")
    private ArrayList<RateItem> rateItems;

    @Override
    public String toString() {
      return "RatingBreakup{" +
              "avgrating=" + avgrating +
              ", totalRating=" + totalRating +
              ", rateItems=" + rateItems +
              '}';
    }

    public float getAvgrating() {
      return avgrating;
    }


    public int getTotalRating() {
      return totalRating;
    }

    public ArrayList<RateItem> getRateItems() {
      return rateItems;
    }

    /**
     * One entry of rating_array, read from the JSON keys "lhs" (a string) and "rhs" (an int), with
     * getters only.
     */
    public static class RateItem {

      @SerializedName("lhs")
      private String lhs;

      @SerializedName("rhs")
      private int rhs;

      public String getLhs() {
        return lhs;
      }

      public int getRhs() {
        return rhs;
      }

      @Override
      public String toString() {
        return "RateItem{" +
                "lhs='" + lhs + '\'' +
                ", rhs=" + rhs +
                '}';
      }
    }
  }


}
