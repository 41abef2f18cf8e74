/*
 * Models one home page row: the key string names the row kind, and HomeWidgetListAdapter reads
 * only the item field that matches it, for example "banner_info" reads infoBanners and
 * "banner_image" reads imageBanners.
 */
package com.draveto.home;

/**
 * Model Object for Widget - organized according to home api data.
 */
public class HomeWidget {
	/**
	 * Compared with equals against fixed strings in the adapter, so it must be non-null; a value
	 * matching none of them is given the banner view type.
	 */
	private String key;

	/**
	 * Pairs an on/off flag with an integer duration; toString prints both.
	 */
	public static class AutoScroll {
		private boolean enable;
		private int duration;

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		@Override
		public String toString() {
			return "AutoScroll{" + "enable=" + enable + ", duration=" + duration + '}';
		}
	}

	/**
	 * Neither this field nor currentLocation has an accessor in this class, so both show up only
	 * in toString.
	 */
	private AutoScroll autoScroll;
	private String currentLocation;

	private DefaultCardWidgetItem defaultCardWidgetItem;
	/**
	 * Three fields share BannersWidgetItem: banners serves key "banner", imageBanners serves
	 * "banner_image" and infoBanners serves "banner_info".
	 */
	private BannersWidgetItem banners;
	private RatingWidgetItem ratingWidgetItem;
	private NpsWidgetItem npsWidgetItem;
	private LocationCardWidgetItem locationCardWidgetItem;
	private BannersWidgetItem imageBanners;
	private BannersWidgetItem infoBanners;

	public BannersWidgetItem getImageBanners() {
		return imageBanners;
	}

	public void setImageBanners(BannersWidgetItem imageBanners) {
		this.imageBanners = imageBanners;
	}

	public BannersWidgetItem getInfoBanners() {
		return infoBanners;
	}

	public void setInfoBanners(BannersWidgetItem infoBanners) {
		this.infoBanners = infoBanners;
	}

	public LocationCardWidgetItem getLocationCardWidgetItem() {
		return locationCardWidgetItem;
	}

	public void setLocationCardWidgetItem(LocationCardWidgetItem locationCardWidgetItem) {
		this.locationCardWidgetItem = locationCardWidgetItem;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public RatingWidgetItem getRatingWidgetItem() {
		return ratingWidgetItem;
	}

	public void setRatingWidgetItem(RatingWidgetItem ratingWidgetItem) {
		this.ratingWidgetItem = ratingWidgetItem;
	}

	public NpsWidgetItem getNpsWidgetItem() {
		return npsWidgetItem;
	}

	public void setNpsWidgetItem(NpsWidgetItem npsWidgetItem) {
		this.npsWidgetItem = npsWidgetItem;
	}

	public DefaultCardWidgetItem getDefaultCardWidgetItem() {
		return defaultCardWidgetItem;
	}

	public void setDefaultCardWidgetItem(DefaultCardWidgetItem defaultCardWidgetItem) {
		this.defaultCardWidgetItem = defaultCardWidgetItem;
	}

	/**
	 * Read for key "section_header" and drawn by CurrentLocationItemView in the adapter.
	 */
	private SectionHeaderWidgetItem sectionHeaderWidgetItem;

	public SectionHeaderWidgetItem getSectionHeaderWidgetItem() {
		return sectionHeaderWidgetItem;
	}

	public void setSectionHeaderWidgetItem(SectionHeaderWidgetItem sectionHeaderWidgetItem) {
		this.sectionHeaderWidgetItem = sectionHeaderWidgetItem;
	}

	@Override
	public String toString() {
		return "HomeWidget{" + "key='" + key + '\'' + ", autoScroll=" + autoScroll + ", currentLocation='" + currentLocation + '\'' + ", defaultCardWidgetItem=" + defaultCardWidgetItem + ", banners=" + banners + ", ratingWidgetItem=" + ratingWidgetItem + ", npsWidgetItem=" + npsWidgetItem + ", locationCardWidgetItem=" + locationCardWidgetItem + ", imageBanners=" + imageBanners + ", infoBanners=" + infoBanners + ", sectionHeaderWidgetItem=" + sectionHeaderWidgetItem + '}';
	}

	public BannersWidgetItem getBanners() {
		return banners;
	}

	public void setBanners(BannersWidgetItem banners) {
		this.banners = banners;
	}

}
