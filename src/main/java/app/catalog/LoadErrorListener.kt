package app.catalog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import b.b.b.q
import b.b.b.u
import b.d.a.c.x.o
import com.mileria.hogarlain.view.catalog.FragmentCatalog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import minesoft.parkour.R

/**
 * Shows the loading-error text in a snackbar when the mod list request fails.
 */
class LoadErrorListener(val fragment: FragmentCatalog) : q.a {
    override fun a(error: u) {
        val errMsg = fragment.B(R.string.loading_error);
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
                // A plain FrameLayout is remembered but the walk goes on, so the outermost one
                // wins when no better parent exists.
                finalView = view
            }
            val parent = view?.parent
            view = if (parent is View) parent else null
        } while (view != null)
        // This is reached when nothing above recyclerViewMods is a FrameLayout or
        // CoordinatorLayout, or when recyclerViewMods is null.
        if (finalView == null) {
            throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
        }
        val ctx = finalView.context
        val inflater = LayoutInflater.from(finalView.context)

        val ta = ctx.obtainStyledAttributes(Snackbar.s)
        val outerViewResourceId = ta.getResourceId(0, -1)
        val contentViewResourceId = ta.getResourceId(1, -1)
        ta.recycle()
        // getResourceId returns the default -1 when the theme leaves an attribute unset. Both
        // attributes must resolve for the mtrl layout to be chosen.
        val wasPreviousAppCompat =
            outerViewResourceId != -1 && contentViewResourceId != -1
        val layoutId: Int
        layoutId = if (wasPreviousAppCompat) {
            R.layout.mtrl_layout_snackbar_include
        } else {
            R.layout.design_layout_snackbar_include
        }

        val contentLayout = inflater
            .inflate(layoutId, finalView, false) as SnackbarContentLayout
        val snackbar = Snackbar(ctx, finalView, contentLayout, contentLayout)
        (snackbar.c.getChildAt(0) as SnackbarContentLayout).messageView.text = errMsg

        snackbar.e = -1

        val duration = snackbar.i()
        val callback = snackbar.n
        val mgr = o.b()
        // Holding mgr.a keeps the record checks and updates below atomic with respect to each
        // other.
        synchronized(mgr.a) {
            if (mgr.c(callback)) { // Same callback as the current record: update its duration and reschedule
                val r = mgr.c
                r.b = duration
                // Drop pending messages for this record
                mgr.b.removeCallbacksAndMessages(r)
                mgr.g(mgr.c)
            } else {
                if (mgr.d(callback)) { // Same callback as the next record: update its duration
                    mgr.d.b = duration
                } else { // Otherwise queue a new record
                    mgr.d = o.c(duration, callback)
                }
                val r = mgr.c
                if (r == null || !mgr.a(r, 4)) {
                    mgr.c = null
                    mgr.h()
                }
            }
        }
    }
}
