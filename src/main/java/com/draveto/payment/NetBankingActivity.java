/*
 * Builds a net-banking bank picker inside a LinearLayout and hands the chosen bank back to the
 * hosting PaymentOptionActivity. The constructor reads the payment method from the incoming
 * bundle, then initView shows an optional grid of popular banks and a spinner of all other banks.
 * The grid click listener and the spinner listener share selectedBank, popularBankSelected and
 * each popular bank's selected flag, and each one clears the other's choice so only one source is
 * active. When a saved state is present, populateNetBankingData restores the earlier bank in place
 * of the default spinner selection. Pressing pay calls chooseCard, which sends the bank details
 * back through returnResultToRideDetail.
 */
package com.draveto.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.draveto.R;
import com.draveto.common.Utils;
import com.draveto.commonui.ExpandableHeightGridView;
import com.draveto.commonui.FullLengthButton;
import com.draveto.commonui.RydeTextView;
import com.draveto.ridedetail.RideLeg;
import com.draveto.sdk.log.Dump;
import com.draveto.wallet.BankGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class NetBankingActivity extends LinearLayout implements View.OnClickListener{
	private final String tag = "NetBankingActivity";
    private Context context;
    private final String title = "Net Banking";
    PaymentMethod paymentMethod;
    private List<String> bankNames;
    private LayoutInflater inflater;
    /**
     * A non-null savedState means the view is being restored: initView then skips the default
     * spinner selection and populateNetBankingData reapplies the saved bank.
     */
    private Bundle savedState;
    private ExpandableHeightGridView bankGrid;
    BankGridAdapter bankAdapter;
    Spinner bankSpinner;
    private ArrayAdapter<String> spinnerAdapter;
    List<PaymentMethod.PaymentMethodValueData> popularBanks;
    /**
     * True when selectedBank came from the popular grid; it is sent with the result as
     * isPopularBankSelected.
     */
    boolean popularBankSelected = false;
    /**
     * The bank that will be paid with; while it is null the pay button only shows an error.
     */
    PaymentMethod.PaymentMethodValueData selectedBank;
    private RideLeg.SourceDestinationLocation source, destination;
    private FullLengthButton payButton;
    private int paymentOptionType;

    public NetBankingActivity(Context context, Bundle getDataBundle, Bundle savedState){
        super(context);
        this.context = context;
        this.savedState = savedState;
        // setData has to run before initView, because initView reads paymentMethod.
        setData(getDataBundle);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
    }

    private void initView(){
        // Clears existing children first so the layout is not inflated twice into this view.
        removeAllViews();
        // With attach set to true, inflate returns this layout itself, so the lookups below search
        // the freshly inflated children.
        View view = inflater.inflate(R.layout.net_banking_layout, this, true);
        RydeTextView label = (RydeTextView)view.findViewById(R.id.popularBanksLabel);
        bankGrid = (ExpandableHeightGridView)view.findViewById(R.id.bankGrid);
        // The grid and its label appear only for a non-empty popular list; otherwise both are
        // hidden and popularBanks and bankAdapter stay null, which the listeners check before use.
        if(paymentMethod.getPopularBanks() != null && paymentMethod.getPopularBanks().getPopularBankList().size() > 0){
            bankGrid.setVisibility(VISIBLE);
            label.setVisibility(VISIBLE);
            label.setText(paymentMethod.getPopularBanks().getTitle());
            popularBanks = paymentMethod.getPopularBanks().getPopularBankList();
            bankAdapter = new BankGridAdapter(context, popularBanks);
            bankGrid.setAdapter(bankAdapter);
            // Gives the grid an explicit height for 3 columns so every row shows at once.
            setGridViewHeightBasedOnChildren(bankGrid, 3);
            bankGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    PaymentMethod.PaymentMethodValueData pb = (PaymentMethod.PaymentMethodValueData)adapterView.getItemAtPosition(position);
                    pb.setIsSelected(true);
                    selectedBank = (PaymentMethod.PaymentMethodValueData)adapterView.getItemAtPosition(position);
                    if(popularBanks != null && popularBanks.size() > 0){
                        // Clears every flag and then sets only the tapped position, so exactly one
                        // popular bank is flagged when the adapter redraws.
                        for(int i=0;i<popularBanks.size();i++){
                            PaymentMethod.PaymentMethodValueData pb1 = popularBanks.get(i);
                            pb1.setIsSelected(false);
                        }
                        PaymentMethod.PaymentMethodValueData selectedBank1 = popularBanks.get(position);
                        selectedBank1.setIsSelected(true);
                        selectedBank = popularBanks.get(position);
                        bankAdapter.notifyDataSetChanged();
                        popularBankSelected = true;
                    }

                    /*
                    Un-select spinner if any popular bank is selected
                     */
                    if(bankSpinner != null){
                        // Moving to position 0 runs the spinner listener's position-0 branch,
                        // which finds the flagged popular bank and keeps selectedBank.
                        if(bankSpinner.getSelectedItemPosition() != 0)
                            bankSpinner.setSelection(0);
                    }
                }
            });
        } else{
            bankGrid.setVisibility(GONE);
            label.setVisibility(GONE);
        }

        bankSpinner = (Spinner)view.findViewById(R.id.selectBank_spinner);
        // Position 0 is the "Other Banks" placeholder, so spinner position p maps to
        // paymentMethod.getValues().get(p - 1).
        bankNames = new ArrayList<>();
        bankNames.add("Other Banks");
        int defaultSelected = 0;
        if(paymentMethod.getValues() != null){
            for(PaymentMethod.PaymentMethodValueData value : paymentMethod.getValues()) {
                // defaultSelected ends as the spinner position of the last-used bank; e.g. values
                // A, B, C with B last used gives 1 + 1 = 2. If nothing matches it stays 0, the
                // placeholder.
                if(paymentMethod.getLastBankSelectedDetail() != null && paymentMethod.getLastBankSelectedDetail().getBankId() != null &&
                        paymentMethod.getLastBankSelectedDetail().getBankId().equals(value.getBankId())){
                    defaultSelected = paymentMethod.getValues().indexOf(value) + 1;
                }
                bankNames.add(value.getName());
            }
        }
        spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, bankNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(spinnerAdapter);
        bankSpinner.setOnItemSelectedListener(spinnerListener);
        // Only on a fresh start; when restoring, populateNetBankingData chooses the spinner
        // position.
        if(savedState == null){
            if(bankNames.size() > 0 && bankNames.size() > defaultSelected){
                bankSpinner.setSelection(defaultSelected);
            }
        }
        payButton = (FullLengthButton)view.findViewById(R.id.pay_securely_btn);
        payButton.addRippleEffect(R.drawable.pink_item_selector);
        payButton.setOnClickListener(this);
        populateNetBankingData();
    }


    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // Position 0 keeps a grid choice alive: popularBankSelected is recomputed from the
            // flags, and selectedBank is cleared only when no popular bank is flagged.
            if(pos == 0) {
                popularBankSelected = false;
                if(popularBanks != null && popularBanks.size() > 0){
                    for(PaymentMethod.PaymentMethodValueData pb : popularBanks){
                        if(pb.isSelected()){
                            popularBankSelected = true;
                            break;
                        }
                    }
                }
                if(!popularBankSelected){
                    selectedBank = null;
                }
            }else{
            	// A real bank in the spinner overrides the grid: selectedBank is taken from the
            	// values at pos - 1, and every popular flag is cleared and redrawn.
            	popularBankSelected = false;
                selectedBank = paymentMethod.getValues().get(pos-1);
                if(popularBanks != null && popularBanks.size() > 0){
                    for(int i=0;i<popularBanks.size();i++){
                        PaymentMethod.PaymentMethodValueData pb1 = popularBanks.get(i);
                        pb1.setIsSelected(false);
                    }
                    // bankAdapter is non-null here because initView creates it together with a
                    // non-empty popularBanks.
                    bankAdapter.notifyDataSetChanged();
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Each row is taken to be as tall as the first cell measured without constraints, with 10dp
     * between rows.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        int rows = 0;

        // Reads cell 0, so the adapter needs at least one item; initView calls this only for a
        // non-empty list.
        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        float x = 1;
        // rows is the item count divided by columns, rounded up; e.g. 7 items in 3 columns gives
        // 7/3 = 2 with remainder 1, so 3 rows and a height of 3 × cell height + 2 × 10dp. With no
        // more items than columns the height stays one cell.
        if( items > columns ){
            x = items/columns;

            if (items % columns != 0) {
                rows = (int) (x + 1);
            } else {
                rows = (int) x;
            }
            totalHeight *= rows;
            totalHeight += Utils.dpToPx(context, 10) * (rows -1);
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
    
	/**
	 * paymentMethod must be present in the bundle, since initView dereferences it without a null
	 * check.
	 */
	public void setData(Bundle getDataBundle){
		paymentOptionType = getDataBundle.getInt(PaymentOptionActivity.c, 0);
		source = (RideLeg.SourceDestinationLocation)getDataBundle.getParcelable("source");
		destination = (RideLeg.SourceDestinationLocation)getDataBundle.getParcelable("destination");
		paymentMethod = (PaymentMethod) getDataBundle.getParcelable(PaymentOptionActivity.a);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_securely_btn:
                // The network check comes first; without a connection the user only sees an error
                // and nothing is returned.
                if (Utils.isNetworkAvailable(context))
                    chooseCard();
                else
                    Utils.showErrorMessage(context, "No internet connection available");
                break;
            default:
                break;
        }
    }

    private void chooseCard(){
        // Does nothing unless the host is a PaymentOptionActivity, which receives the result.
        if(context instanceof PaymentOptionActivity) {
            Dump.i(tag, "chooseCard called");
            if (selectedBank != null) {
                PaymentOptionActivity activity = (PaymentOptionActivity) context;
                Bundle resultData = new Bundle();
                resultData.putString("bankId", selectedBank.getBankId());
                resultData.putString("bankName", selectedBank.getName());
                resultData.putString("paymentMode", "netBanking");
                // populateNetBankingData reads these same keys back from the saved "specificData"
                // bundle; isNetBankingDefaultMethod is always false when sent from here.
                resultData.putBoolean("isPopularBankSelected", popularBankSelected);
                resultData.putBoolean("isNetBankingDefaultMethod", false);
                activity.returnResultToRideDetail(paymentMethod, resultData);
            }else{
                Utils.showErrorMessage(context, "Please select bank");
            }
        }
    }

	/**
	 * Restores the bank stored under "specificData"; a missing or blank bankId leaves nothing
	 * selected.
	 */
	private void populateNetBankingData(){
        if(savedState != null) {

            Bundle myBundle = savedState.getBundle("specificData");
            if(myBundle!=null && !Utils.isNullOrWhiteSpace(myBundle.getString("bankId"))){
                String bankId = myBundle.getString("bankId");
                Dump.i(tag, "bankId " + bankId);
                // For a non-default method the saved isPopularBankSelected flag decides which list
                // is searched: the grid when the flag is set and the grid is non-empty, otherwise
                // the spinner values. When the grid is searched, the spinner values are not.
                if (!myBundle.getBoolean("isNetBankingDefaultMethod", false)) {
                    boolean isPopularBankSelected = myBundle.getBoolean("isPopularBankSelected");
                    if (bankId != null && isPopularBankSelected && popularBanks != null && popularBanks.size() > 0) {
                        for (PaymentMethod.PaymentMethodValueData pb : popularBanks) {
                            Dump.i(tag, "pb.getBankId() " + pb.getBankId());
                            if (bankId.equals(pb.getBankId())) {
                                // Flags the bank and sets selectedBank directly; the spinner's
                                // position-0 handling derives popularBankSelected from this flag.
                                pb.setIsSelected(true);
                                selectedBank = pb;
                                Dump.i(tag, "pb " + pb);
                                bankAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    } else if (bankId != null && paymentMethod != null && paymentMethod.getValues() != null && paymentMethod.getValues().size() > 0) {
                        for (int i = 0; i < paymentMethod.getValues().size(); i++) {
                            Dump.i(tag, "paymentMethod.getValues().get(i).getBankId() " + paymentMethod.getValues().get(i).getBankId());
                            if (bankId.equals(paymentMethod.getValues().get(i).getBankId())) {
                                // Spinner position is index + 1 because of the placeholder; the
                                // spinner listener then sets selectedBank.
                                bankSpinner.setSelection(i + 1);
                                return;
                            }
                        }
                    }
                } else {
                    // For the default method the grid is searched first, and the spinner values
                    // only when no popular bank matched.
                    boolean popularBankFound = false;
                    if (bankId != null && popularBanks != null && popularBanks.size() > 0) {
                        for (PaymentMethod.PaymentMethodValueData pb : popularBanks) {
                            Dump.i(tag, "pb.getBankId() " + pb.getBankId());
                            if (bankId.equals(pb.getBankId())) {
                                pb.setIsSelected(true);
                                selectedBank = pb;
                                Dump.i(tag, "pb " + pb);
                                bankAdapter.notifyDataSetChanged();
                                popularBankFound = true;
                                break;
                            }
                        }
                    }
                    if (!popularBankFound && bankId != null && paymentMethod != null && paymentMethod.getValues() != null && paymentMethod.getValues().size() > 0) {
                        for (int i = 0; i < paymentMethod.getValues().size(); i++) {
                            Dump.i(tag, "paymentMethod.getValues().get(i).getBankId() " + paymentMethod.getValues().get(i).getBankId());
                            if (bankId.equals(paymentMethod.getValues().get(i).getBankId())) {
                                bankSpinner.setSelection(i + 1);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
