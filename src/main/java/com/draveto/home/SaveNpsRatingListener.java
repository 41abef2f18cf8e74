/*
 * Implemented by NpsWidgetItemView, which passes itself when it saves a rating.
 */
package com.draveto.home;

/**
 * Told whether the NPS rating was saved.
 */
public interface SaveNpsRatingListener {
    void statusNpsRatingSave(boolean isSaved);
}
