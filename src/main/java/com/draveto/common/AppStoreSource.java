/*
 * Holds the install source in one static field for the whole process.
 */
package com.draveto.common;

/**
 * The store or campaign the app was installed from, when known.
 */
public class AppStoreSource {
    public static String source;
}
