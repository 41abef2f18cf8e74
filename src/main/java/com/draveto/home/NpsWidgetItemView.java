/*
 * Builds the NPS card. The constructor inflates the layout once, and setData stores the item and
 * rebuilds one tappable number per scale point. A tap goes through saveRating to the server, and
 * the parser calls statusNpsRatingSave on this view. That callback closes the progress dialog,
 * then either opens NpsDialogActivity for the matching scale range or asks HomeActivity to reload.
 * The context is cast to RydeBaseActivity for the dialog calls, and to HomeActivity when no range
 * with a popup matches.
 */
package com.draveto.home;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

/**
 * NPS card of the home list: a question and a scale of 1 to ratingData.count. A picked value is
 * saved on the server; then the popup of the scale range holding it is shown and home reloads on
 * its next resume.
 */
public class NpsWidgetItemView extends RelativeLayout implements SaveNpsRatingListener {
    private final Context context;
    private RydeTextView titleText;
    private RydeTextView lowText;
    private RydeTextView highText;
    private LinearLayout scaleLayout;
    private NpsWidgetItem item;
    /**
     * The rating last sent. It is kept between saveRating and the server callback so that
     * statusNpsRatingSave can find its scale range.
     */
    private int selectedRating;
    private int position;

    public NpsWidgetItemView(Context context) {
        super(context);
        this.context = context;
        createView(context);
    }

    public void setData(NpsWidgetItem npsWidgetItem, int position) {
        this.position = position;
        this.item = npsWidgetItem;
        populateData(npsWidgetItem);
    }

    private void createView(Context context) {
        removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.nps_widget_item, null);
        titleText = (RydeTextView) view.findViewById(R.id.title);
        lowText = (RydeTextView) view.findViewById(R.id.lowText);
        highText = (RydeTextView) view.findViewById(R.id.highText);
        scaleLayout = (LinearLayout) view.findViewById(R.id.scaleLayout);
        addView(view);
    }

    private void populateData(NpsWidgetItem npsWidgetItem) {
        if (npsWidgetItem == null) {
            return;
        }
        if (npsWidgetItem.getTitles() != null) {
            titleText.setText(npsWidgetItem.getTitles().getTopLeft());
            lowText.setText(npsWidgetItem.getTitles().getBottomLeft());
            highText.setText(npsWidgetItem.getTitles().getBottomRight());
        }
        // Cleared first because setData can be called again with another item; without this, the
        // numbers of each call would pile up.
        scaleLayout.removeAllViews();
        // Missing rating data gives a count of 0, which leaves the scale empty.
        int count = npsWidgetItem.getRatingData() != null ? npsWidgetItem.getRatingData().getCount() : 0;
        // A weight sum equal to count, with weight 1 per child, gives each number an equal share
        // of the width; for example, a count of 10 makes ten cells of a tenth each.
        scaleLayout.setWeightSum(count);
        for (int i = 1; i <= count; i++) {
            // Copied into a final local so that each listener keeps its own number; the changing
            // loop variable cannot be captured.
            final int rating = i;
            RydeTextView scaleText = new RydeTextView(context);
            scaleText.setText(String.valueOf(rating));
            scaleText.setGravity(Gravity.CENTER);
            scaleText.setBackgroundResource(R.drawable.common_item_selector);
            scaleText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            scaleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveRating(rating);
                }
            });
            scaleLayout.addView(scaleText);
        }
    }

    private void saveRating(int rating) {
        // Offline taps stop here with a message; selectedRating is left unchanged and nothing is
        // sent.
        if (!Utils.isNetworkAvailable(context)) {
            Utils.showErrorMessage(context, context.getString(R.string.no_internet_found));
            return;
        }
        // Stored before the request is sent so that the callback can find the range.
        selectedRating = rating;
        ((RydeBaseActivity) context).showProgressDialog();
        // The payload carries only the rating. This view is the listener that receives the result.
        new JsonNpsSaveRatingDataParser().saveNpsRating((RydeBaseActivity) context, context, QueryBuilder.getNpsRatingSaveUrl(),
                QueryBuilder.getNpsRatingSavePayload(rating), this);
    }

    @Override
    public void statusNpsRatingSave(boolean isSaved) {
        ((RydeBaseActivity) context).dismissDialog();
        if (!isSaved) {
            Utils.showErrorMessage(context, context.getString(R.string.some_went_wrong));
            return;
        }
        // The answered card is gone from the next home load: home reloads when the popup closes,
        // or at once when there is none.
        if (item.getRatingData().getScaleDatas() != null) {
            for (NpsWidgetItem.ScaleData scaleData : item.getRatingData().getScaleDatas()) {
                // The first range that has a popup and whose bounds hold the rating wins; both
                // bounds are inclusive. For example, with ranges 1-6 and 7-10, a rating of 7 opens
                // the second range's popup. Ranges without a popup are passed over.
                if (scaleData.getPopupInfo() != null && scaleData.getMinCount() <= selectedRating && selectedRating <= scaleData.getMaxCount()) {
                    StorageManager.setHomeNeedToRefresh(true);
                    Intent intent = new Intent(context, NpsDialogActivity.class);
                    intent.putExtra("popupInfo", scaleData.getPopupInfo());
                    context.startActivity(intent);
                    return;
                }
            }
        }
        ((HomeActivity) context).refreshHomeFragmentAfterMandatoryLocation();
    }
}
