package com.draveto.home;

/**
 * Listener for the widgets shown in the home page.
 */
public interface HomeWidgetDataListener {
}
