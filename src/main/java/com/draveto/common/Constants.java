package com.draveto.common;

/**
 * Application-wide constants.
 */
public class Constants {

	/**
	 * The Enum UserType.
	 */
	public enum UserType {

		DRIVER,

		PASSENGER,

		VIEWER
	}

	/**
	 * The Enum RideState.
	 */
	public enum RideState {

		PENDING,

		PENDING_START,

		PENDING_END,

		ENDED,

	}

	/**  Base url of the api. */
	public static String apiBaseUrl = "https://production.api.carpool.example/api/apps/";

	/**  Base url of the sync api. */
	public static String syncBaseUrl = "https://production.sync.carpool.example/api/apps/";

	public static String secureApiBaseUrl = "https://production.api.carpool.example/api/apps/";

	public static String webAppsBaseUrl = "https://production.api.carpool.example/web/apps/";

	/**
	 * The one setting that points every server the app calls at one host (the stub server on this
	 * machine), e.g. -Dcarpool.server=http://127.0.0.1:8080. Unset, the production hosts stay.
	 */
	public static final String serverOverride = System.getProperty("carpool.server");

	static {
		if (serverOverride != null) {
			apiBaseUrl = syncBaseUrl = secureApiBaseUrl = serverOverride + "/api/apps/";
			webAppsBaseUrl = serverOverride + "/web/apps/";
		}
	}

	/** The names QueryBuilder reads; payout and wallet live on the secure API host. */
	public static String API_BASE_URL = apiBaseUrl, SYNC_BASE_URL = syncBaseUrl,
			PAYOUT_BASE_URL = secureApiBaseUrl, WALLET_BASE_URL = secureApiBaseUrl;

	public static boolean debugFlag = true;

	public static boolean mockModeFlag = false;

	/**  Base url of the mock api. */
	public static String mockApiBaseUrl = "http://mock.carpool.example/api/apps/";

	/**
	 * Deliberately null rather than "", so callers must null-check; comparing with equals on it
	 * throws.
	 */
	public static final String emptyValue = null;

	/**
	 * Built once at class load: "PRODUCTION" lowercases to "production", giving an image named
	 * downtime_production.png.
	 */
	public static final String downtimeImageUrl = "http://assets.carpool.example/apps/common/downtime/downtime_"
			+ "PRODUCTION".toLowerCase() + ".png";

	/**  List entry type for a header. */
	public static String headerType = "header";

	/**  List entry type for an item. */
	public static String itemType = "item";

	/**  List entry type for a footer. */
	public static String footerType = "footer";
}
