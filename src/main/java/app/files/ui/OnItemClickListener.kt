/*
 * Callback for a tapped list item, given its position and its view.
 */
package app.files.ui

import android.view.View

interface OnItemClickListener {
    fun onItemClick(position: Int, itemView: View)
}
