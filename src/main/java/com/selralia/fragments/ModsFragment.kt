/*
 * Lists mods from the activity-scoped HomeViewModel in a RecyclerView and reports taps back to it.
 * The observer is attached in onResume and removed in onPause, and getList is requested on every
 * resume. Each non-null list that arrives replaces the adapter and scrolls to the saved
 * listPosition. A tap stores its position and publishes the mod through openMod.
 */
package com.selralia.fragments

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
import com.selralia.adapters.ModsAdapter
import com.selralia.data.Mod
import com.selralia.listeners.ModListener
import com.galsatra.viewmodels.BaseViewModelFactory
import com.galsatra.viewmodels.HomeViewModel

class ModsFragment :  Fragment(), ModListener {

    val viewModel by lazy {
        ViewModelProviders.of(requireActivity(), BaseViewModelFactory { HomeViewModel(requireActivity().applicationContext) })[HomeViewModel::class.java]
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_maps, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }

    override fun onResume() {
        super.onResume()

        // The activity is the lifecycle owner here, so callbacks would continue past this
        // fragment's pause without the removeObserver call in onPause.
        viewModel.postMods.observe(requireActivity(), observer)
        viewModel.getList(requireActivity())

    }
    /**
     * Null lists are skipped; every non-null list builds a new layout manager and a new adapter
     * instead of updating the old one.
     */
    val observer = object : Observer<ArrayList<Mod>?>{
        override  fun onChanged(list: ArrayList<Mod>?) {
            if (list != null) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireActivity())
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = ModsAdapter(requireActivity(), list, this@ModsFragment )
                // Restores the scroll offset saved by openMod, so returning from a mod lands on
                // the row that was tapped.
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(viewModel.listPosition)
            }




        }
    }

    override fun onPause() {
        viewModel.postMods.removeObserver(observer)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    override fun openMod(item: Mod, position: Int) {
        // The position is saved before openMod is published, so it is already stored when the list
        // is rebuilt on return.
        viewModel.listPosition = position
        viewModel.openMod.value = item
    }
}
