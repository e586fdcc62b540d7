/*
 * Lists one of three word collections chosen by the "MineWords_Type_Id" extra: 0 gives favorites,
 * 1 gives words with notes and 2 gives words in the selected sets, while other values give an
 * empty list and an empty title. The list is rebuilt from WordManager in onCreate and again on
 * every onStart, so changes made in the detail screen show up on return. Tapping a row saves the
 * scroll position and opens DetailActivity with every word id and the tapped index. onStart then
 * restores that position after rebuilding the adapter.
 */
package com.ou.wordtree.root.setting

import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.root.learn.detail.DetailActivity
import app.quiz.result.StudyItem
import ui.NumberedItemAdapter

class MineWordsActivity : BaseActivity() {

    private var listView: ListView? = null
    private var emptyView: TextView? = null

    /**
     * The first visible row index and its top pixel offset, captured on item click and replayed in
     * onStart through setSelectionFromTop.
     */
    private var scrollPosition: Int = 0
    private var scrollOffset: Int = 0

    private var mineWordsType: Int = 0
    private var words: List<StudyItem> = emptyList()

    override fun getContentViewResId() = R.layout.list_detail_activity

    override fun getNavigationTitle(): String {
        return when (mineWordsType) {
            0 -> getString(R.string.mine_words_title_collected)
            1 -> getString(R.string.mine_words_title_notes)
            2 -> getString(R.string.mine_words_title_selected_word_set)
            else -> ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing extras or a missing key both yield 0, so the favorites list is the default.
        mineWordsType = intent?.extras?.getInt("MineWords_Type_Id") ?: 0

        listView = findViewById(R.id.details_list)
        emptyView = findViewById(R.id.empty)
        listView?.emptyView = emptyView
        listView?.onItemClickListener = itemClickListener

        updateAdapter()
    }

    override fun onDestroy() {
        listView?.onItemClickListener = null
        listView = null
        emptyView = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Refresh the list and restore the scroll position saved when opening a word
        updateAdapter()
        (listView?.adapter as? BaseAdapter)?.let {
            // Before any click both values are 0, so the list opens at the top.
            listView?.setSelectionFromTop(scrollPosition, scrollOffset)
        }
    }

    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        if (isLockActivity) return@OnItemClickListener

        val listView = this@MineWordsActivity.listView ?: return@OnItemClickListener

        scrollPosition = listView.firstVisiblePosition
        // The first visible child's top is negative when it is partly scrolled off; for example
        // -20 restores that row shifted up by 20 px.
        scrollOffset = listView.getChildAt(0)?.top ?: 0

        // If no id array is produced, no detail screen opens, yet the scroll position has already
        // been saved. The tapped position is passed as the starting index into the ids built from
        // the same words list.
        val wordIds = WordManager.toIdArray(words) ?: return@OnItemClickListener
        openDetail(wordIds, position)
    }

    private fun openDetail(wordIds: IntArray, position: Int) {
        val intent = Intent(this, DetailActivity::class.java).apply {
            putExtra("KeyWord_Ids_Array", wordIds)
            putExtra("KeyInit_Word_index", position)
        }
        startActivity(intent)
    }

    private fun updateAdapter() {
        words = when (mineWordsType) {
            0 -> WordManager.getInstance().getFavoriteWords()
            1 -> WordManager.getInstance().getWordsWithNotes()
            2 -> WordManager.getInstance().getWordsInSelectedSets()
            else -> emptyList()
        }

        // Each call sets a fresh adapter, which resets the ListView's scroll, so onStart must
        // restore the saved position afterwards.
        val adapter = NumberedItemAdapter(
            context = this,
            layoutResourceId = R.layout.word_list_item,
            items = words.toTypedArray()
        )
        listView?.adapter = adapter
    }

    companion object
}
