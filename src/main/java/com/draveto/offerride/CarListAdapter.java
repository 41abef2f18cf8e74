/*
 * Binds a list of vehicles to a RecyclerView of car cards. A final entry with no id is drawn as an
 * "Add New Car" tile that opens AddCarActivity. With selection mode off, tapping a card moves the
 * single selected mark to it, and inside OfferRide2Activity the choice is reported to the host.
 * With it on, each real card shows an icon whose tap stores the vehicle in vehicleToDelete and
 * calls deleteVehicle, which opens a progress dialog. The later dataReceivedForDeleteVehicle
 * callback dismisses that dialog and, on success, removes the stored vehicle from the list.
 */
package com.draveto.offerride;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.draveto.R;
import com.draveto.common.ErrorData;
import com.draveto.common.FontCache;
import com.draveto.common.QueryBuilder;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.offerride.RideVehicleSection.RideVehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.ViewHolder> implements JsonAddVehicleParser.AddVehicleListener {

    RydeBaseActivity activity;
    /**
     * Held by reference and not copied, so selection flags set here and vehicles removed here
     * change the caller's list too.
     */
    List<RideVehicle> vehicles;
    /**
     * Set when a delete icon is tapped and read by dataReceivedForDeleteVehicle. It is cleared
     * only after a successful removal, so a failed request leaves it pointing at the last vehicle
     * tapped.
     */
    RideVehicle vehicleToDelete;

    /**
     * One listener is shared by every image load from this adapter; it fades in a picture the
     * first time its URL loads.
     */
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();


    private final LayoutInflater inflater;
    /**
     * The mode passed to this adapter's constructor; it applies to this adapter and its ViewHolders.
     */
    private boolean selectMode;

    /**
     * isselMode true puts every real card into delete mode; false enables tap-to-select.
     */
    public CarListAdapter(RydeBaseActivity activity, List<RideVehicle> vehicles, boolean isselMode) {
        super();
        this.activity = activity;
        this.vehicles = vehicles;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectMode = isselMode;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // The select mode's icon text is set once, when the holder is created.
        if (selectMode) {
            vh.selectedIcon.setText("\uE609");
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both icon views render their text with the icon font, so the glyph set in
        // onCreateViewHolder only appears correctly after this call.
        holder.selectedIcon.setCustomTypeFace(FontCache.getTypeface(activity.getApplicationContext(), FontCache.ICON_FONT));
        holder.addCarIcon.setCustomTypeFace(FontCache.getTypeface(activity.getApplicationContext(), FontCache.ICON_FONT));


        ((GradientDrawable) holder.addCarIcon.getBackground()).setStroke(2, activity.getResources().getColor(R.color.grey_background));
        ((GradientDrawable) holder.addCarIcon.getBackground()).setColor(activity.getResources().getColor(R.color.grey_background));

        // A card is the add-car tile only when its vehicle has no id and it sits at the last
        // position. For example, with three vehicles whose last has a null id, position 2 shows
        // the add icon, while a null-id vehicle at position 0 is drawn as an ordinary car.
        if (vehicles.get(position).getId() == null && position == (getItemCount() - 1)) {


            holder.addCarIcon.setVisibility(View.VISIBLE);
            holder.carImage.setVisibility(View.GONE);

            holder.carTitle.setText("Add New Car");

            holder.addCarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openAddCarActivity();
                }
            });

        } else {
            // The image loads through the shared loader with the fade-in listener. Visibilities
            // are set in both branches because a recycled holder may last have shown the other
            // kind of card.
            Utils.getImageLoader(activity).displayImage(vehicles.get(position).getImage(), holder.carImage, Utils.getImageOptions(), imageLoadingListener);
            holder.carImage.setVisibility(View.VISIBLE);
            holder.addCarIcon.setVisibility(View.GONE);

            holder.carTitle.setText(vehicles.get(position).getCar());
        }


        // This repeats the add-tile test from above: that tile never shows the selection or delete
        // icon, whatever the mode.
        if (vehicles.get(position).getId() == null && position == (getItemCount() - 1)) {

            holder.selectedIcon.setVisibility(View.INVISIBLE);

        } else if (!selectMode) {

            // A selected card gets a pink 2-pixel ring on both the icon and the image. An
            // unselected one hides the icon and sets a zero-width stroke on the image, so a ring
            // left on a recycled holder disappears.
            if (vehicles.get(position).isSelected()) {


                holder.selectedIcon.setVisibility(View.VISIBLE);
                ((GradientDrawable) holder.selectedIcon.getBackground()).setStroke(2, activity.getResources().getColor(R.color.pink));
                ((GradientDrawable) holder.selectedIcon.getBackground()).setColor(activity.getResources().getColor(R.color.grey_background));


                ((GradientDrawable) holder.carImage.getBackground()).setStroke(2, activity.getResources().getColor(R.color.pink));
                ((GradientDrawable) holder.carImage.getBackground()).setColor(activity.getResources().getColor(R.color.grey_background));

            } else {


                holder.selectedIcon.setVisibility(View.INVISIBLE);
                ((GradientDrawable) holder.carImage.getBackground()).setStroke(0, activity.getResources().getColor(R.color.transparent));
                ((GradientDrawable) holder.carImage.getBackground()).setColor(activity.getResources().getColor(R.color.grey_background));
            }


            holder.mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Selection moves only when some other vehicle is currently selected: that one
                    // is cleared, this one is set, and both rows are redrawn. If no other vehicle
                    // is selected, including when this card already holds the mark, the tap
                    // changes nothing. The break stops after the first match, so at most one flag
                    // is cleared per tap.
                    for (int i = 0; i < vehicles.size(); i++) {
                        if (i != position && vehicles.get(i).isSelected()) {
                            vehicles.get(i).setSelected(false);
                            vehicles.get(position).setSelected(true);
                            notifyItemChanged(i);
                            notifyItemChanged(position);

                            // Only an OfferRide2Activity host is told of the new choice; other
                            // hosts see just the redrawn cards.
                            if (activity instanceof OfferRide2Activity) {
                                ((OfferRide2Activity) activity).notifyActivity(vehicles.get(position));
                            }

                            break;
                        }
                    }

                }
            });

        } else {


            // In delete mode every real card shows its icon, which acts as the delete button.
            holder.selectedIcon.setVisibility(View.VISIBLE);

            holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This repeats the add-tile test so the placeholder entry is never sent for
                    // deletion.
                    if (vehicles.get(position).getId() != null || position != (getItemCount() - 1)) {

                        // The vehicle is stored before the request so the asynchronous callback
                        // knows which entry to remove.
                        vehicleToDelete = vehicles.get(position);

                        deleteVehicle(vehicleToDelete);

                    }


                }
            });


        }

    }

    @Override
    public int getItemCount() {
        return vehicles.size();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView carImage;
        RelativeLayout mainLayout;
        RydeTextView addCarIcon;
        RydeTextView carTitle;


        RydeTextView selectedIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            mainLayout = (RelativeLayout) itemView.findViewById(R.id.mainLayout);
            selectedIcon = (RydeTextView) itemView.findViewById(R.id.selectedIcon);
            carImage = (ImageView) itemView.findViewById(R.id.carImage);
            addCarIcon = (RydeTextView) itemView.findViewById(R.id.addCarIcon);
            carTitle = (RydeTextView) itemView.findViewById(R.id.carTitle);


        }
    }

    /**
     * The result for request code 100 goes to the host activity's onActivityResult, not to this
     * adapter.
     */
    final void openAddCarActivity() {
        Intent intent = new Intent(activity.getApplicationContext(), AddCarActivity.class);
        activity.startActivityForResult(intent, 100);
        activity.overridePendingTransition(R.anim.activity_anim_slide_in_right, R.anim.activity_anim_fadeout);

    }


    /**
     * Shows a progress dialog, then sends a delete payload built from the vehicle id to the
     * current user's vehicle endpoint, with this adapter as listener. The dialog is dismissed in
     * dataReceivedForDeleteVehicle.
     */
    final void deleteVehicle(RideVehicleSection.RideVehicle vehicle) {
        activity.showProgressDialog();

        new JsonAddVehicleParser().deleteVehicle(activity, activity, QueryBuilder.getAddVehiclesApiUrl(StorageManager.getUserData().getId()),
                QueryBuilder.getDeleteVehiclePayload(vehicle.getId()), this, AddCarActivity.QUERY_TYPE.DELETE);


    }


    /**
     * Required by AddVehicleListener. The shown adapter issues only delete requests, so list
     * results are ignored.
     */
    @Override
    public void dataReceived(ArrayList<RideVehicle> vehicleList, ErrorData errorData) {

    }

    /**
     * Required by the same listener interface; vehicle details are not used here.
     */
    @Override
    public void vehicleDetailsReceived(ErrorData errorData, VehicleDetailsSection detailsSection) {

    }

    @Override
    public void dataReceivedForDeleteVehicle(boolean iSucess, ErrorData errorData) {

        // The dialog opened in deleteVehicle is dismissed first, whatever the outcome.
        activity.dismissDialog();

        // A server error is shown only when the message and the code are both non-blank and the
        // code is not "200". For example, code "500" with message "Not allowed" shows a toast,
        // while code "200", a blank code or null errorData fall through to the success flag.
        if (errorData != null && !Utils.isNullOrWhiteSpace(errorData.getMessage()) &&
                !Utils.isNullOrWhiteSpace(errorData.getCode()) && !errorData.getCode().equals("200")) {
            Toast.makeText(activity, errorData.getMessage(), Toast.LENGTH_SHORT).show();
        } else {

            if (iSucess) {
                if (vehicleToDelete != null) {
                    // The vehicle is removed with List.remove(Object), and the whole list is
                    // redrawn because the row's position is not tracked.
                    vehicles.remove(vehicleToDelete);
                    notifyDataSetChanged();
                    vehicleToDelete = null;
                }

            } else {
                Utils.showErrorMessage(activity, "Unable to remove the vehicle.");
            }


        }

    }


    /**
     * The previous list is emptied in place before the reference is swapped, so any other holder
     * of that old list sees it cleared. No redraw is requested here.
     */
    public void setVehicleList(List<RideVehicle> vehicles) {

        if (this.vehicles != null) {
            this.vehicles.clear();

        }
        this.vehicles = vehicles;
    }


    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * The list is static and synchronized, so the record of shown URLs is shared by every
         * adapter instance for the life of the process. Each URL fades in only on its first
         * successful load.
         */
        static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so nothing is recorded and a later load of
            // that URL can still animate.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedUrls.contains(imageUri);
                if (firstDisplay) {
                    // The fade-in lasts 500 milliseconds.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUrls.add(imageUri);
                }
            }
        }
    }
}
