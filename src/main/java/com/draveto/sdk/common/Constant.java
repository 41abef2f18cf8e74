/*
 * Declares shared constants: a three-value environment enum and emptyValue, which is null.
 */
package com.draveto.sdk.common;

public class Constant {

    public enum ENV{

        PP,
        DEV,
        PROD
    }

    public static final String emptyValue = null;

}
