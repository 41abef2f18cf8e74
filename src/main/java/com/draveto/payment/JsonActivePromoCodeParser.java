/*
 * Fetches, creates, applies and removes promo codes over the network and turns each JSON reply
 * into a model for an ActivePromoCodeListener. Each of the four request methods records the
 * request kind in queryType and stores the caller's listener, then issues a GET or POST with this
 * object as the BaseDataListener argument. dataReceived branches on queryType to pick the parsing
 * path. Listing and creation share parsePromoCodeArray, parsePromoCode and parseValidity, while
 * apply and remove hand the reply to JsonRideDetailDataParser. Because queryType and listener are
 * single fields, a reply is read according to whichever request method ran last on this instance.
 */
package com.draveto.payment;

import android.content.Context;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.ridedetail.JsonRideDetailDataParser;
import com.draveto.ridedetail.RideDetailSection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonActivePromoCodeParser extends BaseDataParser implements BaseDataListener {
    private ActivePromoCodeListener listener;
    /**
     * JSON field names looked up in the server reply; the same title key is read at several
     * nesting levels: the response, the promo_codes object and both kinds of popup object.
     */
    private final String titleKey = "title";
    private final String listTitleKey = "list_title";
    private final String valuesKey = "values";
    private final String promoCodesKey = "promo_codes";
    private final String idKey = "id";
    private final String promocodeIdKey = "promocode_id";
    private final String campaignNameKey = "campaign_name";
    private final String codeKey = "code";
    private final String amountKey = "amount";
    private final String validityKey = "validity";
    private final String messageKey = "message";
    private final String validTillKey = "valid_till";
    private final String validCitiesKey = "valid_cities";
    private final String responseKey = "response";
    private final String popupInfoKey = "popup_info";
    private final String totalAmountKey = "total_amount";
    private final String offerAmountKey = "offer_amount";
    private final String payableAmountKey = "payble_amount";
    private final String activatedCodeKey = "activated_code";
    private final String paymentOptionsKey = "payment_options";
    private final String imageKey = "image";
    private final String successMessageKey = "success_message";
    private final String displayOfferKey = "display_offer";
    private final String paymentDisplayKey = "payment_display";
    private final String headerBarKey = "header_bar";
    private final String zeroPgKey = "zero_pg";
    private final String zeroPgUrlKey = "zero_pg_url";
    private final String isActiveKey = "is_active";
    private final String metaKey="meta";
    private final String actionKey="action";
    private final String popupKey="popup";
    private final String confirmButtonLabelKey="confirm_button_label";
    private final String cancelButtonLabelKey="cancel_button_label";
    private final String isRequiredKey="is_required";

    /**
     * Kind of request last issued. One of the four request methods must set it before dataReceived
     * runs, since every branch there compares against it.
     */
    private FreeRideActivity.Query_Type queryType;

    /**
     * Issues a GET for the active promo code list. With a null activity no request is made, yet
     * queryType and listener are still replaced.
     */
    public void getActivePromoCode(RydeBaseActivity rydeBaseActivity, String url, ActivePromoCodeListener listener){
        queryType= FreeRideActivity.Query_Type.GET_ACTIVE_PROMO_CODE;
        this.listener=listener;
        if (rydeBaseActivity != null) {
            // The handle returned by get is stored on the activity, and this parser is passed as
            // the BaseDataListener argument.
            rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,url,this));
        }
    }

    /**
     * Posts jsonString to url to create a code. The reply is parsed in the CREATE_PROMO_CODE
     * branch, which can also pick up a popup from the top-level meta object.
     */
    public void createPromoCode(RydeBaseActivity rydeBaseActivity,Context context,String url,String jsonString, ActivePromoCodeListener listener){
            queryType= FreeRideActivity.Query_Type.CREATE_PROMO_CODE;
            this.listener=listener;
            if (rydeBaseActivity != null) {
                rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,context,url,jsonString,this));
            }
    }

    /**
     * Posts jsonString to apply a code. The reply is reduced to a RideDetailSection.SectionBottom,
     * the same shape that removal produces.
     */
    public void applyPromoCode(RydeBaseActivity rydeBaseActivity,Context context,String url,String jsonString, ActivePromoCodeListener listener){
        queryType= FreeRideActivity.Query_Type.APPLY_PROMO_CODE;
        this.listener=listener;
        if (rydeBaseActivity != null) {
            rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,context,url,jsonString,this));
        }
    }

    /**
     * Same flow as applyPromoCode but tagged DELETE_PROMO_CODE; the two branches in dataReceived
     * parse identically.
     */
    public void removePromoCode(RydeBaseActivity rydeBaseActivity,Context context,String url,String jsonString, ActivePromoCodeListener listener){
        queryType= FreeRideActivity.Query_Type.DELETE_PROMO_CODE;
        this.listener=listener;
        if (rydeBaseActivity != null) {
            rydeBaseActivity.setNetworkRequestHandle(post(rydeBaseActivity,context,url,jsonString,this));
        }
    }

    /**
     * Each branch ends with exactly one listener call and returns. It passes null when the reply
     * has no response object, or when parsing fails before the model is created. The listener
     * overload is chosen at compile time from the local variable's declared type, so a null
     * PromoCodeResponse still reaches the PromoCodeResponse overload.
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject jsonObject) {
        if (queryType.equals(FreeRideActivity.Query_Type.GET_ACTIVE_PROMO_CODE)){
            PromoCodeResponse promoCodeResponse =null;
           try {
               // isNull is true both for a missing key and for JSON null. The instanceof test
               // keeps getJSONObject from throwing when response holds, for example, a string or
               // an array.
               if (jsonObject != null && !jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject) {
                   promoCodeResponse = new PromoCodeResponse();
                   JSONObject rspObject = jsonObject.getJSONObject(responseKey);
                   if (!rspObject.isNull(titleKey)) {
                       promoCodeResponse.setTitle(rspObject.getString(titleKey));
                   }
                   // promo_codes is optional; without it the result carries only its title and its
                   // PromoCodes is left unset.
                   if (!rspObject.isNull(promoCodesKey) && rspObject.get(promoCodesKey) instanceof JSONObject) {
                       JSONObject promoCodesObj = rspObject.getJSONObject(promoCodesKey);
                       PromoCodeResponse.PromoCodes promoCodes = new PromoCodeResponse.PromoCodes();
                       if (!promoCodesObj.isNull(titleKey)) {
                           promoCodes.setListTitle(promoCodesObj.getString(titleKey));
                       }
                       // values must be a JSON array; any other type leaves the list unset rather
                       // than empty.
                       if (!promoCodesObj.isNull(valuesKey) && promoCodesObj.get(valuesKey) instanceof JSONArray) {
                           promoCodes.setPromoCodeArrayList(parsePromoCodeArray(promoCodesObj.getJSONArray(valuesKey)));
                       }
                       promoCodeResponse.setPromoCodes(promoCodes);
                   }
               }
           }catch (JSONException e){
               // A JSONException here still delivers the partly filled promoCodeResponse built so
               // far, not null.
               e.printStackTrace();
           }
           listener.dataReceived(errorData,promoCodeResponse);
            return;
        }
        if (queryType.equals(FreeRideActivity.Query_Type.CREATE_PROMO_CODE)){
            CreatePromoCodeData createPromoCodeData=null;
            try {
                if(jsonObject!=null && !jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject){
                    createPromoCodeData=new CreatePromoCodeData();
                    JSONObject rspObject=jsonObject.getJSONObject(responseKey);
                    // The popup first comes from response.popup_info; a popup found under meta
                    // below overwrites it.
                    if (!rspObject.isNull(popupInfoKey) && rspObject.get(popupInfoKey) instanceof JSONObject) {
                        createPromoCodeData.setPopupInfo(parsePOPUPINfo(rspObject.getJSONObject(popupInfoKey)));
                    }
                    if (!rspObject.isNull(promoCodesKey) && rspObject.get(promoCodesKey) instanceof JSONObject){
                        JSONObject promoCodesObj=rspObject.getJSONObject(promoCodesKey);
                        PromoCodeResponse.PromoCodes promoCodes=new PromoCodeResponse.PromoCodes();
                        if (!promoCodesObj.isNull(titleKey)){
                            promoCodes.setListTitle(promoCodesObj.getString(titleKey));
                        }
                        if (!promoCodesObj.isNull(valuesKey) && promoCodesObj.get(valuesKey) instanceof JSONArray) {
                            promoCodes.setPromoCodeArrayList(parsePromoCodeArray(promoCodesObj.getJSONArray(valuesKey)));
                        }
                        createPromoCodeData.setPromoCodes(promoCodes);
                    }
                }
                // Second popup source: when meta.action equals popup (ignoring case, so POPUP also
                // matches), meta.popup is read using confirm_button_label and cancel_button_label.
                CreatePromoCodeData.PopupInfo popupInfo=null;
/*---------- check nested meta key for popup --------*/
                if (jsonObject!=null && !jsonObject.isNull(metaKey) && jsonObject.get(metaKey) instanceof JSONObject){
                    JSONObject metaObj=jsonObject.getJSONObject(metaKey);
                    if (!metaObj.isNull(actionKey) && metaObj.getString(actionKey).equalsIgnoreCase("popup")){
                        // getJSONObject throws when popup is missing or not an object. The catch
                        // below then delivers createPromoCodeData as parsed from response, without
                        // a meta popup.
                        JSONObject popupObj=metaObj.getJSONObject(popupKey);
                        popupInfo=new CreatePromoCodeData.PopupInfo();
                        if (!popupObj.isNull(titleKey)){
                            popupInfo.setTitle(popupObj.getString(titleKey));
                        }
                        if (!popupObj.isNull(messageKey)){
                            popupInfo.setMessage(popupObj.getString(messageKey));
                        }
                        if (!popupObj.isNull(confirmButtonLabelKey)){
                            popupInfo.setButtonLabel(popupObj.getString(confirmButtonLabelKey));
                        }
                        if (!popupObj.isNull(cancelButtonLabelKey)){
                            popupInfo.setCancelLabel(popupObj.getString(cancelButtonLabelKey));
                        }
                        if (!popupObj.isNull(activatedCodeKey)){
                            // This path stores the activated code through setActivated_code, while
                            // parsePOPUPINfo uses setActivePromoCode for the same key.
                            popupInfo.setActivated_code(popupObj.getString(activatedCodeKey));
                        }
                        if (!popupObj.isNull(promocodeIdKey)){
                            popupInfo.setPromocode_id(popupObj.getString(promocodeIdKey));
                        }
                    }
                }
                // A meta popup replaces any popup_info set earlier. It also creates the result
                // object when response itself was absent, so the listener can receive a
                // CreatePromoCodeData that holds only a popup.
                if (popupInfo!=null){
                    if (createPromoCodeData==null){
                        createPromoCodeData=new CreatePromoCodeData();
                    }
                    createPromoCodeData.setPopupInfo(popupInfo);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            listener.dataReceived(errorData,createPromoCodeData);
            return;
        }
        if (queryType.equals(FreeRideActivity.Query_Type.APPLY_PROMO_CODE)){
            RideDetailSection.SectionBottom sectionBottom=null;
            try{
                if(jsonObject!=null && !jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject){
                    JSONObject responseJson = jsonObject.getJSONObject(responseKey);
                    // The whole response object goes to a fresh JsonRideDetailDataParser. Without
                    // a response object the listener gets a null SectionBottom.
                    sectionBottom=new JsonRideDetailDataParser().parseSectionBottom(responseJson);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            listener.dataReceived(errorData,sectionBottom);
            return;
        }

        // Parses exactly like the apply branch; only the queryType that selects it differs.
        if (queryType.equals(FreeRideActivity.Query_Type.DELETE_PROMO_CODE)){
            RideDetailSection.SectionBottom sectionBottom=null;
            try{
                if(jsonObject!=null && !jsonObject.isNull(responseKey) && jsonObject.get(responseKey) instanceof JSONObject){
                    JSONObject responseJson = jsonObject.getJSONObject(responseKey);
                    sectionBottom=new JsonRideDetailDataParser().parseSectionBottom(responseJson);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            listener.dataReceived(errorData,sectionBottom);
            return;
        }
    }

    /**
     * Keeps only array entries that are JSON objects, so [obj, "x", obj] yields two codes. An
     * empty array yields an empty list, never null.
     */
    public ArrayList<PromoCodeResponse.PromoCode> parsePromoCodeArray(JSONArray promoCodeArr) throws JSONException {
        ArrayList<PromoCodeResponse.PromoCode> list=new ArrayList<>();
        for (int i=0;i<promoCodeArr.length();i++){
            if (promoCodeArr.get(i) instanceof JSONObject){
                list.add(parsePromoCode(promoCodeArr.getJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * Copies each present, non-null field; absent keys leave that PromoCode field unset. validity
     * is parsed only when it is a JSON object.
     */
    public PromoCodeResponse.PromoCode parsePromoCode(JSONObject promoObject) throws JSONException {
        PromoCodeResponse.PromoCode promoCode=new PromoCodeResponse.PromoCode();
        if (!promoObject.isNull(idKey)){
            promoCode.setId(promoObject.getString(idKey));
        }
        if (!promoObject.isNull(campaignNameKey)){
            promoCode.setCampaignName(promoObject.getString(campaignNameKey));
        }
        if (!promoObject.isNull(codeKey)){
            promoCode.setCode(promoObject.getString(codeKey));
        }
        if (!promoObject.isNull(imageKey)){
            promoCode.setImageUrl(promoObject.getString(imageKey));
        }
        if (!promoObject.isNull(displayOfferKey)){
            promoCode.setDisplayOffer(promoObject.getString(displayOfferKey));
        }
        if (!promoObject.isNull(validityKey) && promoObject.get(validityKey) instanceof JSONObject){
            promoCode.setValidity(parseValidity(promoObject.getJSONObject(validityKey)));
        }
        if (!promoObject.isNull(promocodeIdKey)){
            promoCode.setPromocode_id(promoObject.getString(promocodeIdKey));
        }

        return promoCode;
    }

    /**
     * Reads message and valid_till as plain strings; valid_till is not turned into a date here.
     */
    public PromoCodeResponse.Validity parseValidity(JSONObject validityObject) throws JSONException {
        PromoCodeResponse.Validity validity=new PromoCodeResponse.Validity();
        if (!validityObject.isNull(messageKey)){
            validity.setMessage(validityObject.getString(messageKey));
        }
        if (!validityObject.isNull(validTillKey)){
            validity.setValidTill(validityObject.getString(validTillKey));
        }
        return validity;
    }
    /**
     * Returns null only for a null argument. Any exception while reading is caught here, so
     * callers get the fields read before the failure instead of an exception.
     */
    public CreatePromoCodeData.PopupInfo parsePOPUPINfo(JSONObject jsonObject){
        CreatePromoCodeData.PopupInfo popupInfo=null;
        try {
            if (jsonObject!=null){
                popupInfo= new CreatePromoCodeData.PopupInfo();
                if (!jsonObject.isNull(titleKey)){
                    popupInfo.setTitle(jsonObject.getString(titleKey));
                }
                if (!jsonObject.isNull(messageKey)){
                    popupInfo.setMessage(jsonObject.getString(messageKey));
                }
                if (!jsonObject.isNull(activatedCodeKey)){
                    popupInfo.setActivePromoCode(jsonObject.getString(activatedCodeKey));
                }
                // Uses the literal key button_label, unlike the meta popup path, which reads
                // confirm_button_label.
                if (!jsonObject.isNull("button_label")){
                    popupInfo.setButtonLabel(jsonObject.getString("button_label"));
                }
                if (!jsonObject.isNull(promocodeIdKey)){
                    popupInfo.setPromocode_id(jsonObject.getString(promocodeIdKey));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return popupInfo;
    }
    /**
     * Three overloads, one per reply shape: listing gets PromoCodeResponse, creation gets
     * CreatePromoCodeData, and apply and remove get SectionBottom. An implementer receives
     * whichever matches the last request.
     */
    public interface ActivePromoCodeListener{
        void dataReceived(ErrorData e, PromoCodeResponse promoCodeData);
        void dataReceived(ErrorData e, CreatePromoCodeData createPromoCodeData);
       void dataReceived(ErrorData e, RideDetailSection.SectionBottom sectionBottom);
    }
}
