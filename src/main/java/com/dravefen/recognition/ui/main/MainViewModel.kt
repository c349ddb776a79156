/*
 * Turns page requests into joke search results. Setting pageLiveData makes switchMap swap to the
 * repository's LiveData for that page. Nothing is fetched until jokesLiveData is observed. The
 * saved-joke calls pass straight to JokeRepository.
 */
package com.dravefen.recognition.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.dravefen.recognition.logic.dao.JokeRepository
import com.dravefen.recognition.logic.model.JokesInfo

class MainViewModel : ViewModel() {

    private val pageLiveData = MutableLiveData<Int>()

    /**
     * Survives configuration changes with the ViewModel. Nothing here fills it.
     */
    val jokesList = ArrayList<JokesInfo>()

    /**
     * Only the most recent page's source stays observed, so results from an earlier page stop
     * arriving.
     */
    val jokesLiveData: LiveData<Result<List<JokesInfo>>> = Transformations.switchMap(pageLiveData) { page ->
        JokeRepository.searchJokes(page)
    }

    fun searchJokes(page: Int) {
        pageLiveData.value = page
    }

    fun saveJokes(jokes: List<JokesInfo>) = JokeRepository.saveJokes(jokes)

    fun isJokesSaved() = JokeRepository.isJokesSaved()

    fun getJokes() = JokeRepository.getSavedJokes()
}
