/*
 * Builds styled text that colors each match of a search term, for display in text views.
 */
package app.ebook

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

object SearchHighlighter {

    /** Colors every case-insensitive occurrence of [highlight] inside [full]. */
    @JvmStatic
    fun highlight(
        full: String,
        highlight: String,
        @ColorInt color: Int
    ): CharSequence {
        // Empty inputs, and strings with no match, come back unchanged without building any spans.
        if (full.isEmpty() || highlight.isEmpty()) return full
        if (!full.contains(highlight, ignoreCase = true)) return full
        val spannable = SpannableStringBuilder(full)
        var index = 0
        while (index < full.length) {
            val start = full.indexOf(highlight, index, ignoreCase = true)
            if (start < 0) break

            val end = start + highlight.length
            spannable.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The search resumes after each match, so matches never overlap: highlighting "aa" in
            // "aaa" colors only the first two characters.
            index = end
        }
        return spannable
    }
}
