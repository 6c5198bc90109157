/*
 * Lists the files of the selected mod in a two-column grid, and item clicks are passed to
 * FileItemClickHandler. The confirm button writes ModState.downloadQueued as "shouldDownload" into
 * the previous entry's saved state, where FragmentDetails observes it, and then closes the dialog.
 */
package com.mileria.hogarlain.view.files

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.state.ModState
import app.files.ui.FileItemClickHandler
import app.files.ui.FileListAdapter

import minesoft.parkour.R

class DialogFiles : DialogFragment(R.layout.fragment_files) {

    lateinit var recyclerView: RecyclerView
    val filesAdapter = FileListAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Reset on every view creation so that a choice from an earlier opening is not sent back.
        ModState.downloadQueued = false
        ModState.selectedFile = null

        recyclerView = view.findViewById(R.id.recyclerViewFiles)

        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.adapter = filesAdapter
        filesAdapter.listener = FileItemClickHandler(this)

        val selectedModId = ModState.selectedMod!!.id
        // Looks the mod up by id in ModState.mods. If there is no match or the file list is null
        // or empty, the grid stays empty.
        ModState.mods.find { it.id == selectedModId }?.files?.let {
            if (!it.isNullOrEmpty()) {
                filesAdapter.items.addAll(it)
                filesAdapter.notifyDataSetChanged()
            }
        }

        view.findViewById<Button>(R.id.buttonConfirm)
            .setOnClickListener {
                val navController = NavHostFragment.findNavController(this)
                // Hands the result to the previous entry that is not a navigation graph
                navController.backStack.descendingIterator().asSequence().drop(1)
                    .firstOrNull { it.destination !is NavGraph }?.savedStateHandle
                    ?.set("shouldDownload", ModState.downloadQueued)
                navController.popBackStack()
            }
    }
}
