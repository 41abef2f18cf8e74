/*
 * Shows one square swatch per colour in a horizontal list and reports the tapped colour's title to
 * AddCarActivity.colorSelected. selectedPosition holds the tapped index, or -1 for none. A tap
 * stores the index and rebinds every row, so only that swatch gets the bordered background.
 */
package com.draveto.offerride;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draveto.R;

import java.util.List;

public class CarColorListAdapter extends RecyclerView.Adapter<CarColorListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    AddCarActivity activity;
    /**
     * -1 means no selection, so at first no swatch is bordered.
     */
    int selectedPosition = -1;
    private List<VehicleDetailsSection.Color> colors;

    public CarColorListAdapter(AddCarActivity addCarActivity, List<VehicleDetailsSection.Color> colorList) {
        this.activity = addCarActivity;
        colors = colorList;
        this.inflater = (LayoutInflater) addCarActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_color_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final VehicleDetailsSection.Color color = colors.get(position);
        // The background is swapped before tinting, because the tint goes onto the shape layer of
        // whichever background is now set.
        if (position == selectedPosition) {
            holder.colorIcon.setBackgroundResource(R.drawable.square_background_with_solid_border);
        } else {
            holder.colorIcon.setBackgroundResource(R.drawable.square_background);
        }

        // Both background drawables must be layer lists with a shape layer whose id is shape_id,
        // or these casts fail.
        LayerDrawable background = (LayerDrawable) holder.colorIcon.getBackground();
        GradientDrawable shape = (GradientDrawable) (background.findDrawableByLayerId(R.id.shape_id));
        // Color.parseColor throws on a code it cannot read, such as a malformed hex string; the
        // exception is caught, so that swatch simply keeps its untinted shape.
        try {
            shape.setColor(Color.parseColor(color.getCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.colorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the position captured at bind time, then rebinds all rows so the old
                // border is removed and the new one drawn.
                selectedPosition = position;
                activity.colorSelected(color.getTitle());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View colorIcon;

        public ViewHolder(View view) {
            super(view);
            colorIcon = view.findViewById(R.id.carColorIcon);
        }
    }

}
