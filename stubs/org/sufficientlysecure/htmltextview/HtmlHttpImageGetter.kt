/*
 * Stand-in for HtmlTextView's HTTP image getter, which no registry serves: each <img> source is
 * fetched off the main thread; when it arrives it fills the drawable and the text view redraws.
 */
package org.sufficientlysecure.htmltextview

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import java.net.URL

class HtmlHttpImageGetter(private val textView: TextView) : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable {
        val holder = LevelListDrawable()
        Thread {
            val bitmap = runCatching { URL(source).openStream().use(BitmapFactory::decodeStream) }.getOrNull()
            if (bitmap != null) {
                textView.post {
                    holder.addLevel(1, 1, BitmapDrawable(textView.resources, bitmap))
                    holder.setBounds(0, 0, bitmap.width, bitmap.height)
                    holder.level = 1
                    textView.text = textView.text
                }
            }
        }.start()
        return holder
    }
}
