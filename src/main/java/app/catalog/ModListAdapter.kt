package app.catalog

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ModInfo
import b.e.a.a0
import b.e.a.i_2
import b.e.a.n
import b.e.a.s
import b.e.a.t
import b.e.a.v
import b.e.a.x
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.PicassoProvider
import minesoft.parkour.R

/**
 * Binds ModInfo entries to cards. The listener is read when each holder is created, so assigning
 * it later does not reach holders that already exist.
 */
class ModListAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mods: MutableList<ModInfo> =
        ArrayList()
    var listener: ModItemListener? = null

    class ModViewHolder(itemView: View, callback: ModItemListener?) :
        RecyclerView.ViewHolder(itemView) {
        var thumbnail: ImageView? = itemView.findViewById(R.id.imageViewModItemPicture)
        var nameLabel: TextView? = itemView.findViewById(R.id.textViewModItemName)
        var downloadButton: MaterialButton? = itemView.findViewById(R.id.buttonModItemDownload)

        init {
            // Tag 0 marks a click on the whole card and tag 1 a click on the download button. Both
            // go to the same callback.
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
        val viewHolder = holder as ModViewHolder
        val mod: ModInfo = mods[position]
        viewHolder.nameLabel?.text = mod.title

        val imgUrl: String? = mod.imageUrl
        // Rows without an image URL get no request, so a recycled card keeps the thumbnail it last
        // showed.
        if (imgUrl != null && imgUrl.isNotEmpty()) {
            // Lazily create the shared image loader instance
            if (t.p == null) {
                // The null check is repeated inside the lock. Two threads that both pass the first
                // check therefore create only one instance.
                synchronized(t::class.java) {
                    if (t.p == null) {
                        val context = PicassoProvider.a
                            ?: throw IllegalStateException("context == null")
                        val appContext = context.applicationContext
                        val downloader = s(appContext)
                        val cache = n(appContext)
                        val executor = v()
                        val transformer = t.f_2.a
                        val stats = a0(cache)
                        val dispatcher = i_2(appContext, executor, t.o, downloader, cache, stats)
                        t.p = t(appContext, dispatcher, cache, null, transformer, null, stats, null, false, false)
                    }
                }
            }
            val picasso = t.p
            val path: String? = mod.imageUrl
            val request: x = if (path == null) {
                x(picasso, null, 0)
            } else {
                // A URL made only of spaces is non-empty but blank. It throws here, and the rest
                // of the bind is skipped.
                if (path.trim { it <= ' ' }.isEmpty()) {
                    throw IllegalArgumentException("Path must not be empty.")
                }
                x(picasso, Uri.parse(path), 0)
            }
            request.c = R.drawable.mod_placeholder
            request.b(viewHolder.thumbnail, null)
        }

    }
}
