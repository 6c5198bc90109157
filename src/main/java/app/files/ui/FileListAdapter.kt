/*
 * Shows the names of file entries in a RecyclerView and passes row taps to an OnItemClickListener.
 * Callers fill the public items list directly, and nothing here calls notify, so a caller that
 * changes items must notify the adapter itself. Each holder captures the listener when it is
 * created, so the listener must be set before rows are inflated.
 */
package app.files.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.FileEntry
import minesoft.parkour.R

class FileListAdapter : RecyclerView.Adapter<FileListAdapter.FileViewHolder>() {

    /**
     * FileItemClickHandler indexes this list by the adapter position reported on a click.
     */
    val items = mutableListOf<FileEntry>()
    var listener: OnItemClickListener? = null

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        holder.title?.text = items[position].name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.file_item_layout,
            parent,
            false
        )
        // The current listener is captured here, so setting a new listener later does not reach
        // holders that already exist.
        return FileViewHolder(view, listener)
    }

    class FileViewHolder(itemView: View, listener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView) {

        var title: TextView? = null

        init {
            title = itemView.findViewById(R.id.textViewFileName)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read when the click happens, not when the row is bound, so
                    // it stays current after rows are recycled.
                    listener?.onItemClick(adapterPosition, itemView)
                }
            })
        }
    }
}
