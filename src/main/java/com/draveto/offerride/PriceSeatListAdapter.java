/*
 * List adapter that shows one price-stepper row per leg and a final total row whose price is the
 * sum of the leg rows. When seatsAvailable is above zero, prices are shown and edited per seat.
 * Editing a stepper updates that leg's per-seat and total prices, then re-sums and writes the
 * result into totalPriceText and totalRidePrice. Those two fields are set only when the last row
 * is rendered, so the stepper listeners depend on the total row having been built first.
 */
package com.draveto.offerride;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.commonui.JourneyPlaceHolder;
import com.draveto.commonui.RydeTextView;
import com.draveto.commonui.StepperWidget;

import java.util.List;

public class PriceSeatListAdapter  extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<RidePriceSection.RidePrice> prices;
    private RydeBaseActivity activity;
    /**
     * Inflated once for the last position and returned every time; the convertView offered for
     * that position is not used.
     */
    private View totalView;
    private JourneyPlaceHolder totalPlaces;
    /**
     * The list's last item, recorded when the total row renders; stepper edits store the new sum
     * in it.
     */
    RidePriceSection.RidePrice totalRidePrice;
    RydeTextView totalPriceText;
    /**
     * Read at render time and again inside each stepper listener when its value changes; zero or
     * below means prices are used as totals.
     */
    int seatsAvailable;

    public PriceSeatListAdapter(RydeBaseActivity activity, List<RidePriceSection.RidePrice> prices) {
        this.activity = activity;
        this.prices = prices;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public RidePriceSection.RidePrice getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Every position except the last is a leg row with a recycled ViewHolder; the last position
     * always gets the cached totalView.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (i != getCount() - 1) {

            ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.price_seat_list_item, null);
                holder.places = (JourneyPlaceHolder) view.findViewById(R.id.placesLayout);
                holder.stepper = (StepperWidget) view.findViewById(R.id.stepperWidget);
                holder.line = view.findViewById(R.id.line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final RidePriceSection.RidePrice item = getItem(i);

            holder.places.init(item.getSplittedSource(), item.getSplittedDestination());

            // With a seat count, prices are shown and edited per seat: a total of 250 over 3 seats
            // gives 83. Without one, the totals are used as they are.
            if(seatsAvailable > 0) {
                item.setActualPrice(divideAndRoundTheValue(item.getActualTotalPrice(), seatsAvailable));
                holder.stepper.init(activity, divideAndRoundTheValue(item.getMinPrice(), seatsAvailable), divideAndRoundTheValue(item.getMaxPrice(), seatsAvailable), divideAndRoundTheValue(item.getActualTotalPrice(), seatsAvailable), item.getChangeBy());
            }
            else {
                item.setActualPrice(item.getActualTotalPrice());
                holder.stepper.init(activity, item.getMinPrice(), item.getMaxPrice(), item.getActualTotalPrice(), item.getChangeBy());
            }



            // Registered on every bind, so a recycled stepper edits the item it currently shows
            // and not the one it showed before.
            holder.stepper.setValueChangeListener(new StepperWidget.ValueChangeListener() {
                @Override
                public void valueChange(int newValue) {

                    // With seats set, the stepper value is per seat, so the leg total is value
                    // times seats: 84 over 3 seats stores 252.
                    item.setActualPrice(newValue);

                    if(seatsAvailable > 0)
                        item.setActualTotalPrice(seatsAvailable * newValue);
                    else
                        item.setActualTotalPrice(newValue);

                    // The sum is of per-seat actual prices, so with seats set the total row also
                    // shows a per-seat figure.
                    int totalPrice = getTotalPriceValue();

                    totalPriceText.setText(String.valueOf(totalPrice));

                    totalRidePrice.setActualPrice(totalPrice);

                }
            });
        } else {

            totalRidePrice = getItem(i);

            if(seatsAvailable > 0)
                totalRidePrice.setActualPrice(divideAndRoundTheValue(totalRidePrice.getDefaultPrice(),seatsAvailable));
            else
                totalRidePrice.setActualPrice(totalRidePrice.getDefaultPrice());

            // Reuses the leg-row layout with the stepper hidden and the total text and currency
            // icon shown in their own fonts.
            if (totalView == null) {
                totalView = inflater.inflate(R.layout.price_seat_list_item, null);
                StepperWidget stepperWidget = (StepperWidget) totalView.findViewById(R.id.stepperWidget);
                stepperWidget.setVisibility(View.GONE);

                totalPriceText = (RydeTextView) totalView.findViewById(R.id.totalPriceValue);
                totalPriceText.setVisibility(View.VISIBLE);

                RydeTextView currency = (RydeTextView) totalView.findViewById(R.id.currencyIconTotal);
                currency.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.ICON_FONT));
                currency.setVisibility(View.VISIBLE);

                totalPriceText.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.EMPHASIS_FONT));

                totalPlaces =  (JourneyPlaceHolder) totalView.findViewById(R.id.placesLayout);
                totalPlaces.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.EMPHASIS_FONT));
            }

            final int totalPrice = getTotalPriceValue();

            totalPriceText.setText(String.valueOf(totalPrice));

            totalRidePrice.setActualPrice(totalPrice);

            totalPlaces.init(totalRidePrice.getSplittedSource(), totalRidePrice.getSplittedDestination());

            // Two items means one leg plus the total, and the sum would just equal that leg's
            // price, so the total row is hidden.
            if (this.getCount() == 2)
                totalView.setVisibility(View.GONE);
            else
                totalView.setVisibility(View.VISIBLE);

            return totalView;
        }

        return view;
    }

    /**
     * Child views of a leg row, kept in the view tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        JourneyPlaceHolder places;
        StepperWidget stepper;
        View line;
    }

    public void setSeatAvailable(int seatsAvailable) {
        this.seatsAvailable = seatsAvailable;
    }

    /**
     * Adds getActualPrice of every item except the last, which is the total row. Legs at 80 and 90
     * give 170. With one item or none, the loop never runs and 0 is returned.
     */
    final int getTotalPriceValue() {
        int totalPriceVal = 0;

        for (int index = 0; index <= (prices.size() -2); index++) {
            totalPriceVal = totalPriceVal +(prices.get(index).getActualPrice());
        }

        return totalPriceVal;
    }

    /**
     * Rounds to the nearest integer and never returns less than 1. For example, 250/3 = 83.33
     * gives 83, 10/4 = 2.5 gives 3, and 1/5 rounds to 0, which is raised to 1. Callers pass a
     * divisor only when seatsAvailable > 0.
     */
    private int divideAndRoundTheValue(int val, int by) {
        int result = (int) Math.round(val / (double) by);
        return result <= 0 ? 1 : result;
    }
}
