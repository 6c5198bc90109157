/* Stand-in for the HtmlTextView library, which no registry serves: a TextView that shows HTML. */
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class HtmlTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /** Shows html rendered by android.text.Html; imageGetter supplies the drawables of its images. */
    fun setHtml(html: String, imageGetter: Html.ImageGetter?) {
        // Unlike the library, no tag handler renders lists.
        text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null)
    }
}
