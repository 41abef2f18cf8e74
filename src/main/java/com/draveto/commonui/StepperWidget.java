/*
 * Builds a three-cell stepper at run time and moves its value in steps inside min and max. Nothing
 * exists until init creates the cells, so show and onClick rely on init having run first. Each tap
 * computes a clamped new value, redraws through show and only then tells the listener.
 */
package com.draveto.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A "-  value  +" control: each tap moves the value by changeBy, stopping at min or max, and
 * reports the new value.
 */
public class StepperWidget extends LinearLayout implements View.OnClickListener {

    private int min;
    private int max;
    private int value;
    private int changeBy;
    private RydeTextView minus;
    private RydeTextView plus;
    private RydeTextView valueText;
    private ValueChangeListener valueChangeListener;

    public StepperWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * init can run again: it removes the old cells and builds new ones. value is taken as given,
     * so a start outside min..max is shown unchanged until the first tap.
     */
    public void init(Context context, int min, int max, int value, int changeBy) {
        this.min = min;
        this.max = max;
        this.value = value;
        this.changeBy = changeBy;
        removeAllViews();
        minus = addCell(context, "-");
        valueText = addCell(context, "");
        plus = addCell(context, "+");
        minus.setOnClickListener(this);
        plus.setOnClickListener(this);
        show();
    }

    private RydeTextView addCell(Context context, String text) {
        RydeTextView cell = new RydeTextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setTextSize(18);
        cell.setText(text);
        addView(cell);
        return cell;
    }

    private void show() {
        valueText.setText(String.valueOf(value));
        // A button is disabled at its limit; with min 1 the minus cell turns off when value
        // reaches 1.
        minus.setEnabled(value > min);
        plus.setEnabled(value < max);
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than plus counts as minus; the step is clamped, so max 6, value 5
        // and changeBy 2 give 6 on plus.
        int newValue = view == plus ? Math.min(value + changeBy, max) : Math.max(value - changeBy, min);
        // At a limit a tap changes nothing and the listener is not called.
        if (newValue == value) {
            return;
        }
        value = newValue;
        show();
        if (valueChangeListener != null) {
            valueChangeListener.valueChange(value);
        }
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public interface ValueChangeListener {
        void valueChange(int newValue);
    }
}
