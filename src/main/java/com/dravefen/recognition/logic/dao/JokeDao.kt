/*
 * Keeps the joke list as one Gson JSON string under the "jokes" key of the private "joke_app"
 * SharedPreferences, so each save replaces the whole list.
 */
package com.dravefen.recognition.logic.dao

import android.content.Context
import androidx.core.content.edit
import com.dravefen.commlib.Basis.MyApplication
import com.dravefen.recognition.logic.model.JokesInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object JokeDao {
    private fun sharedPreferences() =
        MyApplication.content.getSharedPreferences("joke_app",
            Context.MODE_PRIVATE)

    fun savaJoke(joke: List<JokesInfo>) {
        sharedPreferences().edit {
            putString("jokes", Gson().toJson(joke))
        }
    }

    fun getJoke(): List<JokesInfo> {
        val jokeInfoJson = sharedPreferences().getString("jokes", "")
        // The anonymous TypeToken subclass keeps the List<JokesInfo> element type that erasure
        // would drop, so Gson builds JokesInfo objects.
        val type = object : TypeToken<List<JokesInfo>>() {}.type

        return Gson().fromJson(jokeInfoJson, type)
    }

    fun isJokesSaved(): Boolean {
        return sharedPreferences().contains("jokes")
    }
}
