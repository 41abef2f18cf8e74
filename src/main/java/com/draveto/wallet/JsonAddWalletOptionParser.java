/*
 * Requests the add-wallet screen with a GET and parses the reply by hand into AddWalletScreenData:
 * a pending payout balance, a list of sections and a footer. Each part is read only when its key
 * is present with the expected JSON type, so a missing part leaves its setter uncalled. The two
 * static helpers parse a pending-payout block and a heading block and throw JSONException to their
 * caller; parseHeadingData is also used by JsonAddMoneyDataParser and hands the wallet balance to
 * JsonWalletDataParser.
 */
package com.draveto.wallet;

import com.draveto.common.BaseDataListener;
import com.draveto.common.BaseDataParser;
import com.draveto.common.ErrorData;
import com.draveto.common.RydeBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAddWalletOptionParser extends BaseDataParser implements BaseDataListener {

    /**
     * Replaced on each request, so only the latest caller is told of a reply.
     */
    private IAddWalletScreenDataListener addWalletScreenDataListener;

    public void getAddWalletScreenData(RydeBaseActivity rydeBaseActivity, String url, IAddWalletScreenDataListener addWalletScreenDataListener)
    {
        this.addWalletScreenDataListener = addWalletScreenDataListener;
        rydeBaseActivity.setNetworkRequestHandle(get(rydeBaseActivity,url,this));
    }

    /**
     * Returns null both when there is no response object and when any JSONException is raised, so
     * a partly parsed screen is never returned; JsonAddMoneyDataParser, by contrast, keeps partial
     * data.
     */
    private AddWalletScreenData parseData(JSONObject jsonObject) {
        AddWalletScreenData addWalletScreenData = null;

        try {

            if(jsonObject == null || jsonObject.isNull("response") || !(jsonObject.get("response") instanceof JSONObject))
                return addWalletScreenData;


            addWalletScreenData = new AddWalletScreenData();

            JSONObject responseJsonObject = jsonObject.getJSONObject("response");

            //pending_payout_balance
            if(!responseJsonObject.isNull("pending_payout_balance") && responseJsonObject.get("pending_payout_balance") instanceof JSONObject) {

                addWalletScreenData.setPendingPayoutBalance(parsePendingPayoutBalance(responseJsonObject.getJSONObject("pending_payout_balance")));
            }

            //sections
            if(!responseJsonObject.isNull("sections") && responseJsonObject.get("sections") instanceof JSONArray){
                JSONArray sectionJSONArray = responseJsonObject.getJSONArray("sections");
                int sectionCount = sectionJSONArray.length();
                List<AddWalletScreenData.SectionsItem> sectionsItemList = new ArrayList<>();
                for (int i = 0; i < sectionCount; i++ ) {

                    // getJSONObject throws if an element is not an object, which makes the whole
                    // parse return null.
                    JSONObject sectionItem = sectionJSONArray.getJSONObject(i);
                    AddWalletScreenData.SectionsItem sectionsItem = new AddWalletScreenData.SectionsItem();

                    if(!sectionItem.isNull("font_icon")){
                        sectionsItem.setFontIcon(sectionItem.getString("font_icon"));
                    }

                    if(!sectionItem.isNull("text")){
                        sectionsItem.setText(sectionItem.getString("text"));
                    }

                    // Every section object is added, even one with neither font_icon nor text, so
                    // the list's order and size match the JSON array.
                    sectionsItemList.add(sectionsItem);
                }

                addWalletScreenData.setSectionsItems(sectionsItemList);
            }

            //footer
            if(!responseJsonObject.isNull("footer") && responseJsonObject.get("footer") instanceof JSONObject ){
                JSONObject footer = responseJsonObject.getJSONObject("footer");

                AddWalletScreenData.FooterDetail footerDetail = new AddWalletScreenData.FooterDetail();

                // Footer fields are optional; a footer object with no keys still yields an empty
                // FooterDetail.
                if(!footer.isNull("text")){
                    footerDetail.setText(footer.getString("text"));
                }

                if(!footer.isNull("text2")){
                    footerDetail.setText2(footer.getString("text2"));
                }

                if(!footer.isNull("wallet_icon_image")){
                    footerDetail.setWalletIconImage(footer.getString("wallet_icon_image"));
                }

                if(!footer.isNull("button_label")){
                    footerDetail.setButtonLabel(footer.getString("button_label"));
                }

                addWalletScreenData.setFooterDetail(footerDetail);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return addWalletScreenData;
    }



    /**
     * Returns null only for a null argument; otherwise each of the four keys is copied when
     * present and not null. know_more_tappble must be a boolean or a string org.json accepts as
     * one, or the JSONException reaches the caller.
     */
    public static AddWalletScreenData.PendingPayoutBalance parsePendingPayoutBalance(JSONObject pendingPayoutBalanceJsonObject) throws JSONException{

        AddWalletScreenData.PendingPayoutBalance pendingPayoutBalance = null;

        if(pendingPayoutBalanceJsonObject != null){

            pendingPayoutBalance = new AddWalletScreenData.PendingPayoutBalance();

            if(!pendingPayoutBalanceJsonObject.isNull("title"))
                pendingPayoutBalance.setTitle(pendingPayoutBalanceJsonObject.getString("title"));

            if(!pendingPayoutBalanceJsonObject.isNull("amount"))
                pendingPayoutBalance.setAmount(pendingPayoutBalanceJsonObject.getString("amount"));

            if(!pendingPayoutBalanceJsonObject.isNull("title2"))
                pendingPayoutBalance.setTitle2(pendingPayoutBalanceJsonObject.getString("title2"));

            if(!pendingPayoutBalanceJsonObject.isNull("know_more_tappble"))
                pendingPayoutBalance.setKnow_more_tappble(pendingPayoutBalanceJsonObject.getBoolean("know_more_tappble"));
        }
        return  pendingPayoutBalance;
    }


    /**
     * The "title" key is stored through setText. balance is read with getInt, so 12.7 becomes 12
     * and a non-numeric string throws JSONException to the caller. Returns null only for a null
     * argument.
     */
    public static AddWalletScreenData.Heading parseHeadingData(JSONObject jsonObject) throws JSONException {

        AddWalletScreenData.Heading heading = null;

        if(jsonObject != null)
        {
            heading = new AddWalletScreenData.Heading();

            if(!jsonObject.isNull("wallet_icon_image")){
                heading.setWalletIconImage(jsonObject.getString("wallet_icon_image"));
            }

            if(!jsonObject.isNull("title")){
                heading.setText(jsonObject.getString("title"));
            }

            if(!jsonObject.isNull("balance")){
                heading.setBalance(jsonObject.getInt("balance"));
            }

            // wallet_balance is parsed only when it is an object; a value of any other type is
            // skipped without error.
            if(!jsonObject.isNull("wallet_balance") && jsonObject.get("wallet_balance") instanceof JSONObject){
                heading.setWalletBalanceDetail(JsonWalletDataParser.parseWalletBalanceDetail(jsonObject.getJSONObject("wallet_balance")));
            }
        }

        return heading;
    }

    /**
     * A null body skips parsing and the listener gets null together with the error; whenever a
     * listener is set, it is called exactly once per reply.
     */
    @Override
    public void dataReceived(ErrorData errorData, JSONObject jsonObject) {

        AddWalletScreenData addWalletScreenData = null;

        if(jsonObject != null)
            addWalletScreenData = parseData(jsonObject);

        if(addWalletScreenDataListener != null)
            addWalletScreenDataListener.dataReceived(errorData,addWalletScreenData);
    }
}
