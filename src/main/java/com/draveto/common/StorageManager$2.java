/*
 * Type token that captures ArrayList<String>, so Gson can deserialize into a typed list of
 * strings.
 */
package com.draveto.common;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class StorageManager$2 extends TypeToken<ArrayList<String>> {
    StorageManager$2() {
    }
}
