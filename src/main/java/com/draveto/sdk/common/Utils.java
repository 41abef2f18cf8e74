/*
 * Declares the Utils class, which has no members.
 */
package com.draveto.sdk.common;

public class Utils{
}
