/*
 * Reports a failed Volley request with a short Snackbar holding the loading-error text. The
 * Snackbar is anchored to a container found by walking up the view tree from the catalog
 * fragment's mod list.
 */
package app.catalog

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mileria.hogarlain.view.catalog.FragmentCatalog
import com.google.android.material.snackbar.Snackbar
import minesoft.parkour.R

class LoadErrorListener(val fragment: FragmentCatalog) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        val errMsg = fragment.getString(R.string.loading_error);
        var view: View? = fragment.recyclerViewMods
        var finalView: ViewGroup? = null
        // Walk up to a CoordinatorLayout, the content frame or the outermost FrameLayout
        do {
            if (view is CoordinatorLayout) {
                finalView = view
                break
            }
            if (view is FrameLayout) {
                if (view.id == android.R.id.content) {
                    finalView = view
                    break
                }
                // A FrameLayout other than the content frame is only remembered while the walk
                // continues. The one nearest the root is used if nothing better turns up.
                finalView = view
            }
            val parent = view?.parent
            view = if (parent is View) parent else null
        } while (view != null)
        // Reached when no CoordinatorLayout or FrameLayout lies on the path, including when
        // recyclerViewMods is null, since the loop then ends after one pass.
        if (finalView == null) {
            throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
        }
        Snackbar.make(finalView, errMsg, Snackbar.LENGTH_SHORT).show()
    }
}
