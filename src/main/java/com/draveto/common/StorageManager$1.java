/*
 * Type token that captures ArrayList<GooglePlaceData>, so Gson can deserialize into that generic
 * list type.
 */
package com.draveto.common;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class StorageManager$1 extends TypeToken<ArrayList<GooglePlaceData>> {
    StorageManager$1() {
    }
}
