/*
 * Catalog screen. Each new view builds a ModListAdapter, with this fragment as its tap listener,
 * and queues a Volley request for the mods JSON array on its own queue. ModListCallback receives
 * the array, LoadErrorListener receives a failure, and onModsLoaded hides the spinner. A tap
 * stores the tapped mod in ModState.selectedMod and navigates to the details screen.
 */
package com.mileria.hogarlain.view.catalog

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import app.catalog.LoadErrorListener
import app.catalog.ModItemListener
import app.catalog.ModListAdapter
import app.catalog.ModListCallback
import app.state.ModState

import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley

import minesoft.parkour.R

class FragmentCatalog : Fragment(R.layout.fragment_catalog), ModItemListener {

    lateinit var recyclerViewMods: RecyclerView
    lateinit var adapter: ModListAdapter
    lateinit var progressBarMods: ProgressBar
    private lateinit var requestQueue: RequestQueue

    /**
     * Each view gets a new adapter and asks the mods server for the list again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerViewMods = view.findViewById(R.id.recyclerViewMods)
        progressBarMods = view.findViewById(R.id.progressBarMods)
        adapter = ModListAdapter()
        adapter.listener = this
        recyclerViewMods.adapter = adapter

        // There is one queue per view, stopped in onDestroyView. Coming back from details builds a
        // new view, so the list is fetched again.
        requestQueue = Volley.newRequestQueue(requireContext())
        requestQueue.add(
            JsonArrayRequest(
                getString(R.string.mods_server_url),
                ModListCallback(this),
                LoadErrorListener(this)
            )
        )
    }

    /** The queue's threads end with the view that asked for the list. */
    override fun onDestroyView() {
        requestQueue.stop()
        super.onDestroyView()
    }

    fun onModsLoaded() {
        progressBarMods.visibility = View.GONE
    }

    override fun onModClick(position: Int) {
        // position indexes adapter.mods, the same list the cards were bound from.
        ModState.selectedMod = adapter.mods[position]
        NavHostFragment.findNavController(this)
            .navigate(R.id.action_fragmentCatalog_to_fragmentDetails)
    }
}
