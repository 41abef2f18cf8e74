/*
 * Shows a fare breakdown in a dialog with no title bar: a heading plus one row per
 * PriceBreakUpItem, both taken from the fragment's arguments under the keys title and list. Each
 * row hides whichever of price, title and subtitle is empty and can tint the price with a colour
 * string, and the last row drops its divider line. getNewInstance only stores a Context and
 * creates the fragment, so the caller supplies the arguments through setArguments before showing
 * it.
 */
package com.draveto.ridedetail;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.draveto.R;
import com.draveto.commonui.RydeTextView;

import java.util.ArrayList;

public class FareBreakupDialogFragment extends DialogFragment {

    /**
     * Set by getNewInstance. onCreateDialog uses the hosting activity instead, so the dialog
     * also works when the system recreates the fragment.
     */
    public static Context context;

    public static FareBreakupDialogFragment getNewInstance(Context context) {
        FareBreakupDialogFragment.context = context;
        return new FareBreakupDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        final Dialog dialog = new Dialog(context);
        // requestFeature has to run before any content is added to the window, and setContentView
        // further down is what adds it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater li = ((Activity) context).getLayoutInflater();
        // Inflated with no parent, so the layout params are settled when the view is set as the
        // dialog's content.
        final View alertDialogView = li.inflate(R.layout.farebreakupdialog, null);

        LinearLayout container=(LinearLayout)alertDialogView.findViewById(R.id.container);
        RydeTextView titleView=(RydeTextView)alertDialogView.findViewById(R.id.titleView);
        RydeTextView closeButton=(RydeTextView)alertDialogView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Bundle bundle=getArguments();
        if(bundle!=null){
            String title=bundle.getString("title");

            // Without a title argument the layout's own heading text stays.
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
            ArrayList<PriceBreakUpItem> priceList=bundle.getParcelableArrayList("list");

            if(priceList!=null){
                for(int i=0;i<priceList.size();i++){

                    PriceBreakUpItem item=priceList.get(i);
                    // A fresh row view is inflated for each item and appended to container in list
                    // order.
                    View rowView = li.inflate(R.layout.farebreakingdialog_item, null);
                    RydeTextView price=(RydeTextView)rowView.findViewById(R.id.price);
                    RydeTextView title1=(RydeTextView)rowView.findViewById(R.id.title);
                    RydeTextView subtitle=(RydeTextView)rowView.findViewById(R.id.subtitle);


                    if(!TextUtils.isEmpty(item.getPrice())){
                        price.setText(item.getPrice());
                        if(!TextUtils.isEmpty(item.getPriceColor())){
                            // Color.parseColor accepts forms such as #RRGGBB or a colour name and
                            // throws IllegalArgumentException on anything else; the colour is
                            // applied only when a price is present.
                            price.setTextColor(Color.parseColor(item.getPriceColor()));
                        }
                    }else{
                        price.setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(item.getTitle())){
                        title1.setText(item.getTitle());
                    }else{
                        title1.setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(item.getSubtitle())){
                        subtitle.setText(item.getSubtitle());
                    }else{
                        subtitle.setVisibility(View.GONE);
                    }

                    container.addView(rowView);

                    // For three items, rows 0 and 1 keep their divider and row 2, the last one,
                    // hides it.
                    if(i==priceList.size()-1){
                        rowView.findViewById(R.id.line).setVisibility(View.GONE);
                    }

                }


                // Runs once, after every row has been added to container.
                dialog.setContentView(alertDialogView);

            }

        }


        return dialog;
    }


}
