/*
 * Stores string-to-string maps as JSON strings in the private preferences file sp_util, one key
 * per map.
 */
package com.dravefen.commlib.Utils

import android.content.Context
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object SpUtil {
    /** The old version's OCR records: recognition time to text. */
    const val sharedPrefer_Key_historyR = "historyR"

    private fun sharedPreferences(context: Context) =
        context.getSharedPreferences("sp_util", Context.MODE_PRIVATE)

    fun getMap(context: Context, key: String): MutableMap<String, String> {
        // A missing key gives a fresh, empty map that the caller can fill and pass to putMap.
        val json = sharedPreferences(context).getString(key, null) ?: return mutableMapOf()
        // LinkedHashMap keeps the stored entry order. Malformed JSON makes Gson throw.
        return Gson().fromJson(json, object : TypeToken<LinkedHashMap<String, String>>() {}.type)
    }

    fun putMap(context: Context, key: String, map: Map<String, String>) {
        // Replaces the whole map under the key. The core-ktx edit applies the change
        // asynchronously.
        sharedPreferences(context).edit { putString(key, Gson().toJson(map)) }
    }
}
