/*
 * Fills each list row built by TemplateAdapter with a 1-based number, the item's word and its
 * compact title.
 */
package ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.quiz.result.StudyItem
import com.ou.android.common.TemplateAdapter
import com.ou.wordtree.R

/*
带序号的adapter
*/

class NumberedItemAdapter(context: Context, layoutResourceId: Int, items: Array<StudyItem>) : TemplateAdapter(context, layoutResourceId, items){
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val result = super.getView(position, convertView, parent)
        val item = getItem(position) as StudyItem?
        val word = item?.word ?: ""
        val vWord = result.findViewById<TextView>(R.id.tv_word)
        val vTitle = result.findViewById<TextView>(R.id.tv_desc)
        // Position 0 shows as "1." followed by the word. A null item gives just "1." and an empty
        // title.
        vWord.text = "${position + 1}." + word
        vTitle.text = item?.titleCn1Compact ?: ""

        return result!!
    }
}
