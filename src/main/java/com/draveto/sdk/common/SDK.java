/*
 * Initialises the SDK by passing the inverse of isProd to Dump.setEnableLog.
 */
package com.draveto.sdk.common;

import com.draveto.sdk.log.Dump;

public class SDK {

    public static void init(boolean isProd)
    {
        Dump.setEnableLog(!isProd);
    }
}
