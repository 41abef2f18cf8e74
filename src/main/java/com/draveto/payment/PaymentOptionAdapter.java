/*
 * Renders a list of payment methods as rows and lets the user pick one, showing an animated detail
 * panel for card, saved-card and net-banking rows. getView builds each row once, caches it by
 * position in viewMap, and puts a method-specific child view into the row's childLayout, hidden
 * until measured and selected. onItemClick is the single entry point for taps: it unchecks and
 * collapses the previous row, records selectedPosition, and expands the new one with expand,
 * collapse and slideAnimator. Selecting cash may first ask for confirmation when a promo is
 * applied, then hands the choice back to PaymentOptionActivity. onDeleteClick resizes the
 * saved-card panel after a card is removed.
 */
package com.draveto.payment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.draveto.R;
import com.draveto.common.FontCache;
import com.draveto.common.RydeBaseActivity;
import com.draveto.common.StorageManager;
import com.draveto.common.Utils;
import com.draveto.commonui.RydeTextView;
import com.draveto.sdk.log.Dump;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter class for the payment option tab
 */
public class PaymentOptionAdapter extends BaseAdapter implements SavedCardView.IDeleteCardClicked {
    private final String tag = "PaymentOptionAdapter";
    /**
     * Optional bundle whose "paymentMethod" parcelable names the method to open and pre-fill when
     * rows are first built; null means every panel starts collapsed.
     */
    private final Bundle preFillBundle;
    IPaymentOptionClickListener clickListener;
    /**
     * Position of the checked row, or -1 before any row is chosen; onItemClick uses it to find the
     * previous row in viewMap.
     */
    private int selectedPosition = -1;
    private RydeBaseActivity activity;
    private List<PaymentMethod> paymentMethods;
    /**
     * One inflated row per adapter position. convertView is never reused, so a position always
     * maps to the same View, and onItemClick can reach rows other than the one tapped.
     */
    private Map<Integer, View> viewMap;
    private final LayoutInflater inflater;
    /**
     * True while one detail panel is open. Only one panel is open at a time, and it belongs to
     * selectedPosition.
     */
    private boolean expanded = false;
    private SavedCardView.IDeleteCardClicked deleteListener;
    /**
     * Set from outside; when true, choosing cash first shows a warning dialog that promo codes do
     * not apply.
     */
    private boolean promoApplied;
    /**
     * Position of the last saved_card row bound in getView, or -1 if none; onDeleteClick uses it
     * to resize that row.
     */
    private int savedCardPosition = -1;

    /**
     * The inflater comes from the activity's system service. The listener both supplies per-method
     * data bundles and scrolls the list, and deleteListener receives delete events this adapter
     * cannot handle itself.
     */
    public PaymentOptionAdapter(RydeBaseActivity activity, List<PaymentMethod> paymentMethods,
                                IPaymentOptionClickListener listener,
                                SavedCardView.IDeleteCardClicked deleteListener, Bundle preFillBundle) {
        this.activity = activity;
        this.paymentMethods = paymentMethods;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewMap = new HashMap<>();
        this.clickListener = listener;
        this.deleteListener = deleteListener;
        this.preFillBundle = preFillBundle;
    }

    /**
     * Reports whether some row's detail panel is currently open.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Must be called before the user taps cash for the promo warning to take effect.
     */
    public void setWhetherPromoApplied(boolean promoApplied) {
        this.promoApplied = promoApplied;
    }

    @Override
    public int getCount() {
        return paymentMethods.size();
    }

    @Override
    public PaymentMethod getItem(int position) {
        return paymentMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id cannot tell rows apart.
        return 0;
    }

    /**
     * Returns the cached row for the position, or inflates and caches a new one with a ViewHolder
     * in its tag. It then resets fonts, icon and texts and adds the method's child view to
     * childLayout. Card and net-banking rows get a form view, and saved-card rows get a
     * SavedCardView. When the pre-fill method matches, that row is opened, checked and scrolled to
     * right away; otherwise prepareChildView hides the child view once it has been measured.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A hit in viewMap skips inflation, and the holder is read back from the tag set below.
        View retView = viewMap.get(position);
        ViewHolder viewHolder;
        if (retView == null) {
            viewHolder = new ViewHolder();
            retView = inflater.inflate(R.layout.payment_option_list_item, parent, false);
            viewHolder.iconView = (RydeTextView) retView.findViewById(R.id.paymentOptionIcon);
            viewHolder.titleView = (RydeTextView) retView.findViewById(R.id.paymentTitle);
            viewHolder.arrowIcon = (RydeTextView) retView.findViewById(R.id.paymentOptionRightArrowIcon);
            viewHolder.radioSelect = (RadioButton) retView.findViewById(R.id.radioSelect);
            viewHolder.mainLayout = (RelativeLayout) retView.findViewById(R.id.main_layout);
            viewHolder.subTitleView = (RydeTextView) retView.findViewById(R.id.paymentsubTitle);
            viewHolder.dividerLine = retView.findViewById(R.id.dividerLine);
            viewHolder.headerView = (RelativeLayout) retView.findViewById(R.id.headerView);
            viewHolder.childLayout = (LinearLayout) retView.findViewById(R.id.childLayout);
            retView.setTag(viewHolder);
            viewMap.put(position, retView);
        } else {
            viewHolder = (ViewHolder) retView.getTag();
        }

        // The subtitle and arrow start hidden; the subtitle is shown again further down only when
        // the item has a message.
        viewHolder.subTitleView.setVisibility(View.GONE);
        viewHolder.arrowIcon.setVisibility(View.GONE);
        viewHolder.arrowIcon.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.ICON_FONT));
        viewHolder.iconView.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.ICON_FONT));
        viewHolder.titleView.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.TEXT_FONT));
        viewHolder.subTitleView.setCustomTypeFace(FontCache.getTypeface(activity, FontCache.TEXT_FONT));
        // The switch is on the method string. An unknown string matches no case and leaves the
        // icon text as it was.
        switch (getItem(position).getMethod()) {
            case "credit_card":
                viewHolder.iconView.setText("\ue62e");
                viewHolder.arrowIcon.setText(activity.getResources().getString(R.string.icon_down_arrow));
                // The listener supplies the data bundle handed to the child view's constructor;
                // the same callback runs again in onItemClick when the row is tapped.
                Bundle creditData = clickListener.onPaymentOptionItemClicked(getItem(position));
                // A pre-fill opens this row only if the bundle's "paymentMethod" has the same
                // method string; otherwise the child view is built without pre-fill data and
                // hidden after layout.
                if (preFillBundle != null) {
                    PaymentMethod preFillPaymentMethod = preFillBundle.getParcelable("paymentMethod");
                    if ((preFillPaymentMethod != null) && (preFillPaymentMethod.getMethod().equals("credit_card"))) {
                        Dump.i(tag, "pre fill credit card data");
                        CreditCardActivity creditCardActivity = new CreditCardActivity(activity,
                                creditData, preFillBundle);

                        viewHolder.childLayout.addView(creditCardActivity);

                        // Passing true keeps the panel visible after measuring, so it shows
                        // expanded without running the expand animation.
                        prepareChildView(creditCardActivity, viewHolder.childLayout, true);
                        expanded = true;
                        viewHolder.arrowIcon.setText(activity.getResources().getString(R.string.icon_up_arrow));
                        viewHolder.radioSelect.setChecked(true);
                        selectedPosition = position;
                        // The final true argument is passed only from these pre-fill branches;
                        // animation frames call the same method with false.
                        clickListener.scrollToView(retView, viewHolder.childLayout, position,
                                PaymentOptionActivity.paymentOptionListKey, true);


                    } else {
                        Dump.i(tag, "Credit card do nothing");
                        // The panel is built even though it starts hidden, because expand later
                        // needs the height that prepareChildView records.
                        CreditCardActivity creditCardActivity = new CreditCardActivity(activity,
                                creditData, null);
                        viewHolder.childLayout.addView(creditCardActivity);
                        prepareChildView(creditCardActivity, viewHolder.childLayout, false);
                    }
                } else {
                    Dump.i(tag, "Credit card do nothing");
                    CreditCardActivity creditCardActivity = new CreditCardActivity(activity,
                            creditData, null);
                    viewHolder.childLayout.addView(creditCardActivity);
                    prepareChildView(creditCardActivity, viewHolder.childLayout, false);
                }

                break;
            case "debit_card":
                viewHolder.iconView.setText("\ue62b");
                viewHolder.arrowIcon.setText(activity.getResources().getString(R.string.icon_down_arrow));
                Bundle debitData = clickListener.onPaymentOptionItemClicked(getItem(position));
                if (preFillBundle != null) {
                    PaymentMethod preFillPaymentMethod = preFillBundle.getParcelable("paymentMethod");
                    if ((preFillPaymentMethod != null) &&
                            (preFillPaymentMethod.getMethod().equals("debit_card"))) {

                        Dump.i(tag, "pre fill debit card data");
                        CreditCardActivity debitCardActivity = new CreditCardActivity(activity,
                                debitData, preFillBundle);
                        viewHolder.childLayout.addView(debitCardActivity);
                        prepareChildView(debitCardActivity, viewHolder.childLayout, true);
                        expanded = true;
                        viewHolder.arrowIcon.setText(activity.getResources().getString(R.string.icon_up_arrow));
                        viewHolder.radioSelect.setChecked(true);
                        selectedPosition = position;
                        clickListener.scrollToView(retView, viewHolder.childLayout, position,
                                PaymentOptionActivity.paymentOptionListKey, true);
                    } else {
                        Dump.i(tag, "Debit card do nothing");
                        CreditCardActivity debitCardActivity = new CreditCardActivity(activity,
                                debitData, null);
                        viewHolder.childLayout.addView(debitCardActivity);
                        prepareChildView(debitCardActivity, viewHolder.childLayout, false);
                    }
                } else {
                    Dump.i(tag, "Debit card do nothing");
                    CreditCardActivity debitCardActivity = new CreditCardActivity(activity,
                            debitData, null);
                    viewHolder.childLayout.addView(debitCardActivity);
                    prepareChildView(debitCardActivity, viewHolder.childLayout, false);
                }
                break;

            // SavedCardView gets this adapter as its delete callback, so deletions inside it
            // arrive at onDeleteClick.
            case "saved_card":
                viewHolder.iconView.setText("\ue62b");
                viewHolder.arrowIcon.setText(activity.getResources().getString(R.string.icon_down_arrow));
                Bundle storedCard = clickListener.onPaymentOptionItemClicked(getItem(position));
                if (preFillBundle != null) {
                    PaymentMethod preFillPaymentMethod = preFillBundle.getParcelable("paymentMethod");
                    if ((preFillPaymentMethod != null) &&
                            (preFillPaymentMethod.getMethod().equals("saved_card"))) {
                        Dump.i(tag, "pre fill debit card data");
                        // Same pre-fill handling as the card rows: visible panel, up arrow,
                        // checked radio, and selectedPosition set before scrolling.
                        SavedCardView savedCardViewPreFill = new SavedCardView(activity, storedCard, this);
                        viewHolder.childLayout.addView(savedCardViewPreFill);
                        prepareChildView(savedCardViewPreFill, viewHolder.childLayout, true);
                        expanded = true;
                        viewHolder.arrowIcon.setText(activity.getResources().getString(R.string.icon_up_arrow));
                        viewHolder.radioSelect.setChecked(true);
                        selectedPosition = position;
                        clickListener.scrollToView(retView, viewHolder.childLayout, position,
                                PaymentOptionActivity.paymentOptionListKey, true);
                    } else {
                        SavedCardView savedCardView = new SavedCardView(activity, storedCard, this);
                        viewHolder.childLayout.addView(savedCardView);
                        prepareChildView(savedCardView, viewHolder.childLayout, false);
                    }
                } else {
                    SavedCardView savedCardView = new SavedCardView(activity, storedCard, this);
                    viewHolder.childLayout.addView(savedCardView);
                    prepareChildView(savedCardView, viewHolder.childLayout, false);
                }

                break;
            case "netbanking":
                // Net banking follows the same build, pre-fill and hide pattern as the card rows,
                // using NetBankingActivity as the child view.
                viewHolder.iconView.setText("\ue62d");
                viewHolder.arrowIcon.setText(activity.getResources().getString(R.string.icon_down_arrow));
                Bundle netBankingData = clickListener.onPaymentOptionItemClicked(getItem(position));
                if (preFillBundle != null) {
                    PaymentMethod preFillPaymentMethod = preFillBundle.getParcelable("paymentMethod");
                    if ((preFillPaymentMethod != null) &&
                            (preFillPaymentMethod.getMethod().equals("netbanking"))) {
                        Dump.i(tag, "pre fill net banking data");
                        NetBankingActivity netBankingActivity = new NetBankingActivity(activity, netBankingData, preFillBundle);
                        viewHolder.childLayout.addView(netBankingActivity);
                        prepareChildView(netBankingActivity, viewHolder.childLayout, true);
                        expanded = true;
                        viewHolder.arrowIcon.setText(activity.getResources().getString(R.string.icon_up_arrow));
                        viewHolder.radioSelect.setChecked(true);
                        selectedPosition = position;
                        clickListener.scrollToView(retView, viewHolder.childLayout, position,
                                PaymentOptionActivity.paymentOptionListKey, true);
                    } else {
                        Dump.i(tag, "Net banking do nothing");
                        NetBankingActivity netBankingActivity = new NetBankingActivity(activity, netBankingData, null);
                        viewHolder.childLayout.addView(netBankingActivity);
                        prepareChildView(netBankingActivity, viewHolder.childLayout, false);
                    }
                } else {
                    Dump.i(tag, "Net banking do nothing");
                    NetBankingActivity netBankingActivity = new NetBankingActivity(activity, netBankingData, null);
                    viewHolder.childLayout.addView(netBankingActivity);
                    prepareChildView(netBankingActivity, viewHolder.childLayout, false);
                }
                break;
            //Nothing special to do when payment type is payumoney
            case "payumoney":
                viewHolder.iconView.setText("\ue62c");
                break;
            // Cash only sets an icon here; its selection logic, including the promo dialog, is in
            // onItemClick.
            case "cod":
                viewHolder.iconView.setText(activity.getString(R.string.icon_payment_option_cash));
                break;
        }
        viewHolder.titleView.setText(getItem(position).getName());

        // Blank or whitespace-only messages keep the subtitle gone, so rows without a message take
        // less height.
        if (!Utils.isNullOrWhiteSpace(getItem(position).getMessage())) {
            viewHolder.subTitleView.setVisibility(View.VISIBLE);
            viewHolder.subTitleView.setText(getItem(position).getMessage());
        } else
            viewHolder.subTitleView.setVisibility(View.GONE);

        // An empty listener consumes taps inside the open panel, so typing into a form does not
        // reach the row's listener and collapse it.
        viewHolder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing, Consume click
            }
        });
        // Tapping anywhere on the row acts like a user selection, with callFromOtherAdapter false.
        retView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, position, false);
            }
        });

        // retView is not final, so a final copy is taken for the radio listener below; the radio
        // passes the whole row, not itself, because onItemClick looks up children by id within it.
        final View rowView = retView;
        viewHolder.radioSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(rowView, position, false);
            }
        });

        // Rebinding any saved_card row updates savedCardPosition, so it always points at the most
        // recently bound saved-card row.
        if (getItem(position).getMethod().equals("saved_card")) {
            savedCardPosition = position;
        }

        return retView;
    }

    /**
     * Handles a selection of position, where view is that position's row. Tapping the open row
     * again collapses it. Otherwise the previous selection is unchecked and hidden, the new row
     * becomes selectedPosition, and its panel is expanded if its method has one.
     * callFromOtherAdapter set to true means the radio is not checked here, and a collapse also
     * unchecks it.
     */
    public void onItemClick(final View view, final int position, boolean callFromOtherAdapter) {

        Dump.i(tag, "position " + position + " callFromOtherAdapter " + callFromOtherAdapter);
        Dump.i(tag, "viewMap size " + viewMap.size());
        // Second tap on the already open row: close it but keep it selected, unless another
        // adapter made the call, in which case the radio is cleared too.
        if (expanded && selectedPosition == position) {
            LinearLayout detailView = (LinearLayout) view.findViewById(R.id.childLayout);
            RydeTextView arrowIcon = (RydeTextView) view.findViewById(R.id.paymentOptionRightArrowIcon);
            collapse(detailView, view, position);
            expanded = false;
            arrowIcon.setText(activity.getResources().getString(R.string.icon_down_arrow));
            if (callFromOtherAdapter) {
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioSelect);
                radioButton.setChecked(false);
            }
        } else {
            // Hides every cached panel at once, with no animation, so that no panel stays open
            // when another row is chosen.
            if (expanded) {
                RydeTextView arrowIcon = (RydeTextView) viewMap.get(selectedPosition).findViewById(R.id.paymentOptionRightArrowIcon);
                RadioButton radioButton = (RadioButton) viewMap.get(selectedPosition).findViewById(R.id.radioSelect);
                radioButton.setChecked(false);
                arrowIcon.setText(activity.getResources().getString(R.string.icon_down_arrow));
                for (View insideView : viewMap.values()) {
                    insideView.findViewById(R.id.childLayout).setVisibility(View.GONE);
                }
            }

            // Covers the case where a row was selected but its panel was closed, for example a
            // cash row or a row collapsed by a second tap.
            if (selectedPosition >= 0) {
                RadioButton radioButton = (RadioButton) viewMap.get(selectedPosition).findViewById(R.id.radioSelect);
                radioButton.setChecked(false);
            }
            selectedPosition = position;
            // The listener's bundle decides whether a panel opens. A null bundle leaves
            // credit-card, net-banking and saved-card rows collapsed but still selected.
            Bundle posData = clickListener.onPaymentOptionItemClicked(getItem(position));
            // && binds tighter than ||, so the null check applies only to the credit_card test;
            // debit_card rows reach this branch whatever posData is.
            if ((posData != null) && getItem(position).getMethod().equals("credit_card") ||
                    getItem(position).getMethod().equals("debit_card")) {
                LinearLayout detailView = (LinearLayout) view.findViewById(R.id.childLayout);
                RydeTextView arrowIcon = (RydeTextView) view.findViewById(R.id.paymentOptionRightArrowIcon);
                expanded = true;
                expand(detailView, view, position);
                arrowIcon.setText(activity.getResources().getString(R.string.icon_up_arrow));

            } else if ((posData != null) && getItem(position).getMethod().equals("netbanking")) {
                LinearLayout detailView = (LinearLayout) view.findViewById(R.id.childLayout);
                RydeTextView arrowIcon = (RydeTextView) view.findViewById(R.id.paymentOptionRightArrowIcon);
                expanded = true;
                expand(detailView, view, position);
                arrowIcon.setText(activity.getResources().getString(R.string.icon_up_arrow));
            } else if ((posData != null) && getItem(position).getMethod().equals("saved_card")) {
                // Saved cards expand like the other panels; the height used is the one last stored
                // in the childLayout tag, which onDeleteClick can update.
                LinearLayout detailView = (LinearLayout) view.findViewById(R.id.childLayout);
                RydeTextView arrowIcon = (RydeTextView) view.findViewById(R.id.paymentOptionRightArrowIcon);
                expanded = true;
                expand(detailView, view, position);
                arrowIcon.setText(activity.getResources().getString(R.string.icon_up_arrow));
            }

            // Check the radio button only when the call is not from another adapter

            if (!callFromOtherAdapter) {
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioSelect);
                radioButton.setChecked(true);
            }


            // Cash on delivery selected
            if ((posData != null) && getItem(position).getMethod().equals("cod")) {
                // With a promo applied, selecting cash goes ahead only if the user agrees in the
                // dialog; otherwise the result is returned immediately.
                if (promoApplied) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_DialogTheme);
                    // The positive button is labelled "NO" and unchecks the radio, while the
                    // negative button "YES" goes on with cash, so the labels and not the button
                    // roles carry the meaning.
                    builder.setTitle("Promo-code is not applicable in case of cash payment")
                            .setMessage("Do you want to continue ?")
                            .setPositiveButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioSelect);
                                    radioButton.setChecked(false);
                                }
                            })
                            .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    codItemClicked(getItem(position));
                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The button only exists after show(), so its text colour can be set only at
                    // this point.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.grab_dark_grey));
                } else {
                    codItemClicked(getItem(position));
                }
            }
        }
    }

    /**
     * Animates a panel from 0 to the height that prepareChildView or onDeleteClick stored as an
     * Integer tag on it, scrolling the list on every frame. The panel is made visible first so the
     * growing height is drawn.
     */
    private void expand(View v, View view, int position) {
        v.setVisibility(View.VISIBLE);
        int currHeight = (Integer) v.getTag();
        ValueAnimator animator = slideAnimator(0, currHeight, v, true, view, position);
        animator.start();
    }

    /**
     * Records the child view's laid-out height on childLayout's tag, which expand needs, because a
     * view's height is known only after its first layout pass. With fixedHeight false, the panel
     * is hidden once measured, so it starts collapsed yet keeps a usable target height.
     */
    private void prepareChildView(final View viewTemp, final LinearLayout childLayout, final boolean fixedHeight) {
        final ViewTreeObserver observer = viewTemp.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Integer finalHeight = 0;
                // The height comes from the child view, not from childLayout, and is stored on
                // childLayout, which is the view that expand later animates.
                finalHeight = viewTemp.getHeight();
                childLayout.setTag(finalHeight);
                // The listener removes itself after the first layout so later layouts, including
                // animation frames, do not overwrite the stored height. Versions before Jelly Bean
                // only have the older method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewTemp.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    viewTemp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Hiding only after the height is read matters, because a view that is gone
                // measures zero and expand would then animate to nothing.
                if (!fixedHeight)
                    childLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shrinks the panel from its current on-screen height to 0 without scrolling, and sets it to
     * gone once the animation ends. The stored tag height is left untouched, so the next expand
     * returns to the full size.
     */
    public void collapse(final View v, final View view, int position) {
        int currHeight = v.getHeight();
        ValueAnimator anim = slideAnimator(currHeight, 0, v, false, view, position);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At height 0 the panel would still take part in layout, so it is also made gone.
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
    }

    /**
     * Builds a 400 ms accelerate-decelerate animator that writes each interpolated value into v's
     * layout height. For example, expanding to 300 goes from 0 to 300 px. When performScroll is
     * true, each frame asks the listener to keep mainView in view, passing false as the last
     * argument.
     */
    private ValueAnimator slideAnimator(int start, int end, final View v, final boolean performScroll, final View mainView, final int position) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(400L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Changing layout params on every frame makes the parent list relayout, so rows
                // below slide along with the panel.
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);

                if (performScroll)
                    clickListener.scrollToView(mainView, v, position, PaymentOptionActivity.paymentOptionListKey, false);
            }
        });

        return animator;
    }

    /**
     * Called by SavedCardView after a card is removed. It re-reads the stored saved-card JSON. If
     * cards remain, the saved-card row's data is replaced and its panel is re-measured. If none
     * remain or storage is empty, the event is passed to deleteListener so the saved-card entry
     * can be removed from the list.
     */
    @Override
    public void onDeleteClick() {
        String savedCardData = StorageManager.getSavedCardData();
        if (!Utils.isNullOrWhiteSpace(savedCardData)) {
            JsonSavedCardDataParser parser = new JsonSavedCardDataParser();
            // A null parse result or a missing values list matches neither branch below, so
            // nothing changes in that case.
            SavedCardDataSection savedCardDataSection = parser.parseSavedCardData(savedCardData);

            // resize the saved card view while stored cards remain
            if ((savedCardPosition != -1) && (savedCardDataSection != null) &&
                    (savedCardDataSection.getSaveCardData() != null) &&
                    (savedCardDataSection.getSaveCardData().getValues() != null) &&
                    savedCardDataSection.getSaveCardData().getValues().size() > 0) {
                // Cards remain and a saved-card row has been bound, so that row's cached view is
                // updated in place instead of being rebuilt.
                View savedCardView = viewMap.get(savedCardPosition);
                PaymentMethod method = getItem(savedCardPosition);
                method.setSavedCardData(savedCardDataSection);
                LinearLayout childLayout = (LinearLayout) savedCardView.findViewById(R.id.childLayout);
                // Measuring with UNSPECIFIED gives the panel's natural height for the shorter card
                // list, which then replaces the fixed height that is currently set.
                childLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                ViewGroup.LayoutParams params = childLayout.getLayoutParams();
                params.height = childLayout.getMeasuredHeight();
                childLayout.setLayoutParams(params);
                // The tag is updated too, so the next expand animates to the new height and not
                // the old one.
                childLayout.setTag(childLayout.getMeasuredHeight());
                Dump.i(tag, "childLayout.getMeasuredHeight() after delete card -->" + childLayout.getMeasuredHeight());
            } else if ((savedCardDataSection != null) &&
                    (savedCardDataSection.getSaveCardData() != null) &&
                    (savedCardDataSection.getSaveCardData().getValues() != null) &&
                    (savedCardDataSection.getSaveCardData().getValues().size() <= 0) &&
                    (deleteListener != null)) {
                // Remove the saved cards entry from list, since no saved card is available
                deleteListener.onDeleteClick();
            }
        } else {
            // Empty or missing stored data means no cards are left, so the outer listener is told,
            // if one was given.
            if (deleteListener != null) {
                deleteListener.onDeleteClick();
            }
        }
    }

    /**
     * Returns the cash choice to the ride detail flow, tagged with paymentMode "cod_mode". It does
     * nothing when the hosting activity is not a PaymentOptionActivity.
     */
    final void codItemClicked(PaymentMethod postData) {
        if (activity instanceof PaymentOptionActivity) {
            Dump.i(tag, "chooseCard called");
            PaymentOptionActivity paymentOptionActivity = (PaymentOptionActivity) activity;

            Bundle returnData = new Bundle();
            returnData.putString("paymentMode", "cod_mode");

            paymentOptionActivity.returnResultToRideDetail(postData, returnData);
        }
    }

    private enum PaymentOption {
        CreditCard, DebitCard, NetBanking, PayUMoney
    }

    /**
     * Caches the row's child views in the row's tag so that rebinding a cached row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        RydeTextView iconView;
        RydeTextView titleView;
        RydeTextView subTitleView;
        RydeTextView arrowIcon;
        RadioButton radioSelect;
        RelativeLayout mainLayout;
        View dividerLine;
        RelativeLayout headerView;
        LinearLayout childLayout;
    }
}
