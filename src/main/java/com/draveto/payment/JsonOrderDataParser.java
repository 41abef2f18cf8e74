/*
 * Fetches an order with a GET and builds an Order model for an OrderDataListener. parseOrderData
 * reads response.order for amounts, status and payment fields, then the sibling response.header
 * and response.product_description. It hands the ride leg, user, driver, chat dialog and vehicle
 * to other feature parsers. Suggested rides receive the booked seat count for building their
 * action buttons. dataReceived stores the parsed order in a field and passes it to the listener
 * that getOrderData saved.
 */
package com.draveto.payment;

import com.draveto.chat.JsonChatDetailParser;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.grabride.JsonRideListingDataParser;
import com.draveto.home.jsonHomeWidgetDataParser;
import com.draveto.launch.JsonLoginDataParser;
import com.draveto.offerride.JsonIndicativePricingDataParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonOrderDataParser extends BaseDataParser implements BaseDataListener {
    private final String tagName="JsonOrderDataParser";
    private final String responseKey="response";
    private final String orderKey="order";
    private final String idKey="id";
    private final String amountKey="amount";
    private final String statusKey="status";
    private final String displayCommentKey="display_comment";
    private final String rideLegKey="ride_leg";
    private final String userKey="user";
    private final String dialogKey="dialog";
    private final String userVehicleKey="user_vehicle";
    private final String driverKey="driver";
    private final String isStrikethroughKey="is_strikethrough";
    private final String totalAmountKey="total_amount";
    private final String paidAmountKey="paid_amount";
    private final String discountAmountKey="discount_amount";
    private final String suggestedRidesKey="suggested_rides";
    private final String titleKey="title";
    private final String ctaKey="cta";
    private final String messageKey="message";
    private final String dataKey="data";
    private final String paymentModeKey="payment_mode";
    private final String referenceNumberKey="reference_number";
    private final String headerKey="header";
    private final String productDescriptionKey="product_description";
    private final String textKey="text";
    private final String subtitleKey="subtitle";
    private final String iconKey="icon";
    private OrderDataListener listener;
    /**
     * Holds the result of the most recent parse; it is assigned only when parseOrderData returns
     * without throwing.
     */
    private Order order;
    /**
     * With a null activity no request is made, but the listener is still replaced.
     */
    public void getOrderData(RydeBaseActivity rydeBaseActivity, OrderDataListener listener, String url){
        this.listener=listener;
        if (rydeBaseActivity!=null){
            rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,url,this));
        }
    }

    /**
     * Returns null when jsonObject is null, or when response or response.order is missing or not
     * an object. JSONExceptions are not caught here and propagate to the caller.
     */
    public Order parseOrderData(JSONObject jsonObject) throws JSONException {
        Order order=null;
        if (jsonObject!=null && !jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject){
            JSONObject responseObj=jsonObject.getJSONObject(responseKey);
            if (!responseObj.isNull(orderKey) && responseObj.get(orderKey) instanceof JSONObject){
                JSONObject orderObj=responseObj.getJSONObject(orderKey);
                order= new Order();
                if (!orderObj.isNull(idKey)){
                    order.setId(orderObj.getString(idKey));
                }
                // Amounts are read with getInt, so a fractional number is truncated, for example
                // 149.5 becomes 149.
                if (!orderObj.isNull(totalAmountKey)){
                    order.setOrderTotalAmount(orderObj.getInt(totalAmountKey));
                }
                if (!orderObj.isNull(paidAmountKey)){
                    order.setOrderPaidAmount(orderObj.getInt(paidAmountKey));
                }
                if (!orderObj.isNull(discountAmountKey)){
                    order.setOrderDiscountedAmount(orderObj.getInt(discountAmountKey));
                }
                if (!orderObj.isNull(isStrikethroughKey)){
                    // getBoolean also accepts the strings "true" and "false" besides JSON
                    // booleans.
                    order.setIsStrikeThrough(orderObj.getBoolean(isStrikethroughKey));
                }
                if (!orderObj.isNull(statusKey)){
                    order.setStatus(orderObj.getString(statusKey));
                }
                if (!orderObj.isNull(displayCommentKey)){
                    order.setDisplayComment(orderObj.getString(displayCommentKey));
                }
                if (!orderObj.isNull(paymentModeKey)){
                    order.setPaymentMode(orderObj.getString(paymentModeKey));
                }
                if (!orderObj.isNull(referenceNumberKey)){
                    order.setReferenceNumber(orderObj.getString(referenceNumberKey));
                }
                // header and product_description sit beside order inside response, yet they are
                // read only when order itself was present.
                if (!responseObj.isNull(headerKey) && responseObj.get(headerKey) instanceof JSONObject){
                    JSONObject headerObj=responseObj.getJSONObject(headerKey);
                    Order.Header header=new Order.Header();
                    if (!headerObj.isNull(titleKey)){
                        header.setTitle(headerObj.getString(titleKey));
                    }
                    if (!headerObj.isNull(subtitleKey)){
                        header.setSubtitle(headerObj.getString(subtitleKey));
                    }
                    if (!headerObj.isNull(iconKey)){
                        header.setIcon(headerObj.getString(iconKey));
                    }
                    order.setHeader(header);
                }
                if (!responseObj.isNull(productDescriptionKey) && responseObj.get(productDescriptionKey) instanceof JSONObject){
                    JSONObject productDescObj=responseObj.getJSONObject(productDescriptionKey);
                    Order.ProductDescription productDescription= new Order.ProductDescription();
                    if (!productDescObj.isNull(rideLegKey) && productDescObj.get(rideLegKey) instanceof JSONObject){
                        JSONObject rideLegObj = productDescObj.getJSONObject(rideLegKey);
                        // Sub-objects are parsed by fresh instances of other feature parsers. A
                        // JSONException they raise propagates out of parseOrderData, and the
                        // partly built order is then discarded.
                        productDescription.setRideLeg(new JsonRideListingDataParser().getRideLeg(rideLegObj));
                    }
                    if (!productDescObj.isNull(userKey) && productDescObj.get(userKey) instanceof JSONObject){
                        JSONObject userObj=productDescObj.getJSONObject(userKey);
                        // user and driver are both read as user data by the same login parser
                        // method, into separate fields.
                        productDescription.setUserData(new JsonLoginDataParser().getUserData(userObj));
                    }
                    if (!productDescObj.isNull(dialogKey) && productDescObj.get(dialogKey) instanceof JSONObject){
                        JSONObject dialogObj=productDescObj.getJSONObject(dialogKey);
                        productDescription.setChatDetail(new JsonChatDetailParser().chatDialogParse(dialogObj));
                    }
                    if (!productDescObj.isNull(driverKey) && productDescObj.get(driverKey) instanceof JSONObject){
                        JSONObject driverObj=productDescObj.getJSONObject(driverKey);
                        productDescription.setDriverUserData(new JsonLoginDataParser().getUserData(driverObj));
                    }
                    if (!productDescObj.isNull(userVehicleKey) && productDescObj.get(userVehicleKey) instanceof JSONObject){
                        JSONObject vehicleObj=productDescObj.getJSONObject(userVehicleKey);
                        productDescription.setVehicle(new JsonIndicativePricingDataParser().parseVehicle(vehicleObj));
                    }
                    // Defaults to 0 when booked_seat_count is absent. It must be read before
                    // suggested_rides because that parse takes the count; for example, 2 booked
                    // seats are forwarded to the action button parser.
                    int bookedSeat=0;
                    if (!productDescObj.isNull("booked_seat_count")){
                        bookedSeat=productDescObj.getInt("booked_seat_count");
                        productDescription.setBookedSeatCount(productDescObj.getInt("booked_seat_count"));
                    }
                    if (!productDescObj.isNull(suggestedRidesKey) && productDescObj.get(suggestedRidesKey) instanceof JSONObject){
                        productDescription.setSuggestedRideInfo(parseSuggestedRide(productDescObj.getJSONObject(suggestedRidesKey),bookedSeat));
                    }
                    // The product description's own id and text are separate from the order id
                    // read above.
                    if (!productDescObj.isNull(idKey)){
                        productDescription.setId(productDescObj.getString(idKey));
                    }
                    if (!productDescObj.isNull(textKey)){
                        productDescription.setText(productDescObj.getString(textKey));
                    }
                    order.setProductDescription(productDescription);
                }
            }
        }
        return order;
    }

    /**
     * The caller only passes a non-null object, so a SuggestedRide is always returned there. cta
     * is used only when it is an array, and bookedSeat is forwarded unchanged to the home widget
     * parser.
     */
    private Order.SuggestedRide parseSuggestedRide(JSONObject suggestedRide, int bookedSeat) throws JSONException {
        Order.SuggestedRide suggestedRide1= null;
        if (suggestedRide!=null){
            suggestedRide1= new Order.SuggestedRide();
            if (!suggestedRide.isNull(titleKey)){
                suggestedRide1.setTitle(suggestedRide.getString(titleKey));
            }
            if (!suggestedRide.isNull(ctaKey) && suggestedRide.get(ctaKey) instanceof JSONArray){
                suggestedRide1.setActionableButtons(new jsonHomeWidgetDataParser().parseAactionablesArrayListFromArray(suggestedRide.getJSONArray(ctaKey),bookedSeat));

            }
            if (!suggestedRide.isNull(messageKey)){
                suggestedRide1.setMessage(suggestedRide.getString(messageKey));
            }

        }
        return suggestedRide1;
    }

    /**
     * A JSONException from parseOrderData is caught, so the listener is called once for every
     * reply, together with errorData.
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject jsonObject) {
        try {
            order=parseOrderData(jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
        listener.dataReceived(errorData,order);
    }

    /**
     * Receives the error data alongside the order. The order is null when the reply has no
     * response.order object.
     */
    public interface OrderDataListener{
        void dataReceived(ErrorData e, Order order);
    }
}
