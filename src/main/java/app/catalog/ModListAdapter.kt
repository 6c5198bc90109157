/*
 * Shows each ModInfo in mods as a card with its title and a thumbnail loaded by Picasso. Each
 * holder wires the card and its download button to the listener that was set when the holder was
 * created. So listener must be set before rows are first laid out, and later changes do not reach
 * existing holders.
 */
package app.catalog

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ModInfo
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import minesoft.parkour.R

class ModListAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nothing here watches this list, so whoever changes it must call a notify method afterwards.
     */
    var mods: MutableList<ModInfo> =
        ArrayList()
    var listener: ModItemListener? = null

    class ModViewHolder(itemView: View, callback: ModItemListener?) :
        RecyclerView.ViewHolder(itemView) {
        var thumbnail: ImageView? = itemView.findViewById(R.id.imageViewModItemPicture)
        var nameLabel: TextView? = itemView.findViewById(R.id.textViewModItemName)
        var downloadButton: MaterialButton? = itemView.findViewById(R.id.buttonModItemDownload)

        init {
            // Passes 0 for a click on the whole card and 1 for the download button, with both
            // sharing this holder and the same callback.
            itemView.setOnClickListener(ModClickListener(0, this, callback))
            downloadButton?.setOnClickListener(
                ModClickListener(
                    1,
                    this,
                    callback
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return mods.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cardView = LayoutInflater.from(parent.context)
            .inflate(R.layout.mod_item_layout, parent, false)
        return ModViewHolder(cardView, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ModViewHolder.
        val viewHolder = holder as ModViewHolder
        val mod: ModInfo = mods[position]
        viewHolder.nameLabel?.text = mod.title

        val imgUrl: String? = mod.imageUrl
        // Rows without an image URL load nothing: the card's pending load is cancelled and it shows
        // the placeholder, not the thumbnail it last showed.
        if (imgUrl != null && imgUrl.isNotEmpty()) {
            val picasso = Picasso.get()
            val path: String? = mod.imageUrl
            val request: RequestCreator = if (path == null) {
                picasso.load(null as Uri?)
            } else {
                // A URL made only of whitespace passes the isNotEmpty check above and ends here,
                // throwing IllegalArgumentException during the bind.
                if (path.trim { it <= ' ' }.isEmpty()) {
                    throw IllegalArgumentException("Path must not be empty.")
                }
                picasso.load(Uri.parse(path))
            }
            // The placeholder shows while the image loads, covering whatever a recycled card
            // displayed before.
            request.placeholder(R.drawable.mod_placeholder)
            request.into(viewHolder.thumbnail, null)
        } else {
            Picasso.get().load(null as Uri?).placeholder(R.drawable.mod_placeholder)
                .into(viewHolder.thumbnail, null)
        }

    }
}
