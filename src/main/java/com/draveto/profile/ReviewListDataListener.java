/*
 * Callback with three methods. Each delivers an ErrorData together with either a loaded
 * ReviewListSection or a single Review.
 */
package com.draveto.profile;

import com.draveto.common.ErrorData;

public interface ReviewListDataListener {
    void dataReceived(ErrorData error, ReviewListSection reviewListSection);
    void dataReceivedForReviewSubmitted(ErrorData error, ReviewListSection.Review review);
    void dataReceivedForCommentAdded(ErrorData error, ReviewListSection.Review review);
}
