/*
 * Lets the user search an online dictionary by keyword and send a found word on to a part/unit
 * picker. searchWords checks the input, the isVipUser gate, the network and an online-dictionary
 * quota, then calls OnlineWordManager; the reply is moved to the UI thread, where
 * updateSearchResults refills the shared results list that WordSearchAdapter reads. Tapping a row
 * makes the adapter load that word's full entry and mark it pending, then pass the loaded entry to
 * addWordFromItem, which opens the picker. updateEmptyState runs after each change to results so
 * the empty panel and the manual-add button match the list.
 */
package com.ou.wordtree.root.ebook

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.TextView
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.onlineword.OnlineWord
import com.ou.wordtree.managers.onlineword.OnlineWordManager
import com.ou.wordtree.util.NetworkGuard
import databinding.EbookWordSearchAddBinding
import databinding.EbookWordSearchItemBinding
import app.ebook.ManualAddWordNavigator
import app.ebook.PartUnitPickerNavigator
import app.ebook.SearchHighlighter
import app.ext.setGoneOrVisible
import app.legacy.BookManager
import app.quiz.result.WordDetail
import app.quota.LimitChecker
import app.util2.LoadingUtils
import app.util2.ToastUtils

class EWordSearchAddActivity : BaseActivity() {
    private lateinit var binding: EbookWordSearchAddBinding

    /**
     * WordSearchAdapter reads this list directly, so each change here is made on the UI thread and
     * followed by adapter.notifyDataSetChanged.
     */
    private val results = ArrayList<WordDetail>()
    private val adapter = WordSearchAdapter()
    /**
     * Keyword of the last search that passed every check; rows highlight against it, so editing
     * the input without searching leaves the highlighting unchanged.
     */
    private var query: String = ""

    override fun getContentViewResId(): Int =
        R.layout.ebook_word_search_add

    override fun getNavigationTitle(): String? =
        null

    override fun getBackAnimIds(): IntArray =
        intArrayOf(R.anim.back_enter, R.anim.back_exit)

    /**
     * onCreate and every handler use binding, so this must have run before them.
     */
    override fun getContentView(): View {
        binding = EbookWordSearchAddBinding.inflate(layoutInflater)
        return binding.getRoot()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 返回按钮：关闭页面并播放返回动画
        binding.backButton.setOnClickListener(View.OnClickListener {
            this@EWordSearchAddActivity.finish()
            this@EWordSearchAddActivity.overridePendingTransition(this@EWordSearchAddActivity.backAnimIds.get(0), this@EWordSearchAddActivity.backAnimIds.get(1))
        })

        // Step 0: 初始化静态文案
        binding.searchButton.setText(getString(R.string.eword_search_add_search))
        binding.manualAddButton.setText(getString(R.string.eword_search_add_manual))
        binding.resultList.setAdapter(adapter)

        // Step 1: 绑定事件（搜索按钮 / 软键盘回车）
        binding.searchButton.setOnClickListener(View.OnClickListener { searchWords() })
        binding.searchInput.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    this@EWordSearchAddActivity.searchWords()
                    return@OnEditorActionListener true
                }
                false
            })

        // Step 2: 手动创建入口，带上当前输入的关键词
        binding.manualAddButton.setOnClickListener(View.OnClickListener {
                val keyword = binding.searchInput.getText().toString()
                ManualAddWordNavigator.start(this@EWordSearchAddActivity, keyword)
              })

        // Step 3: 根据 VIP 状态切换提示文案
        val vip = isVipUser()
        // The hint shown at start depends on the same gate that searchWords and updateEmptyState
        // use.
        binding.hintText.setText(if (!vip) getString(R.string.eword_search_add_vip_notice) else getString(R.string.eword_search_add_hint_vip))
        updateEmptyState()
    }

    /**
     * Uses the cached current book's id, with 0 when there is no book. For example, id 1000 gives
     * false, 1001 gives true, and no book gives false.
     */
    private fun isVipUser(): Boolean {
        val uit = BookManager.UserProfileCache.getInstance().currentBook
        val vipLevel = uit?.id ?: 0
        return vipLevel >= 1001
    }

    private fun searchWords() {
        // Blank input such as "   " trims to an empty string and is treated as no keyword.
        val text = binding.searchInput.getText()?.toString()?.trim() ?: ""
        if (text.isEmpty()) {
            binding.hintText.setText(getString(R.string.eword_search_add_empty_hint))
            updateEmptyState()
            return
        }
        if (!isVipUser()) {
            binding.hintText.setText(getString(R.string.eword_search_add_vip_notice))
            updateEmptyState()
            return
        }
        // If either guard fails the search stops here, and query and results keep their previous
        // values.
        if (!NetworkGuard.ensureNetwork(this.applicationContext)) return
        if (!LimitChecker.getInstance().checkOnlineDictLimit(true, this)) return
        // query is set before the request so that the rows built from the reply highlight this
        // keyword.
        this.query = text
        LoadingUtils.showProgressById(this, R.string.loading)
        // Old rows are cleared before the request, so the list is empty while the loading dialog
        // shows.
        results.clear()
        adapter.notifyDataSetChanged()
        updateEmptyState()

        // The callback touches views and results, so it hands its data to runOnUiThread instead of
        // updating them directly.
        OnlineWordManager.instance.searchWords(text, 0) { success, message, ext ->
            this@EWordSearchAddActivity.runOnUiThread(Runnable { updateSearchResults(success, ext, message) })
        }
    }

    /**
     * On success a null list is treated as empty. On failure, results stays as cleared by
     * searchWords and the hint shows the server message or the empty-result text.
     */
    private fun updateSearchResults(success: Boolean, data: List<OnlineWord>?, message: String?) {
        LoadingUtils.dismissProgressDialog()
        if (success) {
            val converted: List<WordDetail> = data?.map { it.asWordDetail() } ?: emptyList()
            results.clear()
            results.addAll(converted)
            if (results.isEmpty()) {
                binding.hintText.setText(getString(R.string.eword_search_add_empty_result))
            }
        } else binding.hintText.setText(message ?: getString(R.string.eword_search_add_empty_result))
        adapter.notifyDataSetChanged()
        updateEmptyState()
    }

    /**
     * Returns without any message when there is no current book or its id is below 1001. Otherwise
     * the id is passed to the picker as the level, together with the word.
     */
    private fun addWordFromItem(item: WordDetail) {
        val uit = BookManager.UserProfileCache.getInstance().currentBook
        if (uit == null) return
        val vipLevel = uit.id ?: 0
        if (vipLevel < 1001) {
            return
        }
        PartUnitPickerNavigator.start(this, vipLevel, item, REQUEST_PICK_PART)
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The manual-add button shows only when the list is empty and the user passes isVipUser.
     */
    private fun updateEmptyState() {
        val empty: Boolean = results.isEmpty()
        binding.nodataPanel.setGoneOrVisible(!empty)
        binding.manualAddButton.setVisibility(if (empty && isVipUser()) View.VISIBLE else View.GONE)
    }

    private inner class WordSearchAdapter : BaseAdapter() {
        // 正在获取详情的单词，用于显示加载状态
        private var pendingQuery: String? = null

        override fun getCount(): Int {
            return results.size
        }

        public override fun getItem(position: Int): Any {
            return results.get(position)
        }

        public override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Rows are recycled: the item binding is stored in the view's tag on inflate and read back
         * on reuse.
         */
        public override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: EbookWordSearchItemBinding
            var convertView = convertView
            if (convertView == null) {
                holder = EbookWordSearchItemBinding.inflate(LayoutInflater.from(this@EWordSearchAddActivity), parent, false)
                convertView = holder.getRoot()
                convertView.setTag(holder)
            } else {
                holder = convertView.getTag() as EbookWordSearchItemBinding
            }

            val item = results.get(position)
            val word = item.word ?: ""
            val summary = item.fullTitle ?: ""
            // Pending is matched by word text, so rows with the same word all show the pending
            // state.
            val isPending = pendingQuery == word

            holder.wordText.setText(SearchHighlighter.highlight(word, query, getResources().getColor(R.color.app_blue)))
            holder.summaryText.setText(SearchHighlighter.highlight(summary, query, getResources().getColor(R.color.app_blue)))
            holder.addButton.setText(if (isPending) "..." else getString(R.string.eword_search_add_cta))
            holder.addButton.setEnabled(!isPending)

            // Both listeners capture isPending at bind time. notifyDataSetChanged rebinds every
            // row when the pending word changes, which keeps that captured value current.
            convertView.setOnClickListener(View.OnClickListener { fetchDetailForWord(isPending, word) })
            holder.addButton.setOnClickListener(View.OnClickListener { fetchDetailForWord(isPending, word) })

            return convertView
        }

        /**
         * Only one word can be pending at a time. Tapping another row while one is loading moves
         * pendingQuery to the new word.
         */
        private fun fetchDetailForWord(isPending: Boolean, word: String) {
            if (isPending) return
            pendingQuery = word
            notifyDataSetChanged()
            OnlineWordManager.instance.loadWord(word) { success, message, onlineWord ->
                this@EWordSearchAddActivity.runOnUiThread(Runnable {
                    // The pending state is cleared before the result is checked, so the row resets
                    // on both success and failure. A result for a word no longer pending is ignored.
                    if (pendingQuery != word) return@Runnable
                    pendingQuery = null
                    notifyDataSetChanged()
                    if (success && onlineWord != null) {
                        // The entry handed on is the freshly loaded one, not the row's search
                        // result.
                        this@EWordSearchAddActivity.addWordFromItem(onlineWord.asWordDetail())
                    } else {
                        ToastUtils.showToast(message ?: getString(R.string.eword_search_add_auto_fail))
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Request code passed to the part/unit picker from addWordFromItem.
         */
        private val REQUEST_PICK_PART = 4101
    }
}
