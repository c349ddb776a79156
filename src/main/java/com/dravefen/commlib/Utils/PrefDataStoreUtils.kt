/*
 * Reads and writes string and boolean preferences in one DataStore file, through the context that
 * AppUtils supplies. Getters take the first emission of the data flow, a snapshot of the current
 * values, rather than watching for changes. Setters suspend until edit has saved the change.
 */
package com.dravefen.commlib.Utils

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object PrefDataStoreUtils {
    /**
     * The delegate keeps one DataStore instance for this file name. It is declared inside the
     * object, so it can be used only in this scope.
     */
    val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "wzsbDS")

    suspend fun getString(key: String):String{
        val temp = stringPreferencesKey(key)
        // A missing key reads as an empty string.
        val value =  AppUtils.getContent().dataStore.data.map { it[temp]?:"" }
        return value.first()
    }

    suspend fun putString(key:String,value:String){
        val tempKey = stringPreferencesKey(key)
        AppUtils.getContent().dataStore.edit {
            it[tempKey] = value
        }
    }

    suspend fun getBoolean(key: String):Boolean{
        val temp = booleanPreferencesKey(key)
        // A missing key reads as true, not false, so a flag that was never set counts as enabled.
        val value =  AppUtils.getContent().dataStore.data.map { it[temp]?:true }
        return value.first()
    }

    suspend fun putBoolean(key:String,value: Boolean){
        val tempKey = booleanPreferencesKey(key)
        AppUtils.getContent().dataStore.edit {
            it[tempKey] = value
        }
    }
}
