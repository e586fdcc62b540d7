/*
 * Runs an online word search and shows the results as a list that grows page by page. Submitting a
 * query clears the list, requests page 0 and fills the list in handleSearchResult. Pulling past
 * the list's end makes the refresh layout call onBGARefreshLayoutBeginLoadingMore, which requests
 * the next page for lastQuery and appends it. The search path and the load-more path share
 * wordList, pageIndex, noMoreResults and lastQuery. Tapping a row looks the word up and opens
 * DetailActivity for that single word.
 */
package com.ou.wordtree.root.onlinesearch

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.SearchView
import ui.search.WordListAdapter
import app.bindings.SearchPanelBinding
import app.ext.hideSearchPlate
import app.ext.setGoneOrVisible
import app.quiz.result.WordDetail
import app.quota.DailyCounter
import app.quota.LimitChecker
import app.util2.AnalyticsUtils
import app.util2.LoadingUtils
import app.util2.ToastUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.onlineword.OnlineWord
import com.ou.wordtree.managers.onlineword.OnlineWordManager
import com.ou.wordtree.root.learn.detail.DetailActivity
import com.ou.wordtree.util.NetworkGuard
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder

class OnlineSearchWordsActivity : BaseActivity(), BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Created in setupListView over wordList, so it stays null until onCreate has run; every use
     * goes through safe calls.
     */
    private var wordAdapter: WordListAdapter? = null

    /**
     * Next page to request. It is set to 1 after page 0 loads, and each appended page adds one, so
     * a second load-more asks for page 2.
     */
    private var pageIndex = 0
    /**
     * Holds the size of the first page returned by the latest search, for example 20 when page 0
     * brought 20 words.
     */
    private var totalCount = 0
    /**
     * When true, loadMore returns false without a request. Failures and empty pages set it, and
     * only a new search with results clears it.
     */
    private var noMoreResults = false
    /**
     * Set in onCreate and cleared on the first onStart, so only the first start focuses the search
     * box; every later start clears its focus.
     */
    private var pendingFocus = false
    /**
     * Set by handleSearchResult whether or not the search succeeded; loading more always pages
     * through this query, not the text now in the box.
     */
    private var lastQuery: String? = null
    /**
     * The adapter is given this same list instance, so it is changed in place with clear and
     * addAll followed by notifyDataSetChanged, never replaced.
     */
    private var wordList: MutableList<WordDetail> = emptyList<WordDetail>().toMutableList()
    private lateinit var binding: SearchPanelBinding

    override fun getContentViewResId(): Int {
        return R.layout.search_panel
    }

    override fun getContentView(): View {
        binding = SearchPanelBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String {
        return getString(R.string.title_activity_onlineness_search)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val searchView = binding.searchView
        searchView.hideSearchPlate()
        // Only submission starts a search; typing does nothing (see queryTextListener).
        searchView.setOnQueryTextListener(queryTextListener)

        // The adapter must exist before any search result arrives, because both result handlers
        // notify it.
        setupListView()
        setupRefreshLayout()

        //request the SearchView's focus on the first onStart
        pendingFocus = true
        AnalyticsUtils.logEvent("OnlineSearchWord_Opened")
    }

    override fun onDestroy() {
        // Stops the loading state and detaches this activity as delegate, so the layout does not
        // call back into it after destruction.
        binding.refreshLayout.endRefreshing()
        binding.refreshLayout.setDelegate(null)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        if (pendingFocus) {
            pendingFocus = false
            binding.searchView.requestFocus()
        } else {
            binding.searchView.clearFocus()
        }
    }

    private val queryTextListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(query: String?): Boolean {
            // Returning false leaves typing to the SearchView's default handling; no request is
            // made per keystroke.
            return false
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            // A non-null query is searched and the submit is consumed with true; a null query
            // returns false.
            if (query != null) {
                search(query)
                return true
            }
            return false
        }
    }

    private fun setupListView() {
        wordAdapter = WordListAdapter(this, R.layout.word_list_item, wordList)
        val listView = binding.listView
        listView.adapter = wordAdapter
        listView.onItemClickListener = itemClickListener
    }

    /**
     * Focus is cleared even when isLockActivity makes the click return early.
     */
    private val itemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
        binding.searchView.clearFocus()
        if (isLockActivity) {
            return@OnItemClickListener
        }
        // A row whose word is null has nothing to look up, so the click is ignored.
        val wordOfBeingClicked: String = wordList.get(position).getWord() ?: return@OnItemClickListener

        //Look up the clicked word
        WordManager.getInstance().lookupWord(wordOfBeingClicked) { studyItem ->
            if (studyItem != null) {
                // The word id goes in a one-element array with start index 0, so the detail screen
                // opens on just this word; when the lookup finds nothing, only a failure event is
                // logged.
                AnalyticsUtils.logEventWithKey("OnlineSearchShowed", "word", wordOfBeingClicked)
                val detailIntent = Intent(this@OnlineSearchWordsActivity, DetailActivity::class.java)
                val selectedWordIds = intArrayOf(studyItem.getWordId())
                detailIntent.putExtra("KeyWord_Ids_Array", selectedWordIds)
                detailIntent.putExtra("KeyInit_Word_index", 0)
                startActivity(detailIntent)
            } else {
                AnalyticsUtils.logEventWithKey("OnlineSearchFailed", "word", wordOfBeingClicked)
            }
        }
    }

    /**
     * Checks run in this order: null query, network, then the online dictionary limit. Any failed
     * check returns before the daily counter is incremented.
     */
    fun search(query: String?) {
        if (query == null) return

        if (!NetworkGuard.ensureNetwork(applicationContext)) {
            return
        }

        if (!LimitChecker.instance.checkOnlineDictLimit(true, null)) {
            AnalyticsUtils.logEvent("OnlineSearchWord_non_member_failed")
            return
        }

        // The count is taken before the request, so a search that later fails still counts toward
        // the day's total.
        DailyCounter.getInstance().increment(DailyCounter.CountType.OnlineDict)

        //clear the previous results
        wordList.clear()
        // Old results disappear while the new request is loading.
        wordAdapter?.notifyDataSetChanged()

        LoadingUtils.showProgressById(this@OnlineSearchWordsActivity,R.string.loading_query)
        binding.searchView.clearFocus()
        // The first page is always 0; loadMore asks for the pages after it.
        OnlineWordManager.instance.searchWords(query, 0) { success, msg, result ->
            handleSearchResult(query, this@OnlineSearchWordsActivity,success, msg, result)
        }
    }

    /**
     * Here activity is this same instance, passed in from the search callback.
     */
    private fun handleSearchResult(query: String, activity: OnlineSearchWordsActivity, success: Boolean, msg: String?, result: List<OnlineWord>?) {
        LoadingUtils.dismissProgressDialog()
        if (success) {
            AnalyticsUtils.logEventWithKey("OnlineSearchWord_load_succeed", "word", query)
            if (result != null) {
                activity.totalCount = result.size
                // A non-empty page replaces the list and re-enables loading more; an empty page
                // leaves the list as search cleared it.
                if (result.size > 0) {
                    activity.wordList.clear()
                    activity.wordList.addAll(result.map { it.asWordDetail() })
                    activity.binding.emptyView.setGoneOrVisible(true)
                    activity.pageIndex = 1 //page 0 has been loaded after searching, page 1 will be loaded if request loading more results.
                    activity.noMoreResults = false
                } else {
                    AnalyticsUtils.logEventWithKey("OnlineSearchWord_load_no_found", "word", query)
                    ToastUtils.showToast(R.string.load_no_found)
                    binding.emptyView.text = getString(R.string.load_no_found)
                    activity.binding.emptyView.setGoneOrVisible(false)
                }
            }
        } else {
            // The message is shown and logged only when it is non-null, but loading more is
            // blocked in either case.
            if (msg != null) {
                ToastUtils.showToast(msg)
                activity.binding.emptyView.text = msg
                AnalyticsUtils.logEventWithKey("OnlineSearchWord_load_failed", "msg", msg)
            }

            //to avoid repeat to trigger the Loading more
            activity.noMoreResults = true
        }

        activity.lastQuery = query
        // The adapter gets the query along with the new rows before it redraws.
        activity.wordAdapter?.setQuery(query)
        activity.wordAdapter?.notifyDataSetChanged()
        activity.binding.refreshLayout.endRefreshing() //要调
    }

    /**
     * The Boolean returned by loadMore becomes this callback's result: false when nothing was
     * requested, true when a request was sent.
     */
    override fun onBGARefreshLayoutBeginLoadingMore(refreshLayout: BGARefreshLayout): Boolean {
        // Uses the last submitted query, so later pages match the results already shown.
        val query = lastQuery
        return loadMore(query)
    }

    override fun onBGARefreshLayoutBeginRefreshing(refreshLayout: BGARefreshLayout?) {
        // not used
    }

    /**
     * Returns false for a null query, missing network or noMoreResults; otherwise it requests
     * pageIndex and returns true before the reply arrives.
     */
    fun loadMore(query: String?) : Boolean {
        if (query == null) return false

        if (!NetworkGuard.ensureNetwork(applicationContext)) {
            return false
        }

        if (noMoreResults) {
            return false
        }

        AnalyticsUtils.logEvent("OnlineSearchWord_load_more")
        // pageIndex is read when the request is made and advances only after a non-empty page
        // comes back.
        OnlineWordManager.instance.searchWords(query, pageIndex) { success, msg, result ->
            handleLoadMoreResult(this, success, msg, result)
        }
        return true
    }

    private fun handleLoadMoreResult(activity: OnlineSearchWordsActivity, success: Boolean, msg: String?, result: List<OnlineWord>?) {
        // A null result on success changes no state, though the loading footer is still ended
        // below.
        if (success) {
            if (result != null) {
                // A non-empty page is appended after the rows already shown, and pageIndex moves
                // on by one.
                if (result.size > 0) {
                    activity.wordList.addAll(result.map { it.asWordDetail() })
                    activity.wordAdapter?.notifyDataSetChanged()
                    activity.pageIndex++
                    activity.noMoreResults = result.size < totalCount
                } else {
                    // An empty page means the results are used up, so further load-more calls
                    // return false until the next search.
                    ToastUtils.showToast(R.string.word_exhausted)
                    //to avoid repeat to trigger the Loading more
                    activity.noMoreResults = true
                }
            }
        } else {
            if (msg != null) {
                ToastUtils.showToast(msg)
            }
            // A failed page also blocks loading more, whether or not a message was given.
            activity.noMoreResults = true
        }

        activity.binding.refreshLayout.endLoadingMore() //要调
    }

    private fun setupRefreshLayout() {
        // Pull-down refresh is turned off, so only the load-more path of the delegate is driven by
        // the layout.
        binding.refreshLayout.setDelegate(this)
        binding.refreshLayout.setPullDownRefreshEnable(false) //disable pull to refresh
        binding.refreshLayout.setIsShowLoadingMoreView(true)

        // 设置正在加载更多时的文本
        val refreshViewHolder = BGANormalRefreshViewHolder(this, true)
        // These four texts label the load-more footer states, since pull-down refresh is disabled.
        refreshViewHolder.setLoadingMoreText(getString(R.string.refresh_bga_view_loading_more))
        refreshViewHolder.setPullDownRefreshText(getString(R.string.refresh_bga_view_pulling_to_load_more))
        refreshViewHolder.setReleaseRefreshText(getString(R.string.refresh_bga_view_release_to_load_more))
        refreshViewHolder.setRefreshingText(getString(R.string.refresh_bga_view_no_more))
        binding.refreshLayout.setRefreshViewHolder(refreshViewHolder)
    }
}
