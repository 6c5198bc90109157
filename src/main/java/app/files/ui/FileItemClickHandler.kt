/*
 * Toggles the selected file in the files dialog and keeps the choice in the shared ModState.
 * Tapping the selected file again clears its highlight, the selection and the download-queued
 * flag. Tapping a different file clears every visible row's highlight first, then highlights the
 * tapped row and queues it.
 */
package app.files.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.state.ModState
import com.mileria.hogarlain.view.files.DialogFiles
import minesoft.parkour.R

internal class FileItemClickHandler(
    private val dialog: DialogFiles,
) : OnItemClickListener {
    override fun onItemClick(position: Int, itemView: View) {
        val file = dialog.filesAdapter.items[position]
        val previousSelection = ModState.selectedFile
        // Files are matched by name, so two entries with the same name count as the same
        // selection.
        if (previousSelection?.name == file.name) {
            itemView.findViewById<TextView>(R.id.textViewFileName).setBackgroundColor(
                ContextCompat.getColor(dialog.requireContext(), R.color.file_unchoose_color)
            )
            ModState.selectedFile = null
            ModState.downloadQueued = false
        } else {
            // Only children currently attached to the layout manager are reset, and rows that are
            // off-screen are left as they are.
            dialog.recyclerView.layoutManager?.let { layoutManager ->
                for (i in 0 until layoutManager.childCount) {
                    layoutManager.getChildAt(i)?.apply {
                        findViewById<TextView>(R.id.textViewFileName)?.setBackgroundColor(
                            ContextCompat.getColor(
                                dialog.requireContext(),
                                R.color.file_unchoose_color
                            )
                        )
                    }
                }
            }
            itemView.findViewById<TextView>(R.id.textViewFileName).setBackgroundColor(
                ContextCompat.getColor(dialog.requireContext(), R.color.file_choose_color)
            )
            // The selection and the queued flag are set together, so other code can read both from
            // ModState.
            ModState.selectedFile = file
            ModState.downloadQueued = true
        }
    }
}
