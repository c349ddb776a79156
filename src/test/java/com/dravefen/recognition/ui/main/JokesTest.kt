/*
 * Hosts MainFragment_Test in a bare AppCompatActivity and checks how it loads jokes. On a first
 * run it fetches and saves a page. A saved list is shown without fetching, and an unreadable
 * source leaves the list empty with nothing saved. The saved state lives in the joke_app shared
 * preferences, cleared before each test. The source file is chosen by the jokes.data.file
 * property, which is restored after each test.
 */
package com.dravefen.recognition.ui.main

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.dravefen.recognition.R
import com.dravefen.recognition.StandIn
import com.dravefen.recognition.logic.dao.JokeDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** MainFragment_Test is routed to from nowhere: a host activity shows it, as a user of it would. */
@RunWith(RobolectricTestRunner::class)
class JokesTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val shippedJokes = System.getProperty("jokes.data.file")

    @Before
    fun clearSavedJokes() {
        // Referenced only so the server object is initialized before any screen is created.
        StandIn.server
        app.getSharedPreferences("joke_app", Context.MODE_PRIVATE).edit().clear().commit()
    }

    @After
    fun restoreJokes() {
        System.setProperty("jokes.data.file", shippedJokes)
    }

    /**
     * Adds the fragment with commitNow so its view, including the RecyclerView, exists before
     * findViewById runs.
     */
    private fun host(): Pair<AppCompatActivity, RecyclerView> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MainFragment_Test.newInstance()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.mainRecyclerView)
        return host to list
    }

    @Test
    fun theFirstRunShowsAndSavesPageOneAndARowAsksForPermissions() {
        val (host, list) = host()
        // Waits for ten rows to be laid out. The fetched page holds ten jokes, and they must
        // already be saved, with row 0 showing the first saved joke.
        assertEquals(10, StandIn.rows(list, 10).adapter!!.itemCount)
        assertTrue(JokeDao.isJokesSaved())
        val first = list.getChildAt(0)
        assertEquals(JokeDao.getJoke()[0].text, first.findViewById<TextView>(R.id.jokeText).text)

        // Each row tap asks for permissions. The toast reports the tapped position, here 0,
        // followed by whether the grant was given.
        first.performClick()
        StandIn.answerPermissions(host, true)
        assertEquals("0已授权", ShadowToast.getTextOfLatestToast())
        first.performClick()
        StandIn.answerPermissions(host, false)
        assertEquals("0拒绝授权", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savedJokesAreShownWithoutARequest() {
        val (_, fetched) = host()
        StandIn.settle { fetched.adapter!!.itemCount == 10 }
        // Overwrites the saved list with its first three jokes. A second host must show exactly
        // three rows, which proves it read storage instead of fetching ten again.
        JokeDao.savaJoke(JokeDao.getJoke().take(3))
        val (_, list) = host()
        StandIn.settle(2)
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun aFailedAnswerKeepsTheList() {
        // Points the joke source at a missing file so the request fails.
        System.setProperty("jokes.data.file", "/nonexistent/jokes.json")
        val (_, list) = host()
        StandIn.settle(2)
        assertEquals(0, list.adapter!!.itemCount)
        assertFalse(JokeDao.isJokesSaved())
    }
}
