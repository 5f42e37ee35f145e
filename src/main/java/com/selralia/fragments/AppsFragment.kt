/*
 * Shows the app list from an activity-shared HomeViewModel in a RecyclerView and opens a tapped
 * app's store page. onResume attaches the observer, then calls getApps; onPause detaches it. Each
 * emission rebuilds the adapter and scrolls to viewModel.listPosition.
 */
package com.selralia.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selralia.R
import com.selralia.adapters.AppsAdapter
import com.selralia.data.App
import com.selralia.listeners.AppsListener
import com.galsatra.viewmodels.BaseViewModelFactory
import com.galsatra.viewmodels.HomeViewModel

class AppsFragment : Fragment(),AppsListener {
    /**
     * Scoping to the activity lets fragments of that activity share one HomeViewModel instance.
     */
    val viewModel : HomeViewModel by lazy {
        ViewModelProviders.of(requireActivity(),BaseViewModelFactory( { HomeViewModel(requireActivity().applicationContext) })).get(HomeViewModel::class.java)
    }

    val observer: Observer<ArrayList<App>> = object : Observer<ArrayList<App>> {
        override fun onChanged(list: ArrayList<App>?) {

            // view!! and list!! throw if the view is gone or the value is null.
            view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireActivity())

            val adapter = AppsAdapter(requireActivity(), list!!, this@AppsFragment)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

            // Restores the scroll position held in the view model after the adapter is replaced.
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(viewModel.listPosition)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_maps, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // Observing before getApps ensures the result is caught.
        viewModel.postApps.observe(requireActivity(), observer)

        viewModel.getApps(requireActivity())
    }

    override fun onPause() {
        // Without this the observer stays tied to the activity's lifecycle and could run after the
        // view is destroyed, where view!! throws.
        viewModel.postApps.removeObserver(observer)
        super.onPause()
    }

    override fun openApp(item: App, position: Int) {
        try {
            // The market scheme needs a store app; without one, the web page opens.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.packageName)))
        } catch (e: ActivityNotFoundException) {
            // Same package id on the web store page.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + item.packageName)))
        }
    }

}
