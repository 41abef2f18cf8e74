/*
 * List adapter for ride preferences. Each row shows a label and either a switch (klass "boolean")
 * or a spinner (klass "enum"); any other klass shows the label with both controls hidden. The
 * controls write the user's choice back into the preference as a string through setSelectedValue,
 * so the preference list itself carries the selections. A boolean row keyed auto_approve_request
 * is also remembered for getAutuApprovalPreference once that row has been rendered.
 */
package com.draveto.offerride;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;

import java.util.List;

public class RideDetailListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<RidePreferenceSection.RidePreference> preferences;
    RydeBaseActivity activity;
    /**
     * Null until getView renders a boolean row whose key matches auto_approve_request, ignoring
     * case.
     */
    private RidePreferenceSection.RidePreference autoApprovalPreference;


    public RideDetailListAdapter(RydeBaseActivity activity, List<RidePreferenceSection.RidePreference> preferences) {
        this.activity = activity;
        this.preferences = preferences;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return preferences.size();
    }

    @Override
    public RidePreferenceSection.RidePreference getItem(int position) {
        return preferences.get(position);
    }

    public RidePreferenceSection.RidePreference getAutuApprovalPreference() {
        return autoApprovalPreference;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {


        final ViewHolder holder;

        if (view == null) {

            holder = new ViewHolder();

            view = inflater.inflate(R.layout.detail_ride_list_item, null);

            holder.label = (RydeTextView) view.findViewById(R.id.label);

            holder.valueSpinner = (Spinner) view.findViewById(R.id.valueSpinner);

            holder.valueSwitch = (SwitchCompat) view.findViewById(R.id.valueSwitch);

            holder.help = (RydeTextView) view.findViewById(R.id.help);

            holder.subtitleLabel = (RydeTextView) view.findViewById(R.id.subtitleLabel);

            holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A recycled row may have shown the other control, so both are hidden here and each branch
        // shows its own.
        holder.valueSwitch.setVisibility(View.GONE);
        holder.valueSpinner.setVisibility(View.GONE);

        final RidePreferenceSection.RidePreference preference = getItem(i);

        holder.label.setText(preference.getName());

        holder.help.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.ICON_FONT));

        // Compared case-sensitively with equals, unlike the key check below.
        if (preference.getKlass().equals("boolean")) {

            if (preference.getKey().equalsIgnoreCase("auto_approve_request")) {
                autoApprovalPreference = preference;
            }


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.relativeLayout.getLayoutParams();
            layoutParams.width = Utils.pxToDp(activity, 60);
            holder.relativeLayout.invalidate();

            holder.valueSwitch.setVisibility(View.VISIBLE);

            // Attached before setChecked below, so if the recycled switch's old state differs from
            // the default, this listener fires for the new item and not the old one.
            holder.valueSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stored as the string "true" or "false".
                    preference.setSelectedValue(String.valueOf(isChecked));

                    // The subtitle for the new state is shown only if the subtitle object exists
                    // and that state's text is not blank; otherwise it is hidden.
                    if (isChecked) {

                        if (preference.getSubTitle() != null && !Utils.isNullOrWhiteSpace(preference.getSubTitle().getOnStateSubTitle())) {
                            holder.subtitleLabel.setVisibility(View.VISIBLE);
                            holder.subtitleLabel.setText(preference.getSubTitle().getOnStateSubTitle());
                        } else {
                            holder.subtitleLabel.setVisibility(View.GONE);
                        }
                    } else {


                        if (preference.getSubTitle() != null && !Utils.isNullOrWhiteSpace(preference.getSubTitle().getOffStateSubTitle())) {
                            holder.subtitleLabel.setVisibility(View.VISIBLE);
                            holder.subtitleLabel.setText(preference.getSubTitle().getOffStateSubTitle());
                        } else {
                            holder.subtitleLabel.setVisibility(View.GONE);
                        }

                    }
                }
            });

            // Sets the default state's subtitle directly, because setChecked only fires the
            // listener when the checked state changes.
            if(preference.getDefaultBoolean()) {

                if (preference.getSubTitle() != null && !Utils.isNullOrWhiteSpace(preference.getSubTitle().getOnStateSubTitle())) {
                    holder.subtitleLabel.setVisibility(View.VISIBLE);
                    holder.subtitleLabel.setText(preference.getSubTitle().getOnStateSubTitle());
                } else {
                    holder.subtitleLabel.setVisibility(View.GONE);
                }

            }
            else {
                if (preference.getSubTitle() != null && !Utils.isNullOrWhiteSpace(preference.getSubTitle().getOffStateSubTitle())) {
                    holder.subtitleLabel.setVisibility(View.VISIBLE);
                    holder.subtitleLabel.setText(preference.getSubTitle().getOffStateSubTitle());
                } else {
                    holder.subtitleLabel.setVisibility(View.GONE);
                }
            }

            holder.valueSwitch.setChecked(preference.getDefaultBoolean());

            // Each bind sets the selected value back to the default, overwriting any toggle stored
            // earlier on this preference.
            preference.setSelectedValue(String.valueOf(preference.getDefaultBoolean()));
            // INVISIBLE keeps the help icon's space in the layout while hiding it on switch rows.
            holder.help.setVisibility(View.INVISIBLE);
        } else if (getItem(i).getKlass().equals("enum")) {

            // Enum rows get a spinner over the preference's values and a clickable help icon.
            holder.valueSpinner.setVisibility(View.VISIBLE);

            // The values are copied into a String array for ArrayAdapter, and the same item layout
            // is used for the closed and drop-down spinner.
            String[] array = new String[preference.getValuesList().size()];
            String[] moods = preference.getValuesList().toArray(array);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_list_item, moods);
            adapter.setDropDownViewResource(R.layout.spinner_list_item);
            holder.valueSpinner.setAdapter(adapter);

            // Spinner also fires this for its initial selection after layout, so the first value,
            // or the preselected default, becomes the selected value without the user doing
            // anything.
            holder.valueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ((TextView) parent.getChildAt(0)).setTextColor(activity.getResources().getColor(R.color.grab_light_grey));
                    preference.setSelectedValue(parent.getItemAtPosition(position).toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            holder.help.setVisibility(View.VISIBLE);
            // getItem(i) is read at click time, so the help shown is for whatever item is then at
            // position i.
            holder.help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showAlertDialogForHelp(activity, getItem(i).getHelp().getTitle(), getItem(i).getHelp().getMessage());

                }
            });

            // Preselects the default only if it is not blank and appears in the values; for values
            // [a, b, c] with default "b", index 1 is selected.
            if(!Utils.isNullOrWhiteSpace(preference.getDefaultString()) && preference.getValuesList().indexOf(preference.getDefaultString()) > -1)
                holder.valueSpinner.setSelection(preference.getValuesList().indexOf(preference.getDefaultString()));
        }

        return view;
    }


    /**
     * Child views of a row, kept in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        RydeTextView label;
        Spinner valueSpinner;
        SwitchCompat valueSwitch;
        RydeTextView help;
        RydeTextView subtitleLabel;
        RelativeLayout relativeLayout;
    }


}
