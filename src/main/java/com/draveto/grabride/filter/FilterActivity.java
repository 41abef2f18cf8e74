/*
 * Builds a filter screen from a list of FilterSection objects passed in the launching Intent, and
 * returns the edited list when the user applies it. onCreate reads the list, and inflateFilters
 * turns each section into a view according to its type string. Each per-type inflater attaches
 * listeners that write the user's choice straight into the section's FilterData objects, as a
 * default value or a sort direction. Because those objects are the ones held in the sections
 * field, the apply button simply returns that list, while cancel returns its own result code with
 * no data. A bottom action bar starts hidden and appears once isFilterApplied finds an active
 * value or any control changes.
 */
package com.draveto.grabride.filter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.common.CustomTypefaceSpan;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Handles the cancel and apply buttons itself through onClick; every other control gets its own
 * anonymous listener.
 */
public class FilterActivity extends RydeBaseActivity implements View.OnClickListener{

    /**
     * Extra key used both to receive the sections list in onCreate and to return the edited list
     * in onClick.
     */
    public static String EXTRA_FILTER_DATA = "filterData";
    public static String EXTRA_FILTER_COUNT = "filterCount";
    public static int REQUEST_FILTER = 1;
    /**
     * Result code for the cancel button. Its value 2 is not the platform's RESULT_CANCELED (0), so
     * callers must compare against this constant.
     */
    public static int RESULT_CANCELLED = 2;
    private LinearLayout contentLayout;
    /**
     * Filter model received from the Intent. The listeners mutate its FilterData entries in place,
     * and this same list is returned on apply.
     */
    private ArrayList<FilterSection> sections;
    /**
     * Bar holding cancel and apply, hidden until a filter is active or the user changes something.
     */
    private LinearLayout bottomLayout;

    @Override
    public void setTag() {
        // Log tag passed to Dump in onCreate.
        tag = "FilterActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_layout);
        contentLayout = (LinearLayout)findViewById(R.id.contentView);
        createActionBar();
        bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        RydeTextView cancelButton =(RydeTextView) findViewById(R.id.actionCancelFilter);
        RydeTextView applyButton =(RydeTextView) findViewById(R.id.actionApplyFilter);
        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Without extras nothing is inflated and sections stays null.
        if(getIntent() != null && getIntent().getExtras() != null){
            sections = getIntent().getParcelableArrayListExtra(EXTRA_FILTER_DATA);
            // The bar is hidden before inflation and gets its final visibility only afterwards.
            // inflateCheckBoxFilter attaches its listener before restoring the checked state, so a
            // checkbox saved as "true" fires that listener and shows the bar during inflation; the
            // isFilterApplied call after inflation overrides that.
            bottomLayout.setVisibility(View.GONE);
            Dump.i(tag, sections.toString());

            inflateFilters(sections);

            // Shows the bar up front when the incoming data already has something selected, for
            // example a slider whose value differs from its minimum.
            setBottomActionLayoutVisibility(isFilterApplied(sections));
        }

        // Sent on each onCreate, so a recreated activity reports the start again.
        Analytics.sendEvent(this,new JSONObject(),0,"search_list_filter_usage_started");

    }

    /**
     * Called from onCreate and from every control listener. Listeners only ever pass true, so once
     * the bar is shown it stays visible for the rest of the activity's life.
     */
    final void setBottomActionLayoutVisibility(boolean visible) {
        if(visible){
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void createActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The whole title string is spanned with the title typeface so the action bar draws it in
        // that font.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.title_filter));

        builder.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(),FontCache.TITLE_FONT)),
                0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(builder);
    }

    /**
     * Adds one section view per usable section to contentLayout, in list order. Null sections and
     * sections without a type are skipped.
     */
    private void inflateFilters(ArrayList<FilterSection> sections) {
        if(sections != null && sections.size() > 0){
            for (int count=0;count<sections.size();count++){
                FilterSection section = sections.get(count);
                if(section != null && section.getType() != null){
                    // Each section gets its own copy of filter_section_layout. The checkbox,
                    // vehicle and radio inflaters fill its horizontalScroll, and the boolean,
                    // slider and option inflaters fill its containerLayout.
                    View view = getLayoutInflater().inflate(R.layout.filter_section_layout,null);
                    RydeTextView txtTitle = (RydeTextView)view.findViewById(R.id.txtFilterTitle);
                    // A null or empty title hides the title view instead of leaving a blank line.
                    if(section.getTitle() != null && !section.getTitle().equalsIgnoreCase("")){
                        txtTitle.setText(section.getTitle());
                    } else {
                        txtTitle.setVisibility(View.GONE);
                    }
                    // The string switch matches case-sensitively. A type outside these six still
                    // adds the view, showing only its title.
                    switch(section.getType()) {
                        case "checkbox":
                            inflateCheckBoxFilter(view, section);
                            break;
                        case "boolean":
                            inflateBooleanFilter(view, section);
                            break;
                        case "slider":
                            inflateSliderFilter(view, section);
                            break;
                        case "vehicle":
                            inflateVehicles(view, section);
                            break;
                        case "option":
                            inflateSortingOptions(view, section);
                            break;
                        case "radio":
                            inflateRadioFilter(view, section);
                            break;
                    }
                    contentLayout.addView(view);

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.actionCancelFilter:
                // Cancel returns no data, so the caller gets only the result code and none of the
                // edits made here.
                setResult(RESULT_CANCELLED);
                finish();
                break;
            case R.id.actionApplyFilter:
                // The payload built from the edited sections is used here only as the analytics
                // event body.
                JSONObject jsonObject = QueryBuilder.getFilterPayload(sections);

                Analytics.sendEvent(this,jsonObject,0,"search_list_filter_usage_used");

                Intent intent = new Intent();
                // The list the listeners have been mutating is sent back, so every toggle, slider
                // position and sort choice reaches the caller.
                intent.putParcelableArrayListExtra(EXTRA_FILTER_DATA,sections);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * Builds the sort row from sort_filter_layout: fixed price, rating and time buttons, filled
     * from the section values by populateSortingOptions.
     */
    private void inflateSortingOptions(View view, final FilterSection section) {
        LinearLayout containerLayout = (LinearLayout)view.findViewById(R.id.containerLayout);
        containerLayout.setVisibility(View.VISIBLE);

            // With no values there is no sort row, although the container was already made visible
            // above.
            if(section.getValues() != null && section.getValues().size() > 0){
                final View sortView = getLayoutInflater().inflate(R.layout.sort_filter_layout,null);
                // The first pass, with a null key, only restores arrow direction and highlight
                // from the incoming data and changes nothing.
                populateSortingOptions(sortView,section,null);
                // One shared listener maps each button id to the value key it selects, then
                // repaints all three buttons through populateSortingOptions.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.priceSorting:
                                populateSortingOptions(sortView, section, "amount");
                                setBottomActionLayoutVisibility(true);
                                break;
                            case R.id.ratingSorting:
                                populateSortingOptions(sortView, section, "rating");
                                setBottomActionLayoutVisibility(true);
                                break;
                            case R.id.timeSorting:
                                populateSortingOptions(sortView, section, "start_time");
                                setBottomActionLayoutVisibility(true);
                                break;
                        }
                    }

                };

                sortView.findViewById(R.id.priceSorting).setOnClickListener(listener);
                sortView.findViewById(R.id.ratingSorting).setOnClickListener(listener);
                sortView.findViewById(R.id.timeSorting).setOnClickListener(listener);

                containerLayout.addView(sortView);
            }
    }

    /**
     * Repaints the three sort buttons from the section's values and, when key is not null, applies
     * a tap on that key's button. If the tapped value was already selected, its direction flips
     * and its arrow turns 180 degrees; otherwise it becomes selected with its direction kept.
     * Every other value is deselected. Example: with price selected ascending, tapping price gives
     * descending and a turned arrow; tapping rating next selects rating and sets price to "false",
     * though price keeps its descending flag.
     */
    final void populateSortingOptions(View view, FilterSection section, String key) {
        View priceSortView = view.findViewById(R.id.priceSortLayout);
        RydeTextView txtPriceTitle = (RydeTextView)priceSortView.findViewById(R.id.txtPriceTitle);
        RydeTextView txtIconRupee = (RydeTextView)priceSortView.findViewById(R.id.iconRupee);
        RydeTextView iconArrow = (RydeTextView)priceSortView.findViewById(R.id.priceArrow);

        View ratingSortView = view.findViewById(R.id.ratingSortLayout);
        RydeTextView txtRating = (RydeTextView)ratingSortView.findViewById(R.id.iconRating);
        RydeTextView txtRatingTitle = (RydeTextView)ratingSortView.findViewById(R.id.txtRatingTitle);
        RydeTextView iconRatingArrow = (RydeTextView)ratingSortView.findViewById(R.id.iconRatingArrow);

        View timeSortView = view.findViewById(R.id.timeSortLayout);
        RydeTextView txtTime = (RydeTextView)timeSortView.findViewById(R.id.iconTime);
        RydeTextView txtTimeTitle = (RydeTextView)timeSortView.findViewById(R.id.txtTimeTitle);
        RydeTextView iconTimeArrow = (RydeTextView)timeSortView.findViewById(R.id.iconTimeArrow);

        // Assumes getValues() is non-null, which inflateSortingOptions checks before any call.
        for(int count = 0;count < section.getValues().size(); count++){

            FilterSection.FilterData data = section.getValues().get(count);
            // Values missing a key or a title are ignored, leaving that button's layout untouched.
            if(data != null && !Utils.isNullOrWhiteSpace(data.getKey()) && !Utils.isNullOrWhiteSpace(data.getTitle())){
                if(data.getKey() != null && data.getKey().equalsIgnoreCase("amount")) {

                    if(!Utils.isNullOrWhiteSpace(data.getTitle())){
                        txtPriceTitle.setText(data.getTitle());
                    }

                    // A non-null key means a tap; a null key means the first render.
                    if(key != null){
                        if(key.equalsIgnoreCase("amount")){
                            if(data.getDefaultValue() != null && data.getDefaultValue().equalsIgnoreCase("true")){
                                // The glyph text is set only on the first render. After that,
                                // direction is shown by rotation alone, and each repeat tap adds
                                // another half turn.
                                rotate(iconArrow);
                                data.setIsAscending(!data.isAscending());
                            } else {
                                data.setDefaultValue("true");
                            }
                        } else{
                            data.setDefaultValue("false");
                        }
                    } else {
                        // On first render the arrow glyph reflects the stored direction, so later
                        // rotations start from it.
                        if (data.isAscending()) {
                            iconArrow.setText(R.string.icon_sort_arrow_up);
                        } else {
                            iconArrow.setText(R.string.icon_sort_arrow_down);
                        }
                    }
                    // Made visible here because a usable amount value exists.
                    priceSortView.setVisibility(View.VISIBLE);

                    // A selected value (defaultValue "true") draws the icon and arrow in pink, and
                    // anything else in light grey. This runs on every pass, so deselected buttons
                    // turn grey.
                    if(!Utils.isNullOrWhiteSpace(data.getDefaultValue()) && data.getDefaultValue().equalsIgnoreCase("true")) {

                        txtIconRupee.setTextColor(this.getResources().getColor(R.color.pink));
                        iconArrow.setTextColor(this.getResources().getColor(R.color.pink));

                    } else {
                        txtIconRupee.setTextColor(this.getResources().getColor(R.color.light_grey_color));
                        iconArrow.setTextColor(this.getResources().getColor(R.color.light_grey_color));
                    }
                } else if(data.getKey() != null && data.getKey().equalsIgnoreCase("rating")) {
                    if(!Utils.isNullOrWhiteSpace(data.getTitle())){
                        txtRatingTitle.setText(data.getTitle());
                    }

                    if(key != null){
                        // Same tap rules as price, applied to the rating value.
                        if(key.equalsIgnoreCase("rating")){
                            if(data.getDefaultValue() != null && data.getDefaultValue().equalsIgnoreCase("true")) {
                                data.setIsAscending(!data.isAscending());
                                rotate(iconRatingArrow);
                            } else {
                                data.setDefaultValue("true");
                            }
                        } else {
                            data.setDefaultValue("false");
                        }
                    } else {
                        if (data.isAscending()) {
                            iconRatingArrow.setText(R.string.icon_sort_arrow_up);
                        } else {
                            iconRatingArrow.setText(R.string.icon_sort_arrow_down);
                        }
                    }

                    ratingSortView.setVisibility(View.VISIBLE);

                    if(!Utils.isNullOrWhiteSpace(data.getDefaultValue()) && data.getDefaultValue().equalsIgnoreCase("true")) {

                        txtRating.setTextColor(this.getResources().getColor(R.color.pink));
                        iconRatingArrow.setTextColor(this.getResources().getColor(R.color.pink));

                    } else {
                        txtRating.setTextColor(this.getResources().getColor(R.color.light_grey_color));
                        iconRatingArrow.setTextColor(this.getResources().getColor(R.color.light_grey_color));
                    }

                } else if(data.getKey() != null && data.getKey().equalsIgnoreCase("start_time")) {

                    if(!Utils.isNullOrWhiteSpace(data.getTitle())){
                        txtTimeTitle.setText(data.getTitle());
                    }

                    if(key != null){
                        // Same tap rules as price, applied to the start_time value.
                        if(key.equalsIgnoreCase("start_time")){
                            if(data.getDefaultValue() != null && data.getDefaultValue().equalsIgnoreCase("true")) {
                                data.setIsAscending(!data.isAscending());
                                rotate(iconTimeArrow);
                            } else {
                                data.setDefaultValue("true");
                            }
                        } else {
                            data.setDefaultValue("false");
                        }
                    } else {
                        if (data.isAscending()) {
                            iconTimeArrow.setText(R.string.icon_sort_arrow_up);
                        } else {
                            iconTimeArrow.setText(R.string.icon_sort_arrow_down);
                        }
                    }

                    timeSortView.setVisibility(View.VISIBLE);
                    if(!Utils.isNullOrWhiteSpace(data.getDefaultValue()) && data.getDefaultValue().equalsIgnoreCase("true")) {

                        txtTime.setTextColor(this.getResources().getColor(R.color.pink));
                        iconTimeArrow.setTextColor(this.getResources().getColor(R.color.pink));

                    } else {
                        txtTime.setTextColor(this.getResources().getColor(R.color.light_grey_color));
                        iconTimeArrow.setTextColor(this.getResources().getColor(R.color.light_grey_color));
                    }

                } else
                    timeSortView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lays out one tappable tile per usable value in a horizontal scroller. A tile counts as
     * selected when its value's defaultValue is "true", shown by the disabled colour as its
     * background.
     */
    private void inflateVehicles(View view, final FilterSection section) {
        HorizontalScrollView horizontalScroll = (HorizontalScrollView)view.findViewById(R.id.horizontalScroll);

        // The row is built in code because a HorizontalScrollView holds a single child, so every
        // tile goes into this LinearLayout.
        LinearLayout containerLayout = new LinearLayout(this);

        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setPadding(10,10,10,10);

        if(section.getValues() != null && section.getValues().size() > 0){
            for(int count=0;count<section.getValues().size();count++){
                final FilterSection.FilterData data = section.getValues().get(count);

                if(data != null && !Utils.isNullOrWhiteSpace(data.getKey()) && !Utils.isNullOrWhiteSpace(data.getTitle())){
                    View vehicleFilter = getLayoutInflater().inflate(R.layout.car_filter_item, null);
                    final ImageView imgCarIcon = (ImageView) vehicleFilter.findViewById(R.id.imgCarIcon);
                    // The icon is loaded from the value's URL through the shared image loader,
                    // with the common display options.
                    Utils.getImageLoader(this).displayImage(data.getIconUrl(), imgCarIcon, Utils.getImageOptions());
                    RydeTextView txtCarTitle = (RydeTextView) vehicleFilter.findViewById(R.id.carTitle);
                    txtCarTitle.setText(data.getTitle());
                    // Only the selected state is painted here. An unselected tile keeps its
                    // layout's own background until it is first tapped; after that, deselecting
                    // paints it white.
                    if(data.getDefaultValue() != null && data.getDefaultValue().equalsIgnoreCase("true")) {
                        imgCarIcon.setBackgroundColor(this.getResources().getColor(R.color.disabled_color));
                    }

                    containerLayout.addView(vehicleFilter);

                    vehicleFilter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap flips the string between "true" and "false". A null or any
                            // other value counts as unselected, so the first tap selects it.
                            if (data.getDefaultValue() != null && data.getDefaultValue().equalsIgnoreCase("true")) {

                                data.setDefaultValue("false");
                                imgCarIcon.setBackgroundColor(FilterActivity.this.getResources().getColor(R.color.white));
                            } else {
                                data.setDefaultValue("true");
                                imgCarIcon.setBackgroundColor(FilterActivity.this.getResources().getColor(R.color.disabled_color));
                            }
                            setBottomActionLayoutVisibility(true);
                        }
                    });
                }
            }

        }
        // The scroller is shown even when no tile was added, leaving an empty row under the title.
        horizontalScroll.setVisibility(View.VISIBLE);
        horizontalScroll.addView(containerLayout);
    }

    /**
     * Each usable value becomes a labelled checkbox whose checked state is stored in its
     * defaultValue. Values are independent of each other, unlike in inflateRadioFilter.
     */
    private void inflateCheckBoxFilter(View view, final FilterSection section) {
        HorizontalScrollView horizontalScroll = (HorizontalScrollView)view.findViewById(R.id.horizontalScroll);

        LinearLayout containerLayout = new LinearLayout(this);

        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setPadding(10,10,10,10);

        if(section.getValues() != null && section.getValues().size() > 0){
            for(int count=0;count<section.getValues().size();count++){
                final FilterSection.FilterData data = section.getValues().get(count);
                if(data != null && !Utils.isNullOrWhiteSpace(data.getKey()) && !Utils.isNullOrWhiteSpace(data.getTitle())){
                    View filterView = getLayoutInflater().inflate(R.layout.checkbox_filter_item, null);
                    CheckBox checkBox = (CheckBox)filterView.findViewById(R.id.checkbox);
                    // The listener is attached before the stored state is restored. Restoring a
                    // "true" value therefore fires it once, which rewrites the same value and
                    // shows the bottom bar; onCreate resets the bar afterwards.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // String.valueOf of a boolean yields exactly "true" or "false", the
                            // form that isFilterApplied and the restore step read back.
                            String val = String.valueOf(isChecked);
                            data.setDefaultValue(val);
                            setBottomActionLayoutVisibility(true);
                        }
                    });
                    if(!Utils.isNullOrWhiteSpace(data.getDefaultValue())){
                        // Boolean.valueOf treats anything but a case-insensitive "true" as false,
                        // so "yes" leaves the box unchecked.
                        checkBox.setChecked(Boolean.valueOf(data.getDefaultValue()));
                    }
                    checkBox.setText(data.getTitle());
                    containerLayout.addView(filterView);
                }
            }
        }

        horizontalScroll.setVisibility(View.VISIBLE);
        horizontalScroll.addView(containerLayout);
    }

    /**
     * Wraps populateRadioFilter in a horizontal container whose weightSum of 3 lets three options
     * share the width equally.
     */
    private void inflateRadioFilter(View view, final FilterSection section) {
        final HorizontalScrollView horizontalScroll = (HorizontalScrollView)view.findViewById(R.id.horizontalScroll);

        final LinearLayout containerLayout = new LinearLayout(this);

        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setPadding(10,10,10,10);
        containerLayout.setWeightSum(3);
        if(section.getValues() != null && section.getValues().size() > 0){
            populateRadioFilter(section, containerLayout);
        }

        horizontalScroll.setVisibility(View.VISIBLE);
        horizontalScroll.addView(containerLayout);
    }

    /**
     * Rebuilds every option view from scratch, so it doubles as the repaint after each change. The
     * values list must be non-null, which inflateRadioFilter checks before the first call.
     */
    final void populateRadioFilter(final FilterSection section , final LinearLayout containerLayout){
        // Clearing first keeps a rebuild from appending a second set of options.
        containerLayout.removeAllViews();
        for(int count=0;count<section.getValues().size();count++){
            final FilterSection.FilterData data = section.getValues().get(count);
            if(data != null && !Utils.isNullOrWhiteSpace(data.getKey()) && !Utils.isNullOrWhiteSpace(data.getTitle())){
                RelativeLayout filterView = (RelativeLayout)getLayoutInflater().inflate(R.layout.radio_filter_item, null);

                // Only a list of exactly three values gets weight 1 per option, so the options
                // split the weightSum of 3. The count includes values later skipped by the key and
                // title check. Other sizes use the container's default wrap-content params.
                if(section.getValues().size() == 3){

                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1;
                    filterView.setLayoutParams(layoutParams);
                }
                CheckBox checkBox = (CheckBox)filterView.findViewById(R.id.checkbox);
                // State is restored before the listener is attached, so a rebuild does not fire
                // the listener and cannot recurse.
                if(!Utils.isNullOrWhiteSpace(data.getDefaultValue())){
                    checkBox.setChecked(Boolean.valueOf(data.getDefaultValue()));
                }
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Clears every value, then stores this box's new state and rebuilds, so at
                        // most one option is "true". Unchecking the selected option leaves none
                        // selected.
                        String val = String.valueOf(isChecked);
                        for(int count=0;count<section.getValues().size();count++){
                            section.getValues().get(count).setDefaultValue("false");
                        }
                        data.setDefaultValue(val);
                        populateRadioFilter(section, containerLayout);
                        setBottomActionLayoutVisibility(true);
                    }
                });
                RydeTextView label = (RydeTextView) filterView.findViewById(R.id.txtRadioLabel);
                label.setText(data.getTitle());
                containerLayout.addView(filterView);
            }
        }
    }

    /**
     * Adds a labelled switch per usable value into the section's container; each switch writes
     * "true" or "false" to its value's defaultValue.
     */
    private void inflateBooleanFilter(View view, final FilterSection section) {
        LinearLayout containerLayout = (LinearLayout)view.findViewById(R.id.containerLayout);
        containerLayout.setVisibility(View.VISIBLE);

        if(section.getValues() != null && section.getValues().size() > 0){
            for(int count=0;count<section.getValues().size();count++){
                final FilterSection.FilterData data = section.getValues().get(count);

                if(data != null && !Utils.isNullOrWhiteSpace(data.getKey()) && !Utils.isNullOrWhiteSpace(data.getTitle())){
                    View booleanView = getLayoutInflater().inflate(R.layout.boolean_filter_item,null);
                    SwitchCompat switchButton = (SwitchCompat) booleanView.findViewById(R.id.booleanSwitch);
                    // State is set before the listener exists, so restoring it does not show the
                    // bottom bar.
                    if(!Utils.isNullOrWhiteSpace(data.getDefaultValue())){
                        switchButton.setChecked(Boolean.valueOf(data.getDefaultValue()));
                    }
                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            String val = String.valueOf(isChecked);
                            data.setDefaultValue(val);
                            setBottomActionLayoutVisibility(true);
                        }
                    });
                    RydeTextView txtLabel = (RydeTextView)booleanView.findViewById(R.id.txtLabel);
                    txtLabel.setText(data.getTitle());
                    containerLayout.addView(booleanView);
                }
            }
        }
    }

    /**
     * Renders one SeekBar for the section from its first value only; any further values are
     * neither shown nor changed.
     */
    private void inflateSliderFilter(View view, final FilterSection section) {
        LinearLayout containerLayout = (LinearLayout)view.findViewById(R.id.containerLayout);

        if(section.getValues() != null && section.getValues().size() > 0){
            //handling single seekbar for multiple data
            final FilterSection.FilterData data = section.getValues().get(0);

            containerLayout.setVisibility(View.VISIBLE);
            View rangeView = getLayoutInflater().inflate(R.layout.range_filter_item,null);
            RydeTextView txtMinValue = (RydeTextView)rangeView.findViewById(R.id.txtMinValue);
            RydeTextView txtMaxValue = (RydeTextView)rangeView.findViewById(R.id.txtMAxValue);
            final RydeTextView txtSelectedValue = (RydeTextView)rangeView.findViewById(R.id.txtSelectedValue);

            SeekBar seekBar = (SeekBar)rangeView.findViewById(R.id.seekBar);
            // The bar runs from 0 to max minus min, and progress is offset by min. Example: min 5
            // and max 50 give a bar of 0..45, and a stored "20" becomes progress 15.
            seekBar.setMax(data.getMaxValue() - data.getMinValue());

            if(!Utils.isNullOrWhiteSpace(data.getDefaultValue())) {

                int valueR = 0;
                try {
                    // A value that is not an integer hides the whole section view, which then has
                    // no slider. The section still stays in the list returned on apply.
                    valueR = Integer.parseInt(data.getDefaultValue());
                } catch (NumberFormatException e) {
                    //Invalid integer passed in filter defaultvalue
                    e.printStackTrace();
                    view.setVisibility(View.GONE);
                    return;
                }

                int progress = valueR - data.getMinValue();

                // At the minimum the selected-value label is INVISIBLE rather than GONE, so it
                // keeps its space and the layout does not jump when it appears.
                if(valueR > data.getMinValue()){
                    txtSelectedValue.setVisibility(View.VISIBLE);
                } else {
                    txtSelectedValue.setVisibility(View.INVISIBLE);
                }

                // Progress is set before the listener is attached, so restoring it writes nothing
                // back and does not show the bar.
                seekBar.setProgress(progress);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Converts progress back to the real value: progress 15 with min 5 stores
                    // "20". Moving to the minimum stores the minimum, which isFilterApplied treats
                    // as not applied.
                    int val = seekBar.getProgress() + data.getMinValue();
                    if(val > data.getMinValue()) {
                        txtSelectedValue.setVisibility(View.VISIBLE);
                    } else {
                        txtSelectedValue.setVisibility(View.INVISIBLE);
                    }

                    // The section key picks the label format: keys containing "radius" get a KM
                    // suffix, keys containing "price" get a leading glyph, and anything else gets
                    // a plain number.
                    if(section.getKey().contains("radius")){
                        txtSelectedValue.setText(val + "KM");
                    } else if(section.getKey().contains("price")){

                        // The first character is drawn in the icon font and the digits in the body
                        // font, by spanning 0..1 and 1..end separately.
                        String selectedValue = "\uE618"+val;
                        SpannableStringBuilder spannableBuilder =
                                new SpannableStringBuilder(selectedValue);

                        spannableBuilder.setSpan(
                                new CustomTypefaceSpan("", FontCache.getTypeface(FilterActivity.this.getApplicationContext(),FontCache.ICON_FONT)),
                                0, 1,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        spannableBuilder.setSpan(
                                new CustomTypefaceSpan("", FontCache.getTypeface(FilterActivity.this.getApplicationContext(),FontCache.BODY_FONT)),
                                1, spannableBuilder.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        txtSelectedValue.setText(spannableBuilder);
                    } else {
                        txtSelectedValue.setText(String.valueOf(val));
                    }
                    // The slider's value is kept in defaultValue as a decimal string, the same
                    // form parsed on the next render.
                    data.setDefaultValue(String.valueOf(val));
                    setBottomActionLayoutVisibility(true);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The initial labels for the minimum, maximum and stored value use the same three
            // formats as the listener.
            if(section.getKey().contains("radius")){
                txtMinValue.setText(data.getMinValue() + "KM");
                txtMaxValue.setText(data.getMaxValue()+ "KM");
                txtSelectedValue.setText(data.getDefaultValue()+ "KM");
            } else if(section.getKey().contains("price")){

                String minPrice = "\uE618"+data.getMinValue();
                String maxPrice = "\uE618"+data.getMaxValue();
                String avgPrice = "\uE618"+data.getDefaultValue();

                SpannableStringBuilder builder =
                        new SpannableStringBuilder(avgPrice);

                builder.setSpan(
                        new CustomTypefaceSpan("", FontCache.getTypeface(FilterActivity.this.getApplicationContext(),FontCache.ICON_FONT)),
                         0, 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(
                        new CustomTypefaceSpan("", FontCache.getTypeface(FilterActivity.this.getApplicationContext(), FontCache.BODY_FONT)),
                        1, builder.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                txtSelectedValue.setText(builder);

                SpannableStringBuilder builder1 =
                        new SpannableStringBuilder(minPrice);

                builder1.setSpan(
                        new CustomTypefaceSpan("", FontCache.getTypeface(FilterActivity.this.getApplicationContext(), FontCache.ICON_FONT)),
                        0, 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                builder1.setSpan(
                        new CustomTypefaceSpan("", FontCache.getTypeface(FilterActivity.this.getApplicationContext(), FontCache.BODY_FONT)),
                        1, builder1.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                txtMinValue.setText(builder1);

                SpannableStringBuilder builder2 =
                        new SpannableStringBuilder(maxPrice);

                builder2.setSpan(
                        new CustomTypefaceSpan("", FontCache.getTypeface(FilterActivity.this.getApplicationContext(), FontCache.ICON_FONT)),
                        0, 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder2.setSpan(
                        new CustomTypefaceSpan("", FontCache.getTypeface(FilterActivity.this.getApplicationContext(), FontCache.BODY_FONT)),
                        1, builder2.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                txtMaxValue.setText(builder2);
            }
            else {
                txtMinValue.setText(data.getMinValue()+"");
                txtMaxValue.setText(data.getMaxValue()+"");
                txtSelectedValue.setText(data.getDefaultValue());
            }
            containerLayout.addView(rangeView);
        }
    }

    /**
     * Returns true at the first value that differs from its neutral state. For option, radio,
     * boolean, checkbox and vehicle sections that means a defaultValue of "true" in any case. For
     * slider sections it means a defaultValue other than the minimum written as a string: with min
     * 0, "0" is neutral and "10" is applied. Sections of other types, or without values, never
     * count.
     */
    private boolean isFilterApplied(ArrayList<FilterSection> list) {
        boolean returnVal = false;
        if(list != null && list.size() > 0){
            for (int count=0;count<list.size();count++){
                FilterSection filterSection = list.get(count);
                if(filterSection != null && filterSection.getType() != null && filterSection.getValues() != null && filterSection.getValues().size() > 0) {
                    switch (filterSection.getType()) {
                        case "option":
                            for (int valueCount=0;valueCount<filterSection.getValues().size();valueCount++){
                                FilterSection.FilterData data = filterSection.getValues().get(valueCount);
                                if(data.getDefaultValue() != null && data.getDefaultValue().equalsIgnoreCase("true")){
                                    return true;
                                }
                            }
                            break;
                        case "radio":
                            for (int valueCount=0;valueCount<filterSection.getValues().size();valueCount++){
                                FilterSection.FilterData data = filterSection.getValues().get(valueCount);
                                if(data.getDefaultValue() != null && data.getDefaultValue().equalsIgnoreCase("true")){
                                    return true;
                                }
                            }
                            break;
                        case "boolean":
                        case "checkbox":
                        case "vehicle":

                            for (int valueCount=0;valueCount<filterSection.getValues().size();valueCount++){
                                FilterSection.FilterData data = filterSection.getValues().get(valueCount);
                                if(data.getDefaultValue() != null && data.getDefaultValue().equalsIgnoreCase("true")){
                                    return true;
                                }
                            }
                            break;
                        case "slider":
                            for (int valueCount=0;valueCount<filterSection.getValues().size();valueCount++){
                                FilterSection.FilterData data = filterSection.getValues().get(valueCount);

                                // The check compares text, so "05" against a minimum of 5 counts
                                // as applied.
                                if(data.getDefaultValue() != null && !data.getDefaultValue().
                                        equalsIgnoreCase(String.valueOf(data.getMinValue()))){
                                    return true;
                                }
                            }

                            break;
                    }
                }
            }
        }
        return returnVal;
    }

    /**
     * Animates a 100 ms half turn on top of the current rotation, so repeated calls alternate the
     * arrow's direction.
     */
    private void rotate(RydeTextView iconArrow) {
        iconArrow.animate().setDuration(100).rotationBy(180);
    }
}
