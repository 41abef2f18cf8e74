/*
 * Fetches the payment-options payload with a GET request and turns it into one
 * PaymentMethodOptionData for the caller. getPaymentMethods stores the listener and starts the
 * request, and the BaseDataListener callback dataReceived passes the body to
 * parsePaymentOptionResponse, which unwraps the "response" object and hands it to
 * parsePaymentOption. That method builds each section through its own helper: payment methods,
 * offers, the promo-input flag, zero-PG, header bar, cart amounts and the wallet sections. When
 * server methods exist, a "saved_card" entry built from stored card data is put first, unless the
 * only method is cod. A single listener field is kept, so a second call replaces the listener that
 * an earlier pending request will report to.
 */
package com.draveto.payment;

import com.google.gson.Gson;
import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.sdk.log.Dump;
import com.draveto.wallet.AddWalletScreenData;
import com.draveto.wallet.JsonAddWalletOptionParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPaymentGatewayDataParser extends BaseDataParser implements BaseDataListener {

    /**
     * Written by getPaymentMethods and read in dataReceived, so it must be set before the response
     * arrives.
     */
    private PaymentMethodsListener paymentMethodsListener;

    private final String logTag = "JsonPaymentGatewayDataParser";
    /**
     * JSON key names shared by the parse helpers below; each helper reads a field only when its
     * key is present and not JSON null.
     */
    private final String responseKey = "response";
    private final String methodKey = "method";
    private final String nameKey = "name";
    private final String idKey = "id";
    private final String enablePromoCodeKey = "enable_promocode";
    private final String paymentGatewayNameKey = "payment_gateway_name";
    private final String paymentGatewayIdKey = "payment_gateway_id";
    private final String balanceUrlKey = "balance_url";
    private final String iconUrlKey = "icon_url";
    private final String valuesKey = "values";
    private final String bankIdKey = "bank_id";
    private final String paymentOptionsKey = "payment_options";
    private final String offersKey = "offers";
    private final String messageKey = "message";
    private final String numberOfOffersKey = "number_of_offers";
    private final String headerBarKey = "header_bar";
    private final String zeroPgKey = "zero_pg";
    private final String zeroPgUrlKey = "zero_pg_url";
    private final String isActiveKey = "is_active";
    private final String isRequiredKey = "is_required";
    private final String cartDetailsKey = "cart_details";
    private final String totalAmountKey = "total_amount";
    private final String discountAmountKey = "discount_amount";
    private final String payableAmountKey = "payable_amount";
    private final String lastSelectedBankKey = "last_selected_bank";

    private final String walletAmountKey = "wallet_amount";
    private final String popularBanksKey = "popular_banks";
    private final String imageKey = "image";

    private final String walletPaymentOptionsKey = "wallet_payment_options";
    private final String walletDetailsKey = "wallet_details";


    /**
     * Key of the object whose is_active flag decides whether the promo code input is shown.
     */
    private String offerInputKey = "offer_input";
    /**
     * Receives the parsed options together with the untouched errorData; the options are null when
     * the body was null, had no "response" object, or could not be parsed.
     */
    public interface PaymentMethodsListener{
        void dataReceived(ErrorData errorData,PaymentMethodOptionData paymentMethodOptionData);
    }
    /**
     * The listener is stored before the request is sent so that the callback can find it. With a
     * null activity no request is made and the listener is never called; otherwise the request
     * handle goes to the activity.
     */
    public void getPaymentMethods(RydeBaseActivity rydeBaseActivity,PaymentMethodsListener paymentMethodsListener,String requestUrl){
        Dump.i(logTag, "URL  "+requestUrl);
        this.paymentMethodsListener = paymentMethodsListener;
        if (rydeBaseActivity != null) {
            rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity, requestUrl, this));
        }
    }
    /**
     * Returns null when "response" is missing, JSON null or not an object (for example a string),
     * otherwise the result of parsePaymentOption; a JSONException from the nested getters reaches
     * the caller.
     */
    public PaymentMethodOptionData parsePaymentOptionResponse(JSONObject jSonResponse) throws JSONException {

        // Parse the response object.
        if (jSonResponse.isNull(responseKey) || !(jSonResponse.get(responseKey) instanceof JSONObject)) {
            return null;
        }

        PaymentMethodOptionData paymentMethodOptionData = parsePaymentOption(jSonResponse.getJSONObject(responseKey));
        return paymentMethodOptionData;
    }

    /**
     * Builds one offer from an element of the offers array; number_of_offers goes through getInt,
     * which throws JSONException when the value cannot be read as a number.
     */
    private PaymentMethodOptionData.OffersData parseOfferData(JSONObject jsonObject) throws JSONException {
        PaymentMethodOptionData.OffersData offersData = new PaymentMethodOptionData.OffersData();
        if (!jsonObject.isNull(nameKey)) {
            offersData.setName(jsonObject.getString(nameKey));
        }
        if (!jsonObject.isNull(methodKey)) {
            offersData.setMethod(jsonObject.getString(methodKey));
        }
        if (!jsonObject.isNull(messageKey)) {
            offersData.setMessage(jsonObject.getString(messageKey));
        }
        if (!jsonObject.isNull(numberOfOffersKey)) {
            offersData.setNoOfOffers(jsonObject.getInt(numberOfOffersKey));
        }
        return offersData;
    }

    /**
     * Builds one PaymentMethod from an element of payment_options. Absent or null keys leave the
     * object's own defaults, and enable_promocode is read with getBoolean, so a value that is not
     * a boolean or "true"/"false" text throws.
     */
    public PaymentMethod parsePaymentMethod(JSONObject jsonObject) throws JSONException {
        PaymentMethod paymentMethod = new PaymentMethod();
        if (!jsonObject.isNull(methodKey)) {
            paymentMethod.setMethod(jsonObject.getString(methodKey));
        }
        if (!jsonObject.isNull(messageKey)) {
            paymentMethod.setMessage(jsonObject.getString(messageKey));
        }
        if (!jsonObject.isNull(nameKey)) {
            paymentMethod.setName(jsonObject.getString(nameKey));
        }
        if (!jsonObject.isNull(idKey)) {
            paymentMethod.setId(jsonObject.getString(idKey));
        }
        if (!jsonObject.isNull(enablePromoCodeKey)) {
            paymentMethod.setEnablePromoCode(jsonObject.getBoolean(enablePromoCodeKey));
        }

        if (!jsonObject.isNull(zeroPgUrlKey)) {
            paymentMethod.setZeroPGUrl(jsonObject.getString(zeroPgUrlKey));
        }
        if (!jsonObject.isNull(paymentGatewayNameKey)) {
            paymentMethod.setPaymentGatewayName(jsonObject.getString(paymentGatewayNameKey));
        }
        if (!jsonObject.isNull(paymentGatewayIdKey)) {
            paymentMethod.setPaymentGatewayId(jsonObject.getString(paymentGatewayIdKey));
        }
        if (!jsonObject.isNull(balanceUrlKey)) {
            paymentMethod.setBalanceUrl(jsonObject.getString(balanceUrlKey));
        }
        if (!jsonObject.isNull(iconUrlKey)) {
            paymentMethod.setIconUrl(jsonObject.getString(iconUrlKey));
        }

        if (!jsonObject.isNull("disable_promo_message")) {
            paymentMethod.setDisablePromoMsg(jsonObject.getString("disable_promo_message"));
        }

        // code for data of last bank selected by the user
        if (!jsonObject.isNull(lastSelectedBankKey) && (jsonObject.get(lastSelectedBankKey) instanceof JSONObject)) {
            JSONObject objectBankSelectedDetail = jsonObject.getJSONObject(lastSelectedBankKey);
            PaymentMethod.PaymentMethodValueData lastBankSelectedDetail = new PaymentMethod.PaymentMethodValueData();
            if (!objectBankSelectedDetail.isNull(nameKey)) {
                lastBankSelectedDetail.setName(objectBankSelectedDetail.getString(nameKey));
            }
            if (!objectBankSelectedDetail.isNull(bankIdKey)) {
                lastBankSelectedDetail.setBankId(objectBankSelectedDetail.getString(bankIdKey));
            }
            paymentMethod.setLastBankSelectedDetail(lastBankSelectedDetail);
        }

        // Elements are read in order and the loop stops at the first one that is not an object, so
        // [{..}, "x", {..}] yields one entry. An empty array still sets an empty list.
        if (!jsonObject.isNull(valuesKey) && (jsonObject.get(valuesKey) instanceof JSONArray)) {

            JSONArray jsonArrayValue = jsonObject.getJSONArray(valuesKey);
            List<PaymentMethod.PaymentMethodValueData> valueDataList = new ArrayList<>();
            int size = jsonArrayValue.length();
            for (int i = 0; i < size; i++) {
                if (jsonArrayValue.get(i) instanceof JSONObject) {
                    JSONObject objectValueData = jsonArrayValue.getJSONObject(i);
                    PaymentMethod.PaymentMethodValueData value = parseBankData(objectValueData);
                    valueDataList.add(value);
                } else {
                    break;
                }
            }
            paymentMethod.setValues(valueDataList);
        }

        // The popular_banks "name" becomes the title. The PopularBanks object is set even when its
        // values array is absent, and in that case its list is left unset.
        if (!jsonObject.isNull(popularBanksKey) && (jsonObject.get(popularBanksKey) instanceof JSONObject)) {
            JSONObject objectPopularDetail = jsonObject.getJSONObject(popularBanksKey);
            PaymentMethod.PopularBanks popularBanks = new PaymentMethod.PopularBanks();
            if (!objectPopularDetail.isNull(nameKey)) {
                popularBanks.setTitle(objectPopularDetail.getString(nameKey));
            }
            if (!objectPopularDetail.isNull(valuesKey) && (objectPopularDetail.get(valuesKey) instanceof JSONArray)) {

                JSONArray jsonArrayValue = objectPopularDetail.getJSONArray(valuesKey);
                List<PaymentMethod.PaymentMethodValueData> valueDataList = new ArrayList<>();
                int size = jsonArrayValue.length();
                // Same stop rule as the values loop: the first non-object element ends the list.
                for (int i = 0; i < size; i++) {
                    if (jsonArrayValue.get(i) instanceof JSONObject) {
                        JSONObject objectValueData = jsonArrayValue.getJSONObject(i);
                        PaymentMethod.PaymentMethodValueData value = parseBankData(objectValueData);
                        valueDataList.add(value);
                    } else {
                        break;
                    }
                }
                popularBanks.setPopularBankList(valueDataList);
            }
            paymentMethod.setPopularBanks(popularBanks);
        }
        return paymentMethod;
    }

    /**
     * Shared by the values and popular-bank lists; a bank entry is built from name, bank_id and
     * image, each only when present.
     */
    private PaymentMethod.PaymentMethodValueData parseBankData(JSONObject jsonObject) throws JSONException {
        PaymentMethod.PaymentMethodValueData value = new PaymentMethod.PaymentMethodValueData();
        if (!jsonObject.isNull(nameKey)) {
            value.setName(jsonObject.getString(nameKey));
        }
        if (!jsonObject.isNull(bankIdKey)) {
            value.setBankId(jsonObject.getString(bankIdKey));
        }
        if (!jsonObject.isNull(imageKey)) {
            value.setImage(jsonObject.getString(imageKey));
        }
        return value;
    }

    /**
     * Fills is_required and zero_pg_url; a missing is_required leaves the object's default.
     */
    public PaymentMethodOptionData.ZeroPg parseZeroPg(JSONObject jsonObject) throws JSONException {
        PaymentMethodOptionData.ZeroPg zeroPg = new PaymentMethodOptionData.ZeroPg();
        if (!jsonObject.isNull(isRequiredKey)) {
            zeroPg.setRequired(jsonObject.getBoolean(isRequiredKey));
        }
        if (!jsonObject.isNull(zeroPgUrlKey)) {
            zeroPg.setZeroPgUrl(jsonObject.getString(zeroPgUrlKey));
        }
        return zeroPg;
    }

    /**
     * The header's "message" becomes its title message; is_active is read with getBoolean.
     */
    public PaymentMethodOptionData.HeaderBar parseHeaderBar(JSONObject jsonObject) throws JSONException {

        PaymentMethodOptionData.HeaderBar headerBar = new PaymentMethodOptionData.HeaderBar();
        if (!jsonObject.isNull(isActiveKey)) {
            headerBar.setActive(jsonObject.getBoolean(isActiveKey));
        }
        if (!jsonObject.isNull(messageKey)) {
            headerBar.setTitleMessage(jsonObject.getString(messageKey));
        }
        return headerBar;
    }

    /**
     * Amounts are read with getInt, so a fractional amount such as 99.5 becomes 99. The server's
     * discount_amount is stored as the offer amount.
     */
    public PaymentMethodOptionData.CartAmountDetail parseCartDetail(JSONObject jsonObject) throws JSONException {
        PaymentMethodOptionData.CartAmountDetail cartDetail = new PaymentMethodOptionData.CartAmountDetail();

        if (!jsonObject.isNull(totalAmountKey)) {
            cartDetail.setTotalAmount(jsonObject.getInt(totalAmountKey));
        }

        if (!jsonObject.isNull(discountAmountKey)) {
            cartDetail.setOfferAmount(jsonObject.getInt(discountAmountKey));
        }

        if (!jsonObject.isNull(payableAmountKey)) {
            cartDetail.setPayableAmount(jsonObject.getInt(payableAmountKey));
        }

        if(!jsonObject.isNull(isActiveKey)){
            cartDetail.setActive(jsonObject.getBoolean(isActiveKey));
        }
        return cartDetail;
    }

    /**
     * Assembles the whole options object. List sections stay null when their key is missing or has
     * the wrong type, while the promo-input flag is always set, to false by default.
     */
    public PaymentMethodOptionData parsePaymentOption(JSONObject jsonObject) throws JSONException {

        PaymentMethodOptionData paymentMethodOptionData = new PaymentMethodOptionData();
        ArrayList<PaymentMethod> paymentMethods = null;
        ArrayList<PaymentMethodOptionData.OffersData> offersDataList = null;
        // paymentMethods is created only here, so without a payment_options array it stays null
        // and no saved-card entry is added either.
        if (!jsonObject.isNull(paymentOptionsKey) && (jsonObject.get(paymentOptionsKey) instanceof JSONArray)) {
            JSONArray jsonRespArray = jsonObject.getJSONArray(paymentOptionsKey);
            paymentMethods = new ArrayList<>();


            // Parse json object
            int respArraySize = jsonRespArray.length();
            List<PaymentMethod> paymentMethodList = new ArrayList<>();
            // Stops at the first element that is not an object, so later elements are dropped even
            // if they are objects.
            for (int i = 0; i < respArraySize; i++) {
                PaymentMethod paymentMethod;
                if (jsonRespArray.get(i) instanceof JSONObject) {
                    JSONObject jsonPaymentMethod = jsonRespArray.getJSONObject(i);
                    paymentMethod = parsePaymentMethod(jsonPaymentMethod);
                    paymentMethodList.add(paymentMethod);
                } else {
                    break;
                }
            }


            // A lone cod method skips the saved-card entry; the compare ignores case, so "COD"
            // also matches.
            if (paymentMethodList != null && paymentMethodList.size() == 1 && paymentMethodList.get(0).getMethod().equalsIgnoreCase("cod")) {
                paymentMethods.addAll(paymentMethodList);
            } else {

                // Get Saved Card from Storage
                if(!Utils.isNullOrWhiteSpace(StorageManager.getSavedCardData()) && respArraySize > 0) {
                    // Any exception while reading the stored card data is printed and ignored, so
                    // the server methods below are still added.
                    try {
                        SavedCardDataSection responseSectionForCard = new JsonSavedCardDataParser().parseSavedCardData(StorageManager.getSavedCardData());
                        // The entry is added only when at least one saved card exists; it takes
                        // its display name from the saved-card title.
                        if (responseSectionForCard.getSaveCardData().getValues() != null && responseSectionForCard.getSaveCardData().getValues().size() > 0) {
                            PaymentMethod paymentMethod = new PaymentMethod();
                            paymentMethod.setMethod("saved_card");
                            paymentMethod.setName(responseSectionForCard.getSaveCardData().getTitle());
                            paymentMethod.setSavedCardData(responseSectionForCard);
                            paymentMethods.add(paymentMethod);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Server methods follow the saved-card entry, so the saved card, when present, is
                // first in the list.
                paymentMethods.addAll(paymentMethodList);
            }
        }
        // Offers use the same stop-at-first-non-object rule; offersDataList stays null when the
        // key is missing or is not an array.
        if (!jsonObject.isNull(offersKey) && (jsonObject.get(offersKey) instanceof JSONArray)) {
            JSONArray jsonOffer = jsonObject.getJSONArray(offersKey);
            offersDataList = new ArrayList<>();
            int size = jsonOffer.length();

            for (int i = 0; i < size; i++) {
                if (jsonOffer.get(i) instanceof JSONObject) {
                    JSONObject jsonObjectOffer = jsonOffer.getJSONObject(i);
                    PaymentMethodOptionData.OffersData offerData = parseOfferData(jsonObjectOffer);
                    offersDataList.add(offerData);
                } else {
                    break;
                }
            }
        }

        // The flag is true only when offer_input is an object whose is_active is true; a missing
        // object, a null is_active or any other shape gives false.
        if(!jsonObject.isNull(offerInputKey) && (jsonObject.get(offerInputKey)instanceof JSONObject)){
            JSONObject jsonObjectOfferInutType = jsonObject.getJSONObject(offerInputKey);
            if(!jsonObjectOfferInutType.isNull(isActiveKey)){
                paymentMethodOptionData.setIsDisplayPromoInput(jsonObjectOfferInutType.getBoolean(isActiveKey));
            }else {
                paymentMethodOptionData.setIsDisplayPromoInput(false);
            }
        }else {
            paymentMethodOptionData.setIsDisplayPromoInput(false);
        }
        PaymentMethodOptionData.ZeroPg zeroPg = null;
        if (!jsonObject.isNull(zeroPgKey) && (jsonObject.get(zeroPgKey) instanceof JSONObject)) {
            zeroPg = parseZeroPg(jsonObject.getJSONObject(zeroPgKey));
        }
        PaymentMethodOptionData.HeaderBar headerBar = null;
        if (!jsonObject.isNull(headerBarKey) && (jsonObject.get(headerBarKey) instanceof JSONObject)) {
            headerBar = parseHeaderBar(jsonObject.getJSONObject(headerBarKey));
        }

        PaymentMethodOptionData.CartAmountDetail cartAmountDetail = null;
        if (!jsonObject.isNull(cartDetailsKey) && (jsonObject.get(cartDetailsKey) instanceof JSONObject)) {
            cartAmountDetail = parseCartDetail(jsonObject.getJSONObject(cartDetailsKey));
        }

        // The wallet amount heading is parsed by JsonAddWalletOptionParser.parseHeadingData.
        AddWalletScreenData.Heading headingAmount = null;
        if (!jsonObject.isNull(walletAmountKey) && (jsonObject.get(walletAmountKey) instanceof JSONObject)) {
            headingAmount = JsonAddWalletOptionParser.parseHeadingData(jsonObject.getJSONObject(walletAmountKey));
        }

        // Holds the wallet payment options and is separate from the payment-method list built
        // above.
        ArrayList<PaymentMethodOptionData.WalletPaymentMethod> paymentMethodList = null;
        if (!jsonObject.isNull(walletPaymentOptionsKey) && (jsonObject.get(walletPaymentOptionsKey) instanceof JSONArray)) {
            paymentMethodList = parseWalletPaymentOptions(jsonObject.getJSONArray(walletPaymentOptionsKey));
        }

        ArrayList<PaymentMethodOptionData.WalletDetail> walletDetailList = null;
        if (!jsonObject.isNull(walletDetailsKey) && (jsonObject.get(walletDetailsKey) instanceof JSONArray)) {
            walletDetailList = parseWalletDetail(jsonObject.getJSONArray(walletDetailsKey));


        }

        // Every section is assigned, including the ones that are still null, so callers must check
        // each one for null.
        paymentMethodOptionData.setCartAmountDetail(cartAmountDetail);
        paymentMethodOptionData.setZeroPg(zeroPg);
        paymentMethodOptionData.setHeaderBar(headerBar);
        paymentMethodOptionData.setOffersDatas(offersDataList);
        paymentMethodOptionData.setPaymentMethods(paymentMethods);

        paymentMethodOptionData.setWalletAmount(headingAmount);
        paymentMethodOptionData.setWalletPaymentMethodArrayList(paymentMethodList);
        paymentMethodOptionData.setWalletDetailArrayList(walletDetailList);


        return paymentMethodOptionData;
    }

    /**
     * Each element's JSON text is mapped by Gson onto WalletPaymentMethod. An empty array gives
     * null, not an empty list.
     */
    private ArrayList<PaymentMethodOptionData.WalletPaymentMethod> parseWalletPaymentOptions(JSONArray objectArray) throws JSONException {
        ArrayList<PaymentMethodOptionData.WalletPaymentMethod> paymentMethodData =null;
        if(objectArray!=null && objectArray.length()>0){
            paymentMethodData = new ArrayList<>();
            int size = objectArray.length();
            for(int i=0;i< size;i++) {
                Gson gson = new Gson();
                PaymentMethodOptionData.WalletPaymentMethod paymentMethod = gson.fromJson(objectArray.get(i).toString(), PaymentMethodOptionData.WalletPaymentMethod.class);
                paymentMethodData.add(paymentMethod);
            }
        }
        return paymentMethodData;
    }


    /**
     * Same mapping as parseWalletPaymentOptions, onto WalletDetail; an empty array also gives
     * null.
     */
    private ArrayList<PaymentMethodOptionData.WalletDetail> parseWalletDetail(JSONArray walletDetailObject) throws JSONException {
        ArrayList<PaymentMethodOptionData.WalletDetail> walletDetailData =null;
        if(walletDetailObject!=null && walletDetailObject.length()>0){
            walletDetailData = new ArrayList<>();
            int size = walletDetailObject.length();
            for(int i=0;i< size;i++){
                Gson gson = new Gson();
                PaymentMethodOptionData.WalletDetail walletDetail = gson.fromJson(walletDetailObject.get(i).toString(), PaymentMethodOptionData.WalletDetail.class);
                walletDetailData.add(walletDetail);
            }

        }
        return walletDetailData;
    }

    /**
     * Serves as a callback for when payment options are received from back-end.
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject jSonResponse) {

        // Stays null when the body is null or a JSONException was caught; in either case the
        // listener still gets errorData with null data.
        PaymentMethodOptionData paymentMethodOptionData = null;


        if (jSonResponse != null) {
            try {
                paymentMethodOptionData = parsePaymentOptionResponse(jSonResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        paymentMethodsListener.dataReceived(errorData,paymentMethodOptionData);
    }
}
