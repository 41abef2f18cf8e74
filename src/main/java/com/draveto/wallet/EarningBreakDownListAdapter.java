/*
 * Binds the earnings breakdown rows into a RecyclerView. Each row's view type comes from its key:
 * 0 for the header key, 1 for the item key, and 2 for anything else, which is used for the
 * pagination loader. A header row hosts a StackedListView filled by the inner HeaderListAdapter,
 * one line per summary entry. An item row shows the ride's route, date and time, then one inflated
 * view per earning value, built in prepareEarningValue. The list object is shared with the caller,
 * which adds or removes rows and then sends the notify calls.
 */
package com.draveto.wallet;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.draveto.R;
import com.draveto.common.Constants;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.Utils;
import com.draveto.commonui.CircleImageView;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.commonui.StackedListView;

import java.util.ArrayList;

public class EarningBreakDownListAdapter extends RecyclerView.Adapter<EarningBreakDownListAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private ArrayList<TransactionHistoryDetailData.EarningBreakDownListData> items;
    private Context context;

    public EarningBreakDownListAdapter(Context context, ArrayList<TransactionHistoryDetailData.EarningBreakDownListData> items) {
        this.context = context;
        // Shows the male profile placeholder while a passenger photo loads or when its URI is
        // empty, and caches images on disk only, not in memory.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.male_profile_holder)
                .showImageOnLoading(R.drawable.male_profile_holder)
                .cacheInMemory(false)
                .cacheOnDisk(true).build();
        // The list is held, not copied, so the caller's later changes are seen by getItemCount and
        // the bind methods.
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Type 2, the loader row, has no data to bind; its layout is static.
        switch (getItemViewType(position)) {
            case 1: {
                onBindItemsViewHolder(holder, position);
            }
            break;
            case 0: {
                onBindHeaderItemsViewHolder(holder, position);
            }
            break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for any view type other than 0, 1 or 2, but getItemViewType returns
        // only those three.
        ViewHolder holder = null;
        switch (viewType) {
            case 1: {
                View view = inflater.inflate(R.layout.earning_break_down_list_item, parent, false);
                holder = new ViewHolder(view, viewType);
            }
            break;
            case 0: {
                View view = inflater.inflate(R.layout.earning_break_down_list_header, parent, false);
                holder = new ViewHolder(view, viewType);
            }
            break;
            case 2: {
                View view = inflater.inflate(R.layout.pagination_loader_layout, parent, false);
                holder = new ViewHolder(view, viewType);
            }
            break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        TransactionHistoryDetailData.EarningBreakDownListData earningAndDisputeListData = items.get(position);
        // Keys are compared without regard to case. A null row, a null key or an unknown key all
        // map to 2, the loader layout.
        return earningAndDisputeListData != null && earningAndDisputeListData.getKey() != null && earningAndDisputeListData.getKey().equalsIgnoreCase(Constants.headerType) ? 0
                : (earningAndDisputeListData != null && earningAndDisputeListData.getKey() != null && earningAndDisputeListData.getKey().equalsIgnoreCase(Constants.itemType)) ? 1 : 2;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    private void onBindItemsViewHolder(ViewHolder viewHolder, int position) {
        TransactionHistoryDetailData.EarningBreakDownListData data = items.get(position);
        TransactionHistoryDetailData.TransactionDetailResult transactionDetailResult = data.getTransactionDetailResult();
        // Source and destination come from two objects, but the activity fills both from the same
        // ride summary of the result.
        viewHolder.sourceDestinationView.init(transactionDetailResult.getRideSummary().getSourceLocation(), data.getEarningDisputeWithRideSummary().getRideSummary().getDestinationLocation());
        viewHolder.rideDateText.setText(data.getEarningDisputeWithRideSummary().getRideSummary().getStartTime().getDate());
        viewHolder.rideTimeText.setText(data.getEarningDisputeWithRideSummary().getRideSummary().getStartTime().getTime());

        // The check uses the raw sections of the result, while the loop below uses the flat value
        // list built from those sections.
        if (transactionDetailResult.getSectionArrayList() != null && transactionDetailResult.getSectionArrayList().size() > 0) {
            // Item views are recycled, so views added for an earlier row must be removed before
            // this row's values are added.
            viewHolder.sectionsLayout.removeAllViews();
            viewHolder.sectionsLayout.setVisibility(View.VISIBLE);

            for (TransactionHistoryDetailData.EarningValue value : data.getEarningDisputeWithRideSummary().getEarningValueArrayList()) {
                viewHolder.sectionsLayout.addView(prepareEarningValue(context, value));
            }


        } else {
            viewHolder.sectionsLayout.setVisibility(View.GONE);
        }

    }


    private void onBindHeaderItemsViewHolder(ViewHolder viewHolder, int position) {
        ArrayList<TransactionHistoryDetailData.TransactionDetailHeader> headerList = items.get(position).getTransactionHistoryDetailData();
        // A new HeaderListAdapter is created on each bind, so a recycled header view always shows
        // the current row's header entries.
        viewHolder.headerList.setAdapter(new HeaderListAdapter(context, headerList));
        viewHolder.headerList.notifyDataSetChanged();
    }

    private View prepareEarningValue(Context context, TransactionHistoryDetailData.EarningValue earningValue) {


        // Inflated without a parent; the caller adds the view to the item's sections layout.
        View view = LayoutInflater.from(context).inflate(R.layout.earning_dispute_list_item_view, null);
        CircleImageView passengerImage;
        passengerImage = (CircleImageView) view.findViewById(R.id.passengerImage);
        RydeTextView passengerName;
        passengerName = (RydeTextView) view.findViewById(R.id.passengerName);
        JourneyPlaceHolder journeyPlaceHolder;
        journeyPlaceHolder = (JourneyPlaceHolder) view.findViewById(R.id.rideDetails);
        RydeTextView amountText;
        amountText = (RydeTextView) view.findViewById(R.id.amountText);
        RydeTextView statusString;
        statusString = (RydeTextView) view.findViewById(R.id.statusString);
        RydeTextView infoText;
        infoText = (RydeTextView) view.findViewById(R.id.txtInfoText);

        RydeTextView earningDisputeTitle = (RydeTextView) view.findViewById(R.id.earningDisputeTitle);
        View dividerView = view.findViewById(R.id.earningDisputeDividerView);
        // The divider starts hidden and is shown only with a title. Without a title, the whole
        // title layout is hidden.
        dividerView.setVisibility(View.GONE);
        RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);

        if (!Utils.isNullOrWhiteSpace(earningValue.getTitle())) {
            earningDisputeTitle.setText(earningValue.getTitle());
            dividerView.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }


        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        if (earningValue.getColor() != null) {
            statusString.setTextColor(Color.parseColor(earningValue.getColor().toString()));
            amountText.setTextColor(Color.parseColor(earningValue.getColor().toString()));
        }
        passengerName.setText(earningValue.getPassengerName());
        passengerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        Utils.getImageLoader(context).displayImage(earningValue.getPassengerImage(), passengerImage, imageOptions);
        journeyPlaceHolder.init(earningValue.getSourceLocation(), earningValue.getDestinationLocation());
        // The icon string comes first and the amount follows. Example: an amount of 120.5 yields
        // the icon followed by "120.5".
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(context.getResources().getString(R.string.icon_rupee_without_border) + String.valueOf(earningValue.getAmount()));
        CustomTypefaceSpan customTypefaceSpan1 = new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.ICON_FONT));
        // Character 0 gets the icon font, and characters 1 to the end get the emphasis font. This
        // assumes the icon string is a single character.
        stringBuilder.setSpan(customTypefaceSpan1, 0, 1, 34);

        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", FontCache.getTypeface(context, FontCache.EMPHASIS_FONT));
        stringBuilder.setSpan(customTypefaceSpan, 1, stringBuilder.length(), 34);
        amountText.setText(stringBuilder);

        // getKlass must be non-null here. Values of class "earnings" never show a status line,
        // even if a status string is present.
        if (earningValue.getKlass().equalsIgnoreCase("earnings")) {
            statusString.setVisibility(View.GONE);
        } else if (!Utils.isNullOrWhiteSpace(earningValue.getStatusString())) {
            statusString.setVisibility(View.VISIBLE);
            statusString.setText(earningValue.getStatusString());
        } else {
            statusString.setVisibility(View.GONE);
        }

        if (earningValue.getColor() != null) {
            statusString.setTextColor(Color.parseColor(earningValue.getColor().toString()));
            amountText.setTextColor(Color.parseColor(earningValue.getColor().toString()));
        }

        // The info line appears only when there is info text. Its color is changed only when a
        // non-blank color string is given.
        if (!Utils.isNullOrWhiteSpace(earningValue.getInfoText())) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(earningValue.getInfoText());
            if (!Utils.isNullOrWhiteSpace(earningValue.getInfoTextColor())) {
                infoText.setTextColor(Color.parseColor(earningValue.getInfoTextColor()));
            }
        } else {
            infoText.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Builds the header's summary lines. Each line shows a title and an amount, styled by the
     * entry's klass.
     */
    public class HeaderListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<TransactionHistoryDetailData.TransactionDetailHeader> headers;

        public HeaderListAdapter(Context context, ArrayList<TransactionHistoryDetailData.TransactionDetailHeader> headers) {
            this.context = context;
            this.headers = headers;
        }

        @Override
        public int getCount() {
            return headers.size();
        }

        @Override
        public Object getItem(int position) {
            return headers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            RydeTextView headingText;
            RydeTextView valueText;
            RydeTextView subTitleText;
            View dividerView;
        }

        /**
         * Same layout as the item amount: the icon in the icon font at index 0, then the price in
         * the emphasis font.
         */
        private SpannableStringBuilder addRupeeIconBeforePrice(String price) {
            SpannableStringBuilder builder = new SpannableStringBuilder(context.getResources().getString(R.string.icon_rupee_without_border) + price);
            builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context.getApplicationContext(), FontCache.ICON_FONT)), 0, 1, 34);
            builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(context.getApplicationContext(), FontCache.EMPHASIS_FONT)), 1, builder.length(), 34);
            return builder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new view is inflated only when none is recycled. A recycled view brings its
            // looked-up child views through its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.earning_break_down_list_header_item, null);
                viewHolder.headingText = (RydeTextView) convertView.findViewById(R.id.titleHeading);
                viewHolder.valueText = (RydeTextView) convertView.findViewById(R.id.titleValue);
                viewHolder.dividerView = convertView.findViewById(R.id.headerListViewDivider);
                viewHolder.subTitleText = (RydeTextView) convertView.findViewById(R.id.subTitleHeading);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TransactionHistoryDetailData.TransactionDetailHeader header = headers.get(position);

            if (header != null && !Utils.isNullOrWhiteSpace(header.getTitle())) {
                viewHolder.headingText.setText(header.getTitle());
                // Any klass other than "item" shows the amount with the rupee icon at 18sp in the
                // emphasis font. "item" entries show the plain amount at 16sp in the default font,
                // with an optional custom color.
                if (!header.getKlass().equalsIgnoreCase("item")) {
                    viewHolder.valueText.setText(addRupeeIconBeforePrice(header.getAmount()));
                    viewHolder.valueText.setTextSize(18f);
                    viewHolder.valueText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.EMPHASIS_FONT));
                } else {
                    viewHolder.valueText.setText("" + header.getAmount());
                    viewHolder.valueText.setTextSize(16f);
                    if (!Utils.isNullOrWhiteSpace(header.getColor())) {
                        viewHolder.valueText.setTextColor(Color.parseColor(header.getColor()));
                    }

                    viewHolder.valueText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.DEFAULT_FONT));
                }

                // The "total" entry gets the divider, a medium grey emphasised heading and an
                // optional subtitle. Every other entry gets a light grey heading in the default
                // font with no divider or subtitle.
                if (header.getKlass().equalsIgnoreCase("total")) {
                    viewHolder.dividerView.setVisibility(View.VISIBLE);
                    viewHolder.headingText.setTextColor(context.getResources().getColor(R.color.medium_grey_color));
                    viewHolder.headingText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.EMPHASIS_FONT));
                    if (!Utils.isNullOrWhiteSpace(header.getSubTitle())) {
                        viewHolder.subTitleText.setVisibility(View.VISIBLE);
                        viewHolder.subTitleText.setText(header.getSubTitle());
                    } else {
                        viewHolder.subTitleText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.headingText.setCustomTypeFace(FontCache.getTypeface(context, FontCache.DEFAULT_FONT));
                    viewHolder.headingText.setTextColor(context.getResources().getColor(R.color.light_grey_color));
                    viewHolder.dividerView.setVisibility(View.GONE);
                    viewHolder.subTitleText.setVisibility(View.GONE);
                }

            } else {
                // An entry that is null or has a blank title hides all four views in its line.
                viewHolder.valueText.setVisibility(View.GONE);
                viewHolder.headingText.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.GONE);
                viewHolder.subTitleText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Looks up only the child views used by its view type; the loader type, 2, looks up none, so
     * those fields stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        StackedListView headerList;
        RelativeLayout rideSummaryLayout;
        JourneyPlaceHolder sourceDestinationView;
        RydeTextView rideTimeText;
        RydeTextView rideDateText;
        LinearLayout sectionsLayout;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case 1:
                    rideSummaryLayout = (RelativeLayout) itemView.findViewById(R.id.rideSummaryLayout);
                    sourceDestinationView = (JourneyPlaceHolder) itemView.findViewById(R.id.sourceDestinationPlaceHolder);
                    rideTimeText = (RydeTextView) itemView.findViewById(R.id.rideTime);
                    rideDateText = (RydeTextView) itemView.findViewById(R.id.rideDate);
                    sectionsLayout = (LinearLayout) itemView.findViewById(R.id.earningsSectionsLinearLayout);
                    break;

                case 0:
                    headerList = (StackedListView) itemView.findViewById(R.id.headerListView);
                    break;
            }
        }
    }

}
