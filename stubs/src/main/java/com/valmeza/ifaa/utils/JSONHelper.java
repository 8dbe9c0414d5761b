// Stand-in for the fingerprint SDK's JSON helper (Gson); null when the text does not parse.
package com.valmeza.ifaa.utils;

import com.google.gson.Gson;

public class JSONHelper {
    public static <T> T parseObject(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
