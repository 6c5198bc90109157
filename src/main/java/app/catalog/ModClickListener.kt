/*
 * Passes a click to the listener with the holder's position read when clicked, so it follows moved
 * cards; a null listener ignores clicks.
 */
package app.catalog

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Hands a tap on a card (tag 0) or on its download button (tag 1) to the listener, with the
 * holder's position at the time of the tap.
 */
class ModClickListener(
    val tag: Int,
    private val holder: RecyclerView.ViewHolder,
    private val listener: ModItemListener?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onModClick(holder.adapterPosition)
    }
}
