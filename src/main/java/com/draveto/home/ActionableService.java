/*
 * A started service that carries out the action behind a notification button. onStartCommand
 * cancels the notification and then branches on the Intent action. Accept and reject call
 * JsonAcceptRejectRequestParser, pay-now opens RideDetailActivity, and the four ride-tracking
 * actions first obtain a location through MyLocation. The MyLocation callbacks then reach
 * executeQueryWithLocation, which sends the board, deboard, start or end request. Each parser
 * callback on this service refreshes the badge count for a logged-in user and broadcasts a message
 * with an error flag. The broadcast carries the starting Intent's extras, and the service then
 * stops. The intent and action fields keep the latest start request for these later callbacks, so
 * a new start replaces them.
 */
package com.draveto.home;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.draveto.R;
import com.draveto.analytics.Analytics;
import com.draveto.chat.JsonAcceptRejectRequestParser;
import com.draveto.common.ErrorData;
import com.draveto.common.MandatoryLocationCheck;
import com.draveto.common.QueryBuilder;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.myride.MyRideLegDetailsActivity;
import com.draveto.ridedetail.JsonRideTrackingParser;
import com.draveto.ridedetail.RideDetailActivity;
import com.draveto.ridedetail.RideStatusSection;
import com.draveto.ridedetail.RideTrackingDataListener;
import com.draveto.sdk.location.MyLocation;
import com.draveto.sdk.log.Dump;

import org.json.JSONObject;

/**
 * This service class is used to handle actionables of system tray notifications. When a notification action
 * is clicked, an Intent for this service is created with an action; the action determines which API is called.
 * Handled cases are as follows
 * * Accept Cab request
 * * Reject Cab Request
 * * Pay Now option for any unpaid ride
 * * Ride Start
 * * Ride Stop
 * * Passenger boarded
 * * Passenger deboarded
 * The result is sent back as a broadcast.
 */
public class ActionableService extends Service implements JsonAcceptRejectRequestParser.AcceptRejectListener, BoardAndDeboaredPassengerListener, RideTrackingDataListener, MyLocation.MyLocationDataListener {

    /**
     * Created only for the ride-tracking actions. It reports back through gotLocation or
     * locationNotAvailable.
     */
    private MyLocation location;
    /**
     * The most recent start Intent. executeQueryWithLocation reads its ride id, and
     * sendBroadCastToHome copies its extras, both after asynchronous callbacks.
     */
    Intent intent;
    private String action;

    //Starting Method
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;
        if (intent != null) {
            action = intent.getAction();
            // The id defaults to 0 when the extra is missing.
            int notificationId = intent.getIntExtra("notificationId", 0);
            // The notification is cancelled before the extras are checked, so the tray entry goes
            // away even when the action cannot run.
            Utils.cancelStickyNotification(getApplicationContext(), notificationId);

        }

        if (!Utils.isNullOrWhiteSpace(action))
            switch (action) {
                case "com.action.accept":
                    // Both rri and product_type_name must be present. The result arrives later in
                    // getAcceptedStatus, and only that callback broadcasts and stops the service.
                    if (intent.getStringExtra("rri") != null && intent.getStringExtra("product_type_name") != null) {
                        //Accept request API call here
                        new JsonAcceptRejectRequestParser().getAcceptRejectStatus(null, this, this, QueryBuilder.getRequestAcceptQuery(intent.getStringExtra("rri")),
                                QueryBuilder.getUpdateRequestPayload(intent.getStringExtra("product_type_name")), true);
                    } else {
                        Dump.i("ActionableService", "Required data for accept actionable is missing");
                    }

                    break;
                case "com.action.reject":
                    //Reject request API call here
                    if (intent.getStringExtra("rri") != null && intent.getStringExtra("product_type_name") != null) {

                        // The analytics event and the people property are recorded before the
                        // request is sent, so they are logged even if the reject fails.
                        Analytics.sendEvent(this, new JSONObject(), 0, "chat_usage_cta_reject_request");
                        Analytics.setPeople(this, StorageManager.getUserData().getId(), Utils.getPeopleDateProperty("last_ride_rejected_date"), 0);

                        // rejectionKlass and rejectionReason are optional extras and are passed on
                        // as they are, which may be null. The result arrives in getRejectedStatus.
                        new JsonAcceptRejectRequestParser().getAcceptRejectStatus(null, this, this, QueryBuilder.getRequestRejectQuery(intent.getStringExtra("rri")),
                                QueryBuilder.getRejectRequestPayload(intent.getStringExtra("product_type_name"), intent.getStringExtra("rejectionKlass"),
                                        intent.getStringExtra("rejectionReason")), false);
                    } else {
                        Dump.i("ActionableService", "Required data for Reject actionable is missing");
                    }
                    break;
                case "com.action.payNow":
                    //Open ride detail page
                    if (intent.getStringExtra("rli") != null) {
                        Intent searchIntent = new Intent(this, RideDetailActivity.class);
                        // NEW_TASK is needed because the activity is started from a Service
                        // context rather than an Activity.
                        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putString(RideDetailActivity.RYDE_ID_KEY, intent.getStringExtra("rli"));
                        searchIntent.putExtra(RideDetailActivity.driverDataKey, bundle);
                        startActivity(searchIntent);
                        // No callback follows the activity start, so the service stops right away.
                        stopSelf();
                    } else {
                        Dump.i("ActionableService", "Required data for PayNow actionable is missing to open ryde detail page");
                    }
                    break;
                // All four ride-tracking actions share the same location checks. The request
                // itself is chosen later in executeQueryWithLocation, based on the saved action.
                case "com.action.startRide":
                case "com.action.stopRide":
                case "com.action.boarded":
                case "com.action.deboarded":
                    //Validation for location if mandatory or not
                    if (StorageManager.getConfigurationSetting().isStartStopRideLocationMandatory()) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            //Check Location enable if not then ask to enable
                            if (Utils.isLocationEnabled(getApplicationContext())) {
                                // A mock-location setting blocks the action in both modes.
                                if (Utils.isMockSettingsON(getApplicationContext())) {
                                    sendBroadCastToHome("Please disable mock location first", true);
                                } else {
                                    //fetch location first then execute query
                                    location = new MyLocation(getApplicationContext());
                                    // The flow continues asynchronously in gotLocation or
                                    // locationNotAvailable.
                                    location.init(getApplicationContext(), this);
                                }
                            } else {
                                sendBroadCastToHome("Please enable location first", true);
                            }
                        } else {
                            sendBroadCastToHome("Please enable location first", true);
                        }
                    } else {
                        if (Utils.isLocationEnabled(getApplicationContext())) {
                            if (Utils.isMockSettingsON(getApplicationContext())) {
                                sendBroadCastToHome("Please disable mock location first", true);
                            } else {
                                //fetch location first then execute query
                                location = new MyLocation(getApplicationContext());
                                location.init(getApplicationContext(), this);
                            }
                        } else {
                            // The optional mode skips the (0, 0) rejection in
                            // executeQueryWithLocation, so (0, 0) goes into the payload unchanged.
                            executeQueryWithLocation(new LatLng(0.0,0.0));
                        }

                    }
                    break;
            }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Settles the coordinates, stores them as the last update location, and sends the request that
     * matches the saved action. For example, in mandatory mode a null or (0, 0) point shows a
     * message and sends nothing. In optional mode a null point becomes (-1, -1) before sending.
     */
    private void executeQueryWithLocation(LatLng location) {


        //Validation for location if mandatory or not
        if (StorageManager.getConfigurationSetting().isStartStopRideLocationMandatory()) {
            if (location== null|| (location.latitude==0.0 && location.longitude==0.0)) {
                // This exit shows a message instead of broadcasting, and it does not call
                // stopSelf.
                Utils.showSuccessMessage(this, "Please enable location first");
                return;
            }
            //use the cached location if it is fresh
            if (location.latitude == -1 && location.longitude == -1 && MandatoryLocationCheck.isCacheLocationFresh() && StorageManager.getCachedLocation() != null) {
                location = new LatLng(StorageManager.getCachedLocation().getLastLocation().latitude,
                        StorageManager.getCachedLocation().getLastLocation().longitude);
            }
        }
        // This line is reached with null only in optional mode, because mandatory mode returned
        // earlier on null. The (-1, -1) value gives the payload builders a real LatLng.
        if(location==null)location=new LatLng(-1.0,-1.0);
        // The location is saved before the request is sent, so storage holds it even if the call
        // fails. The text and place id are cleared so they do not describe an older point.
        StorageManager.setLastUpdateLocation(location);
        StorageManager.setLastUpdatedLocationText(null);
        StorageManager.setLastUpdatedLocationPlaceId(null);
        // Each URL uses the rideTrackIdKey extra of the saved intent. Start and stop both build
        // their body with startRidePayload.
        switch (action) {
            case "com.action.boarded":
                new JsonBoardDeboardDataParser().boardPassenger(null, this, this, QueryBuilder.getBoardedUrl(intent.getStringExtra(MyRideLegDetailsActivity.rideTrackIdKey)),
                        QueryBuilder.boardDeBoardPassengerPayload(location));
                break;
            case "com.action.deboarded":
                new JsonBoardDeboardDataParser().deBoardPassenger(null, this, this, QueryBuilder.getDeBoardedUrl(intent.getStringExtra(MyRideLegDetailsActivity.rideTrackIdKey)),
                        QueryBuilder.boardDeBoardPassengerPayload(location));
                break;
            case "com.action.startRide":
                new JsonRideTrackingParser().startRide(null, this, this, QueryBuilder.getStartRideTrackingApiUrl(intent.getStringExtra(MyRideLegDetailsActivity.rideTrackIdKey)),
                        QueryBuilder.startRidePayload(location), JsonRideTrackingParser.QUERY_TYPE.START_RIDE);

                break;
            case "com.action.stopRide":
                new JsonRideTrackingParser().endRide(null, this, this, QueryBuilder.getEndRideTrackingApiUrl(intent.getStringExtra(MyRideLegDetailsActivity.rideTrackIdKey)),
                        QueryBuilder.startRidePayload(location), JsonRideTrackingParser.QUERY_TYPE.END_RIDE);
                break;
        }


    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void getAcceptedStatus(ErrorData data, boolean isAutoAccept) {
        if (Utils.isValidLogin(StorageManager.getUserData())) {
            //User is valid then get again Chat Count
            startService(new Intent(this, UpdateBadgeCountService.class));
        }
        if (data != null && !Utils.isNullOrWhiteSpace(data.getMessage())) {
            sendBroadCastToHome(data.getMessage(), true);
        } else if (isAutoAccept) {
            sendBroadCastToHome("Request Accepted Successfully", false);
        }
    }

    @Override
    public void getRejectedStatus(ErrorData data, boolean isAutoReject) {
        if (Utils.isValidLogin(StorageManager.getUserData())) {
            //User is valid then get again Chat Count
            startService(new Intent(this, UpdateBadgeCountService.class));
        }
        if (data != null && !Utils.isNullOrWhiteSpace(data.getMessage())) {
            sendBroadCastToHome(data.getMessage(), true);
        } else if (isAutoReject) {
            sendBroadCastToHome("Request Rejected Successfully", false);
        }
    }

    /**
     * Stops the service without broadcasting anything.
     */
    @Override
    public void positionReceived(ErrorData data, RideStatusSection driverTracking) {
        //Received the gps position of driver
        stopSelf();
    }

    @Override
    public void rideStartedDataReceived(ErrorData data, RideStatusSection rideTrackingData) {
        //Ride started successfully
        if (Utils.isValidLogin(StorageManager.getUserData())) {
            //User is valid then get again Chat Count
            startService(new Intent(this, UpdateBadgeCountService.class));
        }
        // Each of the three branches broadcasts, and sendBroadCastToHome then stops the service. A
        // null result with no error message counts as a generic error.
        if (data != null && !Utils.isNullOrWhiteSpace(data.getMessage())) {
            sendBroadCastToHome(data.getMessage(), true);
        } else if (rideTrackingData != null) {
            sendBroadCastToHome(getResources().getString(R.string.ryde_started_successfully_message), false);
        } else {
            sendBroadCastToHome(getString(R.string.some_went_wrong), true);
        }
    }

    @Override
    public void rideEndDataReceived(ErrorData data, RideStatusSection rideTrackingData) {
        if (Utils.isValidLogin(StorageManager.getUserData())) {
            //User is valid then get again Chat Count
            startService(new Intent(this, UpdateBadgeCountService.class));
        }
        if (data != null && !Utils.isNullOrWhiteSpace(data.getMessage())) {
            sendBroadCastToHome(data.getMessage(), true);
        } else if (rideTrackingData != null) {
            sendBroadCastToHome(getResources().getString(R.string.ryde_ended_successfully_message), false);
        } else {
            sendBroadCastToHome(getString(R.string.some_went_wrong), true);
        }
    }

    /**
     * Position updates need no work in this service.
     */
    @Override
    public void dateReceivedDriverPositionUpdate(ErrorData data, RideStatusSection rideTrackingData) {
    }

    @Override
    public void boardPassengerDataReceived(ErrorData error, JSONObject jsonObject) {
        if (Utils.isValidLogin(StorageManager.getUserData())) {
            //User is valid then get again Chat Count
            startService(new Intent(this, UpdateBadgeCountService.class));
        }
        // Same order as the ride callbacks: a server error message first, then success if a JSON
        // body came back, otherwise the generic error text.
        if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
            sendBroadCastToHome(error.getMessage(), true);
        } else if (jsonObject != null) {
            sendBroadCastToHome(getResources().getString(R.string.boarded_successfully_message), false);
        } else {
            sendBroadCastToHome(getString(R.string.some_went_wrong), true);
        }
    }

    @Override
    public void deBoardPassengerDataReceived(ErrorData error, JSONObject jsonObject) {
        if (Utils.isValidLogin(StorageManager.getUserData())) {
            //User is valid then get again Chat Count
            startService(new Intent(this, UpdateBadgeCountService.class));
        }
        if (error != null && !Utils.isNullOrWhiteSpace(error.getMessage())) {
            sendBroadCastToHome(error.getMessage(), true);
        } else if (jsonObject != null) {
            sendBroadCastToHome(getResources().getString(R.string.deboarded_successfully_message), false);
        } else {
            sendBroadCastToHome(getString(R.string.some_went_wrong), true);
        }
    }

    @Override
    public void gotLocation(Location location) {
        if (location != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (location.isFromMockProvider()) {
                    //mock location
                    sendBroadCastToHome("Please disable mock location first", true);
                    return;
                }
            }
            executeQueryWithLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        } else
            executeQueryWithLocation(null);
    }

    @Override
    public void locationNotAvailable() {
        // Handled exactly like a null fix from gotLocation.
        executeQueryWithLocation(null);
    }


    /**
     * This method is used to send information regarding task assigned to this service for updation on UI
     *
     * @param actionMessage message describing the result
     * @param isError whether the result is an error
     */
    private void sendBroadCastToHome(String actionMessage, boolean isError) {
        Intent intent = new Intent();
        intent.setAction("com.draveto.status.action.receiver");
        intent.putExtra("actionStatusMessage", actionMessage);
        intent.putExtra("isError", isError);
        // All extras from the starting Intent are copied, so the receiver gets the same ids, such
        // as rri or rli, that started the action.
        intent.putExtras(this.intent.getExtras());
        sendBroadcast(intent);
        // stopSelf() without a start id stops the service even if a later start is still waiting
        // on a callback.
        stopSelf();
    }

}
