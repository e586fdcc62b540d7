/*
 * Lets the user write a note for one word, save it locally or publish it, and browse other users'
 * public memos for that word, marking them as favorites. onCreate resolves the word from the
 * intent extras, wires the text field, buttons, refresh layout and list, then loads favorite ids
 * and the first page. The paging state (page, loading, hasMore) is shared by the scroll listener,
 * pull-to-refresh and loadPage. The adapter reads memos and favoriteIds directly, so each change
 * to them is followed by notifyDataSetChanged. Favorite and delete changes update the list first
 * and reload the first page when the server call fails, and save and publish both run through
 * moderateAndRun.
 */
package com.ou.wordtree.managers.sharedata2

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.AbsListView
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import app.audit.CosAuditClient
import app.bindings.SearchListScreenBinding
import app.quiz.result.StudyItem
import app.util2.ToastUtils
import login.LoginHelper
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.managers.sharedata2.sharememomanager.Memo2
import com.ou.wordtree.managers.sharedata2.sharememomanager.ShareMemoManager2
import com.ou.wordtree.util.NetworkGuard

/**
 * 做记忆钩子
 */
class ComposeMemoActivity : BaseActivity(), BGARefreshLayout.BGARefreshLayoutDelegate {
    override fun getContentViewResId(): Int = R.layout.search_list_screen

    /**
     * Assigned in getContentView; every use in this class comes after super.onCreate, in onCreate
     * or in later callbacks.
     */
    private lateinit var binding: SearchListScreenBinding

    override fun getContentView(): View {
        binding = SearchListScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    // Word resolved from the KEY_WORD_IDX extra
    private var word: StudyItem? = null

    /**
     * Index of the last page that returned items; loadNextPage asks for page + 1, and a first-page
     * load resets it to 0.
     */
    private var page = 0
    /**
     * Set for the length of a page request so the scroll listener and loadNextPage do not start a
     * second, overlapping request.
     */
    private var loading = false
    private val memos = mutableListOf<Memo2>()
    /**
     * Ids of memos the user has favorited, rebuilt from the word's tags by loadFavoriteIds rather
     * than from server results.
     */
    private val favoriteIds = mutableSetOf<Int>()
    /**
     * Cleared once a page returns fewer than 20 items or a later page returns none, which stops
     * further paging.
     */
    private var hasMore = true
    /**
     * Limit on the trimmed text length that save and publish accept.
     */
    private val maxLength = 500

    override fun onCreate(savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 for a missing key, so -1 arises only when the intent or its
        // extras are null.
        val wordIdx = intent?.extras?.getInt("KEY_WORD_IDX") ?: -1
        word = if (wordIdx >= 0) {
            WordManager.getInstance().findWordById(wordIdx)
        } else {
            null
        }
        // The word is resolved before super.onCreate; when it is null the activity finishes right
        // after, before any view is wired or any load starts.
        super.onCreate(savedInstanceState)
        if (word == null) {
            finish()
            return
        }
        binding.searchField.setText(word?.note ?: "")
        // The filter admits 50 characters beyond the limit so the user can overshoot, see the
        // counter turn red and have both buttons disabled.
        binding.searchField.filters = arrayOf(InputFilter.LengthFilter(maxLength + 50))
        binding.searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Each edit recomputes the counter and the enabled state of both buttons.
                updateInputState()
            }
        })
        binding.firstButton.setOnClickListener { save() }
        binding.secondButton.setOnClickListener { publish() }
        binding.footerLayout.visibility = View.VISIBLE
        binding.refreshLayout.setDelegate(this)
        binding.refreshLayout.setRefreshViewHolder(BGANormalRefreshViewHolder(this, false))

        val adapter = MemoAdapter(this, R.layout.memo_item, memos, favoriteIds)
        adapter.listener = object : MemoAdapter.OnMemoActionListener {
            override fun onItemClick(memo: Memo2, position: Int) {
                // Tapping a row toggles the favorite only for memos the user did not create; the
                // favorite button toggles it for any memo.
                if (!memo.isSelfCreated()) {
                    toggleFavorite(memo, position)
                }
            }

            override fun onFavoriteClick(memo: Memo2, position: Int) {
                toggleFavorite(memo, position)
            }

            override fun onEditClick(memo: Memo2, position: Int) {
                // The edit action removes the memo through deleteMemoAt.
                deleteMemoAt(memo, position)
            }
        }
        binding.listView.adapter = adapter
        binding.listView.isScrollingCacheEnabled = false
        binding.listView.setOnScrollListener(object : android.widget.AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: android.widget.AbsListView, scrollState: Int) {}

            override fun onScroll(view: android.widget.AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Prefetches when the last visible row is within 3 of the end: with 20 rows, first
                // visible 10 and 7 visible, 17 >= 17 triggers loadNextPage.
                if (totalItemCount > 0 &&
                    firstVisibleItem + visibleItemCount >= totalItemCount - 3
                ) {
                    if (hasMore && !loading) {
                        loadNextPage()
                    }
                }
            }
        })
        // The counter and buttons are set for the pre-filled note before the favorite ids and the
        // first page are loaded.
        updateInputState()
        loadFavoriteIds()
        loadFirstPage()
    }

    override fun getNavigationTitle(): String {
        return word?.word ?: ""
    }

    private fun updateInputState() {
        // Counts the trimmed text, so text made only of spaces counts as 0 and disables both
        // buttons; for example, 510 characters shows "510/500" in red.
        val textLength = binding.searchField.text.toString().trim().length
        val valid = textLength in 1..maxLength
        binding.titleView.text = "$textLength/$maxLength"
        binding.titleView.setTextColor(
            if (textLength > maxLength) {
                ContextCompat.getColor(this, android.R.color.holo_red_dark)
            } else {
                ContextCompat.getColor(this, R.color.default_title2_color)
            }
        )
        binding.firstButton.isEnabled = valid
        binding.secondButton.isEnabled = valid
    }

    private fun save() {
        // Validity is checked again here, in addition to the disabled buttons; save passes remote
        // = true to the moderation step.
        if (!isInputValid()) return
        val text = binding.searchField.text.toString().trim()
        moderateAndRun(text, true) {
            saveMemo()
        }
    }

    private fun publish() {
        if (!isInputValid()) return
        val text = binding.searchField.text.toString().trim()
        // Publishing needs a signed-in user: a null userId2 opens the login screen, and a missing
        // network stops the publish before the audit runs.
        val user = DcsUserManager.getInstance().userId2
        if (user == null) {
            LoginHelper.start(this)
            return
        }
        if (!NetworkGuard.ensureNetworkNow()) return
        moderateAndRun(text, false) {
            // The tip toast appears once moderation passes, before the publish request is sent.
            ToastUtils.show(R.string.user_memo_publish_tips)
            publishMemo()
        }
    }

    private fun saveMemo() {
        // The text is read again at run time, after any asynchronous audit, so edits made
        // meanwhile are what gets saved.
        val text = binding.searchField.text.toString().trim()
        ShareMemoManager2.getInstance().saveMemoLocally(text, word!!) {
            if (it) {
                ToastUtils.show(R.string.user_memo_update_success)
            }
        }
    }

    private fun publishMemo() {
        val text = binding.searchField.text.toString().trim()
        ShareMemoManager2.getInstance().saveMemo(text, word!!) {
            if (it) {
                ToastUtils.show(R.string.user_memo_update_sync_success)
                // A successful publish reloads the first page so the new memo can appear in the
                // list.
                loadFirstPage()
            }
        }
    }

    private fun loadNextPage() {
        if (loading || !hasMore) return
        loadPage(page + 1, true)
    }

    private fun loadFirstPage() {
        loadPage(0, false)
    }

    private fun loadPage(pg: Int, append: Boolean) {
        // Returns without a word; with no word text it only clears loading.
        val wid = this.word ?: return
        val wordText = wid.word
        if (wordText == null) {
            loading = false
            return
        }
        if (!NetworkGuard.ensureNetworkNow()) {
            // Offline, a first-page load empties the list, while an append keeps the rows already
            // shown; both stop the refresh indicator.
            if (!append) {
                memos.clear()
                (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
            }
            loading = false
            binding.refreshLayout.endRefreshing()
            return
        }
        // A page-0 load resets paging. Every load sets loading, which keeps the scroll listener
        // from starting a next-page request while another load is in flight.
        if (pg == 0) {
            hasMore = true
            page = 0
        }
        loading = true
        ShareMemoManager2.getInstance().loadPublicMemosOfWord(wordText, pg) { result ->
            if (!append) {
                memos.clear()
            }
            // A first-page result replaces the list and a next-page result is appended, and the
            // favorite ids are then rebuilt from the word's tags.
            memos.addAll(result)
            loadFavoriteIds()
            // A page of fewer than 20 items marks the end; for example, 12 items sets hasMore to
            // false.
            if (result.size < 20) {
                hasMore = false
            } else if (pg == 0) {
                hasMore = true
            }
            if (pg == 0) {
                loading = false
                if (result.isEmpty()) {
                    ToastUtils.show(R.string.user_memo_publish_empty)
                }
            } else {
                loading = false
                if (result.isNotEmpty()) {
                    // page advances only when the requested page returned items, so an empty page
                    // 3 leaves page at 2 and stops paging.
                    page = pg
                } else {
                    hasMore = false
                }
            }
            (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
            binding.refreshLayout.endRefreshing()
        }
    }

    private fun deleteMemoAt(memo: Memo2, position: Int) {
        memo.memoId?.let { resolvedMemoId ->
            if (!NetworkGuard.ensureNetworkNow()) return
            // The row is removed before the server call; on failure the first-page reload restores
            // the list from the server.
            memos.removeAt(position)
            (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
            ShareMemoManager2.getInstance().deleteMemo(resolvedMemoId) { success ->
                if (success) {
                    ToastUtils.show(R.string.user_memo_delete_sync_success)
                } else {
                    loadFirstPage()
                }
            }
        }
    }

    private fun toggleFavorite(memo: Memo2, position: Int) {
        // Chooses between remove and add by whether the memo's id is in favoriteIds, so a memo
        // without an id never counts as favorited.
        val active = isFavorited(memo)
        if (active) {
            removeFavorite(memo, position)
        } else {
            addFavorite(memo, position)
        }
    }

    private fun addFavorite(memo: Memo2, position: Int) {
        memo.memoId?.let { resolvedMemoId ->
            val tags = word!!.tags
            if (tags != null) {
                // A word can hold at most 5 tags, so a sixth favorite is refused with a toast and
                // nothing changes.
                if (tags.size >= 5) {
                    ToastUtils.showText(getString(R.string.max_word_tag_count, 5))
                    return
                }
            }
            favoriteIds.add(resolvedMemoId)
            // The count comes from the current row and the row is replaced with a copy; for
            // example, 3 shows as 4 and goes back to 3 if the server call fails.
            val count = memos.getOrNull(position)?.favCount ?: 0
            if (position in memos.indices) {
                memos[position] = memo.copy(favCount = count + 1)
            }
            (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
            ShareMemoManager2.getInstance().addMemo(memo, word!!) { success ->
                if (success) {
                    ToastUtils.show(R.string.user_memo_favorite_sync_success)
                } else {
                    favoriteIds.remove(resolvedMemoId)
                    if (position in memos.indices) {
                        memos[position] = memo.copy(favCount = count)
                    }
                    (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
                    loadFirstPage()
                }
            }
        }
    }

    private fun removeFavorite(memo: Memo2, position: Int) {
        val resolvedMemoId = memo.memoId ?: return
        if (!NetworkGuard.ensureNetworkNow()) return
        favoriteIds.remove(resolvedMemoId)
        val count = memos.getOrNull(position)?.favCount ?: 0
        if (position in memos.indices) {
            // The decrement is floored at 0, so a row showing 0 stays at 0; a failure restores the
            // earlier count.
            memos[position] = memo.copy(favCount = (count - 1).coerceAtLeast(0))
        }
        (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
        ShareMemoManager2.getInstance().removeMemo(word!!, resolvedMemoId) { success ->
            if (success) {
                ToastUtils.show(R.string.user_memo_unfavorite_sync_success)
            } else {
                favoriteIds.add(resolvedMemoId)
                if (position in memos.indices) {
                    memos[position] = memo.copy(favCount = count)
                }
                (binding.listView.adapter as? BaseAdapter)?.notifyDataSetChanged()
                loadFirstPage()
            }
        }
    }

    private fun isFavorited(memo: Memo2): Boolean {
        return memo.memoId?.let { favoriteIds.contains(it) } ?: false
    }

    private fun loadFavoriteIds() {
        favoriteIds.clear()
        word?.let { source ->
            val tags = source.tags
            if (tags != null) {
                for (tag in tags) {
                    // Each tag is read as a map whose "kMemoId" string is parsed as an int; tags
                    // with no id or a non-numeric id are skipped.
                    val category = (tag as Map<*, *>)["kMemoId"] as String?
                    val value = category?.toIntOrNull()
                    value?.let { favoriteIds.add(it) }
                }
            }
        }
    }

    private fun isInputValid(): Boolean {
        val length = binding.searchField.text.toString().trim().length
        return length in 1..maxLength
    }

    private fun moderateAndRun(text: String, remote: Boolean, action: () -> Unit) {
        val enabled = if (remote) AppCfgManager.getInstance().isCosAuditCheckForMemo else AppCfgManager.getInstance().isCosAuditCheckForMemo
        // With memo auditing switched off in the app config, the action runs at once without a
        // text audit.
        if (!enabled) {
            action()
            return
        }
        // The action runs only when the audit call succeeds and reports Normal; otherwise the
        // server message, or a default text, is shown and nothing is saved.
        CosAuditClient().auditText(text) { ok, status, message ->
            if (!ok) {
                ToastUtils.showText(message ?: getString(R.string.user_memo_audit_blocked))
                return@auditText
            }
            if (status != CosAuditClient.AuditStatus.Normal) {
                ToastUtils.showText(message ?: getString(R.string.user_memo_audit_blocked))
                return@auditText
            }
            action.invoke()
        }
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout) {
        loadFirstPage()
    }

    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
        // Returning false leaves load-more to the scroll listener instead of the refresh layout.
        return false
    }

    override fun onDestroy() {
        (binding.listView.adapter as? MemoAdapter)?.listener = null
        super.onDestroy()
    }

    companion object
}
