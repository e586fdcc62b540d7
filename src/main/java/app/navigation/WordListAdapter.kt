/*
 * Shows a sectioned word list in which title rows carry a group string and item rows show a
 * numbered word with its titleCn1Compact text. The SectionedAdapter base supplies inflation and
 * position lookups through inflateItemView, getItem, getIndexOf and getTitleItem, while this class
 * creates the holders and fills them. Word colors come from the optional set passed to
 * setHighlightedIds, which is read on every bind.
 */
package app.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.quiz.result.StudyItem
import app.ui.adapter.SectionedAdapter
import app.ui.adapter.SectionedViewHolder
import app.util2.ColorUtils
import com.ou.android.common.SectionedData
import com.ou.wordtree.R

/**
 * 单词列表的 SectionedAdapter 实现，支持高亮指定的单词
 */
class WordListAdapter(
    context: Context,
    @LayoutRes headerId: Int,
    @LayoutRes itemId: Int,
    items: SectionedData
) : SectionedAdapter(context, headerId, itemId, items) {

    // 需要高亮显示的 wordId 集合，为 null 时全部使用默认颜色
    private var highlightedIds: Set<Int>? = null

    // 自定义 ViewHolder
    class WordViewHolder(view: View) : SectionedViewHolder(view) {
        /**
         * The three text views are looked up once when the holder is created, so the item layout
         * must contain the itemWordIndex, itemWord and itemWordMeaning ids.
         */
        val indexView: TextView = itemView.findViewById(R.id.itemWordIndex)
        val wordView: TextView = itemView.findViewById(R.id.itemWord)
        val meaningView: TextView = itemView.findViewById(R.id.itemWordMeaning)
    }

    class TitleViewHolder(view: View) : SectionedViewHolder(view) {
        /**
         * Title rows reuse the itemWord id, so the header layout must contain a view with that id.
         */
        val titleView: TextView = itemView.findViewById(R.id.itemWord)
    }

    override fun onCreateItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WordViewHolder {
        // The view comes from the base class's inflateItemView; parent and viewType are not used.
        val itemView = inflateItemView()
        return WordViewHolder(itemView)
    }

    override fun onCreateTitleViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TitleViewHolder {
        val titleView = inflateTitleView()
        return TitleViewHolder(titleView)
    }

    override fun onBindViewHolder(holder: SectionedViewHolder, position: Int) {
        if (holder is WordViewHolder) {
            // A null item returns early without setting any text on the row.
            val item = getItem(position) as StudyItem? ?: return
            // The shown number is the index from getIndexOf plus one, so index 0 is shown as 1.
            holder.indexView.text = getIndexOf(position)?.plus(1).toString()
            holder.wordView.text = item.word
            holder.meaningView.text = item.titleCn1Compact
            
            // 未设置高亮集合时使用默认颜色；否则集合内的单词使用选中颜色
            val colorRedInt = R.color.study_item_text_non_selected
            val colorBlackInt = R.color.study_item_text_selected
            // When a set is present, a word whose id is in it uses study_item_text_selected and
            // every other word uses study_item_text_non_selected; a null wordId is looked up as 0.
            val textColor = if (highlightedIds != null) {
                if (highlightedIds!!.contains(item.wordId ?: 0)) colorBlackInt else colorRedInt
            } else {
                colorRedInt
            }
            holder.wordView.setTextColor(ColorUtils.getColor(context, textColor))
        }
    }

    /**
     * Holders that are not TitleViewHolder are ignored, and a null title returns without changing
     * the view.
     */
    override fun onBindTitleViewHolder(holder: SectionedViewHolder, position: Int) {
        (holder as? TitleViewHolder)?.let { h ->
            val group = getTitleItem(position) as String? ?: return
            h.titleView.text = group
        }
    }

    /**
     * 设置需要高亮的单词ID
     */
    fun setHighlightedIds(ids: Set<Int>?) {
        // Only stores the set; rows already on screen keep their color until they are bound again.
        highlightedIds = ids
    }
}
