/*
 * Renders home page rows in a RecyclerView by turning each HomeWidget's key into one of eight view
 * types. getItemViewType, onCreateViewHolder and the ViewHolder constructor all share the
 * numbering 0 to 7, so a new widget kind needs a branch in each of them and in onBindViewHolder.
 * Binding hands the matching item model to its view's setData. For banner, default card, rating,
 * info banner and image banner rows it also installs a click handler that opens an activity when
 * Utils yields an intent and then logs the tap through sendEventWidgetTapped.
 */
package com.draveto.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.draveto.analytics.Analytics;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWidgetListAdapter extends
		RecyclerView.Adapter<HomeWidgetListAdapter.ViewHolder> {
	/**
	 * Same list object the caller passed in, with no copy made; changes to it need a notify call
	 * on this adapter before the RecyclerView shows them.
	 */
	List<HomeWidget> widgetList;

	RydeBaseActivity activity;
	private final String logTag="HomeWidgetListAdapter";

	public HomeWidgetListAdapter(RydeBaseActivity activity,
								 List<HomeWidget> homeWidgetList) {
		super();
		this.activity = activity;
		this.widgetList = homeWidgetList;

		Dump.i(logTag,"homeWidgetList "+homeWidgetList);
	}


	/**
	 * The position doubles as the id, so an id names a slot rather than a particular widget.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// Requires a non-null list; a null one throws NullPointerException here.
		return widgetList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The key must be non-null because equals is called on it. An unmatched key falls through
		// to the base class, which returns 0, so for example key "promo" is treated as a "banner"
		// row and gets a BannerWidgetItemView.
		HomeWidget widget = widgetList.get(position);
		if (widget.getKey().equals("banner")) {
			return 0;
		} else if (widget.getKey().equals("default_card")) {
			return 1;
		} else if (widget.getKey().equals("rating")) {
			return 2;
		} else if (widget.getKey().equals("nps")) {
			return 3;
		} else if (widget.getKey().equals("location")) {
			return 4;
		} else if (widget.getKey().equals("banner_info")) {
			return 5;
		} else if (widget.getKey().equals("section_header")) {
			return 6;
		} else if (widget.getKey().equals("banner_image")) {
			return 7;
		}
		return super.getItemViewType(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Dump.i(logTag,"viewType "+viewType);
		// Each view is built in code with the activity as its context, and the same viewType goes
		// to the ViewHolder so it stores the view in the matching typed field.
		ViewHolder viewHolder = null;
		switch (viewType) {
		case 0:
			viewHolder = new ViewHolder(new BannerWidgetItemView(activity),
					viewType);
			break;

		case 1:
			viewHolder = new ViewHolder(new DefaultCardView(activity), viewType);
			break;

		case 2:
			viewHolder = new ViewHolder(new RatingWidgetItemView(activity),
					viewType);
			break;

		case 3:
			viewHolder = new ViewHolder(new NpsWidgetItemView(activity),
					viewType);
			break;

		case 4:
			viewHolder = new ViewHolder(new LocationCardWidgetView(activity),
					viewType);
			break;

		case 5:
			viewHolder = new ViewHolder(new InfoBannerWidgetItemView(activity),
					viewType);
			break;

		case 6:
			viewHolder = new ViewHolder(new CurrentLocationItemView(activity),
					viewType);
			break;

		case 7:
			viewHolder = new ViewHolder(new BannerImageWidgetItemView(activity), viewType);
			break;

			default:
			viewHolder = new ViewHolder(null, viewType);
			break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// The type is recomputed from the key instead of being read from the holder; it agrees
		// because RecyclerView passes a holder created for this position's type.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			holder.bannerView.setData(widgetList.get(position).getBanners(),
					position);
			// The listener captures position and re-reads widgetList at tap time, so it acts on
			// whatever widget occupies that index when tapped.
			holder.bannerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (widgetList.get(position).getBanners() != null
							&& widgetList.get(position).getBanners().getData() != null) {

						// The intent is built once here only to test it for null and built again
						// for the launch; the tap is logged even when no intent results.
						if (Utils.prepareIntentForActivity(activity, null,
								widgetList.get(position).getBanners().getData(),
								"banners") != null) {

							activity.startAnotherActivity(
									Utils.prepareIntentForActivity(activity, null,
											widgetList.get(position).getBanners().getData(), "banners"));
						}

						// Banner taps also pass the banner's image URL, which ends up in
						// card_image_url.
						sendEventWidgetTapped(
								widgetList.get(position).getBanners().getData(), widgetList.get(position).getKey(), position, widgetList.get(position).getBanners().getImageUrl());

					}

				}
			});
			break;

		case 1:
			holder.defaultCardView.setData(widgetList.get(position)
					.getDefaultCardWidgetItem(), position);
			holder.defaultCardView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (widgetList.get(position).getDefaultCardWidgetItem() != null
							&& widgetList.get(position).getDefaultCardWidgetItem().getData() != null) {

						Intent intent = Utils
								.prepareIntentForActivity(activity, null,
										widgetList.get(position).getDefaultCardWidgetItem().getData(),
										"upcoming_ride");
						if (intent != null) {

							activity.startAnotherActivity(intent);
						}

						sendEventWidgetTapped(
								widgetList.get(position).getDefaultCardWidgetItem().getData(), widgetList.get(position).getKey(), position, null);

					}

				}
			});
			break;

		case 2:
			holder.ratingView.setData(
					widgetList.get(position).getRatingWidgetItem(), position);
			holder.ratingView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (widgetList.get(position).getRatingWidgetItem() != null
							&& widgetList.get(position).getRatingWidgetItem().getData() != null) {

						Intent intent = Utils
								.prepareIntentForActivity(activity, null,
										widgetList.get(position).getRatingWidgetItem()
												.getData(), "rating");
						if (intent != null) {
							activity.startAnotherActivity(intent);
						}

						sendEventWidgetTapped(
								widgetList.get(position).getRatingWidgetItem().getData(), widgetList.get(position).getKey(), position, null);

					}

				}
			});
			break;

		// nps, location and section header rows get their data only; no click handler is attached
		// to them.
		case 3:
			holder.npsView.setData(widgetList.get(position)
					.getNpsWidgetItem(), position);
			break;

		case 4:
			holder.locationCardView.setData(widgetList.get(position)
					.getLocationCardWidgetItem(), position);
			break;

		case 5:
			holder.infoBannerView.setData(widgetList.get(position)
					.getInfoBanners(), position);
			holder.infoBannerView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							if (widgetList.get(position).getInfoBanners() != null
									&& widgetList.get(position).getInfoBanners()
											.getData() != null) {
								Intent intent = Utils.prepareIntentForActivity(
										activity, null,
										widgetList.get(position).getInfoBanners().getData(),
										"banner_info");
								if (intent != null) {
									activity.startAnotherActivity(intent);
								}

								sendEventWidgetTapped(
										widgetList.get(position).getInfoBanners().getData(), widgetList.get(position).getKey(), position, null);

							}
						}
					});
			break;

		case 6:
			holder.currentLocationView.setData(widgetList.get(position)
					.getSectionHeaderWidgetItem(), position);
			break;

		case 7:
			holder.bannerImageView.setData(widgetList.get(position).getImageBanners(), position);
			holder.bannerImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (widgetList.get(position).getImageBanners() != null
							&& widgetList.get(position).getImageBanners().getData() != null) {

							Intent intent = Utils.prepareIntentForActivity(activity, null,
									widgetList.get(position).getImageBanners().getData(), "banners");

							if (intent != null) {
								activity.startAnotherActivity(intent);
							}
							sendEventWidgetTapped(
									widgetList.get(position).getImageBanners().getData(),
									widgetList.get(position).getKey(), position, widgetList.get(position).getImageBanners().getImageUrl());
					}

				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the home_card_tapped analytics payload. data must parse as a JSON object, otherwise
	 * the JSONException is caught and printed and no event is sent. Example: data {"t":"x"}, key
	 * "banner", position 2, no image URL and a blank stored location give card_type "x",
	 * card_title "banner", data as the raw string, gps_location "false" and position 2.
	 */
	public void sendEventWidgetTapped(String data, String key, int position, String imageUrl) {
		try {
			JSONObject dataJo = JSONObjectInstrumentation.init(data);
			JSONObject jo = new JSONObject();
			// card_type is added only when the payload has a "t" entry.
			if (dataJo.has("t") && dataJo.getString("t") != null) {
				jo.put("card_type", dataJo.getString("t"));
			}

			jo.put("card_title", key);
			jo.put("data", data);
			// With no stored location text, the string "false" is sent in place of a location, so
			// gps_location is always present.
			if (Utils.isNullOrWhiteSpace(StorageManager.getLastUpdatedLocationText())) {
				jo.put("gps_location", "false");
			} else {
				jo.put("gps_location", StorageManager.getLastUpdatedLocationText());
			}
			// The image URL is optional: null or blank leaves card_image_url out.
			if (!Utils.isNullOrWhiteSpace(imageUrl)) {
				jo.put("card_image_url", imageUrl);
			}
			jo.put("position", position);
			Analytics.sendEvent(activity, jo, 0, "home_card_tapped");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds one typed reference per view type. The constructor sets only the field matching the
	 * type and leaves the rest null, so binding must use the same type number.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		BannerWidgetItemView bannerView;
		DefaultCardView defaultCardView;
		RatingWidgetItemView ratingView;
		NpsWidgetItemView npsView;
		LocationCardWidgetView locationCardView;
		InfoBannerWidgetItemView infoBannerView;
		CurrentLocationItemView currentLocationView;
		BannerImageWidgetItemView bannerImageView;

		public ViewHolder(View itemView, int type) {
			super(itemView);
			switch (type) {
			case 0:
				bannerView = (BannerWidgetItemView) itemView;
				break;

			case 1:
				defaultCardView = (DefaultCardView) itemView;
				break;

			case 2:
				ratingView = (RatingWidgetItemView) itemView;
				break;

			case 3:
				npsView = (NpsWidgetItemView) itemView;
				break;

			case 4:
				locationCardView = (LocationCardWidgetView) itemView;
				break;

			case 5:
				infoBannerView = (InfoBannerWidgetItemView) itemView;
				break;

			case 6:
				currentLocationView = (CurrentLocationItemView) itemView;
				break;

			case 7:
				bannerImageView = (BannerImageWidgetItemView) itemView;
				break;

			default:
				break;
			}
		}
	}
}
