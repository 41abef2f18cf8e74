/*
 * Builds the search screen from the intent extras, decides whether the configured location filter
 * applies to this field, and seeds the adapter with the stored history so it shows before anything
 * is typed. Each text change runs the adapter's filter, and a tap saves the new history and
 * returns the place.
 */
package com.draveto.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draveto.R;
import com.draveto.commonui.RydeEditText;
import com.draveto.commonui.RydeTextView;
import com.draveto.launch.ConfigurationData;

import java.util.ArrayList;

/**
 * Place picker: the typed text is looked up with the places autocomplete, and the places picked
 * before for the same field are offered first. The chosen place goes back as the "location"
 * extra. Extras: title, label, hint and screen_and_field_type, which keys both the history and
 * the configured location filter.
 */
public class AutoSuggestActivity extends RydeBaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    /**
     * The history keeps at most this many places, newest first.
     */
    private static final int historySize = 5;
    private PlacesAutoCompleteAdapter adapter;
    private String fieldType;
    /**
     * Loaded once in onCreate and never null afterwards; onItemClick builds the new history from
     * it.
     */
    private ArrayList<GooglePlaceData> history;

    @Override
    public void setTag() {
        tag = "AutoSuggestActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_suggest_layout);
        Intent intent = getIntent();
        fieldType = intent.getStringExtra("screen_and_field_type");

        // A missing title becomes an empty string, so the span below covers 0..0.
        SpannableStringBuilder title = new SpannableStringBuilder(intent.getStringExtra("title") != null ? intent.getStringExtra("title") : "");
        // The title font covers the whole title.
        title.setSpan(new CustomTypefaceSpan("", FontCache.getTypeface(getApplicationContext(), FontCache.TITLE_FONT)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        ((RydeTextView) findViewById(R.id.label)).setText(intent.getCharSequenceExtra("label"));
        RydeEditText input = (RydeEditText) findViewById(R.id.searchInput);
        input.setHint(intent.getCharSequenceExtra("hint"));
        input.addTextChangedListener(this);

        ConfigurationData.EnforceLocationInputData enforceData = StorageManager.getConfigurationSetting() != null
                ? StorageManager.getConfigurationSetting().getEnforceLocationInputData() : null;
        // Filtering is on only when the configuration exists, the experiment is enabled and this
        // field type maps to true; an absent field, or one mapped to false or null, is not
        // filtered.
        boolean filterByLocation = enforceData != null && enforceData.isEnabledExperiment() && enforceData.getEnabledFieldsDetails() != null
                && Boolean.TRUE.equals(enforceData.getEnabledFieldsDetails().get(fieldType));
        // The enforcement data reaches the adapter only when filtering is on.
        adapter = new PlacesAutoCompleteAdapter(this, filterByLocation, filterByLocation ? enforceData : null);
        // The history lookup receives enforceData even when filtering is off, together with the
        // flag.
        history = StorageManager.getOfferRideSourceList(fieldType, enforceData, filterByLocation);
        // A null history becomes an empty list so the loop in onItemClick can run.
        if (history == null) {
            history = new ArrayList<>();
        }
        adapter.setPlaceDataList(history);
        ListView list = (ListView) findViewById(R.id.suggestionList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change filters again with the whole current text.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The picked place goes first in this field's history, which keeps the last few places.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: history [A, B, C, D, E], picking C gives [C, A, B, D, E]; picking a new F gives
        // [F, A, B, C, D] and E drops out. Old places with no place id are dropped.
        GooglePlaceData place = adapter.getItem(position);
        ArrayList<GooglePlaceData> places = new ArrayList<>();
        places.add(place);
        for (GooglePlaceData old : history) {
            if (places.size() < historySize && old.getPlaceId() != null && !old.getPlaceId().equals(place.getPlaceId())) {
                places.add(old);
            }
        }
        // Saved under the same field type that onCreate read it from.
        StorageManager.setRideHistoryList(fieldType, places);
        Intent result = new Intent();
        result.putExtra("location", place);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Stops the spinner a caller may run on a field's icon while it waits for a place.
     */
    public static void stopAnimation(RydeTextView view, RotateAnimation animation) {
        // Either argument may be null; cancel stops the animation and clearAnimation removes it
        // from the view.
        if (animation != null) {
            animation.cancel();
        }
        if (view != null) {
            view.clearAnimation();
        }
    }
}
