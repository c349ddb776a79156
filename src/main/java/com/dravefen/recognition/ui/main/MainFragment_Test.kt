/*
 * Shows a list of jokes in a RecyclerView. The jokes come from local storage when the view model
 * reports a saved copy; otherwise the fragment calls searchJokes(1) and waits for the result on
 * jokesLiveData. Both paths refill the view model's jokesList in place, which the adapter holds by
 * reference, and then notify the adapter. Each successful result from the observer is saved first,
 * so later runs take the local path.
 */
package com.dravefen.recognition.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravefen.commlib.Basis.MyObserver
import com.dravefen.commlib.Utils.LogUtil
import com.dravefen.recognition.R

class MainFragment_Test : Fragment() {

      companion object {
          fun newInstance() = MainFragment_Test()
      }

      /**
       * The view model is scoped to this fragment, so jokesList stays with it across configuration
       * changes.
       */
      val viewModel by lazy { ViewModelProviders.of(this)[MainViewModel::class.java] }

      private lateinit var adapter: JokesAdapter

      override fun onCreateView(
              inflater: LayoutInflater, container: ViewGroup?,
              savedInstanceState: Bundle?
      ): View = inflater.inflate(R.layout.main_fragment_test, container, false)

      override fun onActivityCreated(savedInstanceState: Bundle?) {
          super.onActivityCreated(savedInstanceState)
          lifecycle.addObserver(MyObserver(lifecycle))
          val recyclerView = view?.findViewById<RecyclerView>(R.id.mainRecyclerView)
          recyclerView?.layoutManager = LinearLayoutManager(activity)
          adapter= JokesAdapter(this,viewModel.jokesList)
          recyclerView?.adapter=adapter

          // A failed Result only prints its stack trace, and the list stays as it was.
          viewModel.jokesLiveData.observe(this, Observer { result ->
              val jokes = result.getOrNull()
              if (jokes != null) {
                  viewModel.saveJokes(jokes)
                  // Clearing and refilling the same list object keeps the adapter's reference
                  // current; a new list object would never reach the adapter.
                  viewModel.jokesList.clear()
                  viewModel.jokesList.addAll(jokes)
                  adapter.notifyDataSetChanged()
              } else {
                  result.exceptionOrNull()?.printStackTrace()
              }
          })
          if (viewModel.isJokesSaved()) {
              LogUtil.i("加载本地数据")
              viewModel.jokesList.clear()
              viewModel.jokesList.addAll(viewModel.getJokes())
              adapter.notifyDataSetChanged()
          } else {
              LogUtil.i("加载网络数据")
              // Nothing is shown here directly; the result reaches the list only through the
              // observer registered above.
              viewModel.searchJokes(1)
          }

      }

}
