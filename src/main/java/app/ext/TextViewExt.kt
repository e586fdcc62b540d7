/*
 * Highlights each given word within the TextView's text through HighlightUtils, using the caption
 * color resolved from the application context.
 */
package app.ext

import android.widget.TextView
import app.util2.ColorUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.util.HighlightUtils

fun TextView.setTexts(texts: List<String>){
    val context = TEApplication.appContext
    HighlightUtils.highlightWords(this, texts, ColorUtils.getColor(context, R.color.caption))
}
