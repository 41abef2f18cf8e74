/*
 * Declares only the tab listener, with one callback per tab; the class itself holds no state.
 */
package com.draveto.commonui;

/**
 * Two-tab switch; screens hosting it receive the taps through TabClickListener.
 */
public class TabsWidget {

    public interface TabClickListener {
        void tab1Clicked();

        void tab2Clicked();
    }
}
