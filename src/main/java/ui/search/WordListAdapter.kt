/*
 * Lists WordDetail rows showing the word and its full title. When a query is set and is not blank
 * after trimming, both text views are passed to setTexts with that query and binding stops there.
 * Otherwise their colors are reset to the primary and secondary text colors. setQuery only stores
 * the query, so the list must be rebound to apply it.
 */
package ui.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ext.setTexts
import app.quiz.result.WordDetail
import app.util2.ColorUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import text.util.trimWhitespace
import ui.adapter.SimpleListAdapter
import ui.adapter.ViewHolder

class WordListAdapter(context: Context, layoutId: Int, datas: List<Any>): SimpleListAdapter(context, layoutId, datas){
    class WordViewHolder(view: View):ViewHolder(view) {
        val titleView = view.findViewById<TextView>(R.id.txt_title)
        val translationView = view.findViewById<TextView>(R.id.txt_subtitle)
    }

    private var query:String? = null

    override fun bindView(holder: ViewHolder, position: Int, convertView: View?, parent: ViewGroup?) {
        val h = holder as WordViewHolder

        // Every item must be a WordDetail or the cast throws.
        val wordDetail = getItem(position) as WordDetail
        val btItem = wordDetail
        h.titleView.setText(btItem.word)
        h.translationView.setText(btItem.fullTitle)

        // A null query, or one that is only whitespace, falls through to the color reset.
        if (query != null){
            if (!query?.trimWhitespace().isNullOrEmpty()) {
                query?.let {
                    h.titleView.setTexts(listOf(it))
                    h.translationView.setTexts(listOf(it))
                }
                return
            }
        }
        // reset label color
        h.titleView.setTextColor(ColorUtils.getColor(TEApplication.appContext, R.color.primary_text))
        h.translationView.setTextColor(ColorUtils.getColor(TEApplication.appContext, R.color.secondary_text))
    }

    override fun createViewHolder(view: View): WordViewHolder {
        return WordViewHolder(view)
    }

    fun setQuery(query: String?) {
        this.query = query
    }
}
