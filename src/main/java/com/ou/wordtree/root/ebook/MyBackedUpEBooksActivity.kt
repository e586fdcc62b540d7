/*
 * Loads the user's backed-up e-books into a list and imports one when it is tapped. The list
 * request's callback fills the shared `books` list, which the adapter displays. Picking a book
 * creates a local e-book, registers it in the profile cache and downloads its text database. It
 * then fetches the user data records, restores the newest one, broadcasts change notices and
 * finishes with RESULT_OK. `selectedBookId` marks the book being imported for the adapter, and
 * manager callbacks go back to the UI thread before touching views.
 */
package com.ou.wordtree.root.ebook

import app.ebook.UserEBookAdapter
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import app.bindings.ListItemPanelBinding
import app.legacy.BookManager
import app.legacy.Book2 as EBook
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.dcs.userdata.UserData
import com.ou.wordtree.managers.dcs.userdata.UserDataEBook
import com.ou.wordtree.managers.dcs.userdata.UserDataManager2
import com.ou.wordtree.util.NetworkGuard
import app.ebook2.EBookManager
import app.ui.util.NotificationCenter
import app.ebook.sync.EBookSync
import app.util2.ToastUtils

/**
 * Lists backed-up e-books and imports a selected one.
 * After the download, restores the latest user data backup.
 */
class MyBackedUpEBooksActivity : BaseActivity() {
    private lateinit var binding: ListItemPanelBinding
    private lateinit var adapter: UserEBookAdapter
    /**
     * Id of the book being imported, or null when none is; the adapter reads it through
     * `downloadingId`, and every failure or finish path resets it to null.
     */
    private var selectedBookId: Int? = null
    /**
     * The adapter holds this same list instance, so it is changed in place and never reassigned.
     */
    private val books = mutableListOf<UserDataEBook>()

    companion object {
        private fun onBooksListed(
            activity: MyBackedUpEBooksActivity,
            success: Boolean,
            error: String?,
            data: List<UserDataEBook>?
        ) {
            // The listing callback may arrive off the main thread, so all view changes move to the
            // UI thread.
            activity.runOnUiThread {
                updateBooksList(success, activity, data, error)
            }
        }

        private fun updateBooksList(
            success: Boolean,
            activity: MyBackedUpEBooksActivity,
            data: List<UserDataEBook>?,
            error: String?
        ) {
            if (success) {
                activity.books.clear()
                // A successful call with null data counts as an empty list and shows the "not
                // loaded yet" message.
                activity.books.addAll(data ?: emptyList())
                activity.adapter.notifyDataSetChanged()
                if (activity.books.isEmpty()) {
                    activity.binding.listView.visibility = View.GONE
                    activity.binding.titleView.visibility = View.VISIBLE
                    activity.binding.titleView.text = activity.getString(R.string.HavenTLoadedDataYet)
                    ToastUtils.showToast(R.string.HavenTLoadedDataYet)
                } else {
                    activity.binding.listView.visibility = View.VISIBLE
                    activity.binding.titleView.visibility = View.GONE
                }
            } else {
                activity.binding.listView.visibility = View.GONE
                activity.binding.titleView.visibility = View.VISIBLE
                // A failure with no error text falls back to the same "not loaded yet" string.
                val msg = error ?: activity.getString(R.string.HavenTLoadedDataYet)
                activity.binding.titleView.text = msg
                ToastUtils.showToast(msg)
            }
        }

        private fun onBackClicked(activity: MyBackedUpEBooksActivity, v: View) {
            activity.finish()
            activity.overridePendingTransition(activity.backAnimIds[0], activity.backAnimIds[1])
        }

        private fun hasBookId(activity: MyBackedUpEBooksActivity, bookId: Int?): Boolean {
            return activity.containsBookId(bookId)
        }

        private fun getSelectedBookId(activity: MyBackedUpEBooksActivity): Int? {
            return activity.selectedBookId
        }

        private fun onBookSelected(activity: MyBackedUpEBooksActivity, b: UserDataEBook) {
            activity.openBook(b)
        }

        private fun onItemClicked(
            activity: MyBackedUpEBooksActivity,
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // A position outside the list is ignored instead of throwing.
            val b = activity.books.getOrNull(position) ?: return
            activity.openBook(b)
        }

        private fun onBookDownloaded(
            activity: MyBackedUpEBooksActivity,
            local: EBook,
            success: Boolean,
            error: String?
        ) {
            if (!success) {
                // The book added before the download goes again, so the item can be tapped once more.
                BookManager.getUserProfileCache().removeBook(local)
                activity.runOnUiThread { resetSelectionWithError(activity, error) }
            } else {
                // The cache entry added in openBook is saved again, now with its cloudId and
                // counts.
                BookManager.getUserProfileCache().updateBook(local)
                // A non-list result becomes null and non-UserData items are dropped;
                // restoreLatestBackup treats null as having no backup.
                UserDataManager2.instance.getUserData { dsuccess, derror, datas ->
                    restoreLatestBackup(activity, dsuccess, derror, (datas as? List<*>)?.filterIsInstance<UserData>())
                }
            }
        }

        private fun resetSelectionWithError(activity: MyBackedUpEBooksActivity, error: String?) {
            activity.selectedBookId = null
            activity.adapter.notifyDataSetChanged()
            val msg = error ?: activity.getString(R.string.UnableToDoAction)
            ToastUtils.showToast(msg)
        }

        private fun restoreLatestBackup(
            activity: MyBackedUpEBooksActivity,
            dsuccess: Boolean,
            derror: String?,
            datas: List<UserData>?
        ) {
            val backup = if (dsuccess && datas != null) {
                // Each record is scored by its update time, then its creation time, then 0. For
                // example, record A updated at 500 and record B with no update date but created at
                // 800 gives B. Among equal scores maxByOrNull keeps the first.
                datas.maxByOrNull { it.updateDate?.time ?: it.createDate?.time ?: 0L }
            } else null
            // With a failed fetch, null data or an empty list, the book is already downloaded, so
            // the screen still finishes as a success.
            if (backup == null) {
                activity.runOnUiThread { resetAndFinish(activity) }
                return
            }
            // Progress reports are ignored, and only the completion is passed on, on the UI
            // thread.
            EBookSync.getInstance().downloadUserData(
                backup,
                { status -> ignoreResult(status) },
                { rsuccess, rerror -> onRestoreResult(activity, rsuccess, rerror) }
            )
        }

        private fun resetAndFinish(activity: MyBackedUpEBooksActivity) {
            activity.selectedBookId = null
            activity.adapter.notifyDataSetChanged()
            activity.notifyDataChangedAndFinish()
        }

        private fun ignoreResult(status: Int) {
            // no-op
        }

        private fun onRestoreResult(activity: MyBackedUpEBooksActivity, rsuccess: Boolean, rerror: String?) {
            activity.runOnUiThread { onRestoreFinished(activity, rsuccess, rerror) }
        }

        private fun onRestoreFinished(activity: MyBackedUpEBooksActivity, rsuccess: Boolean, rerror: String?) {
            activity.selectedBookId = null
            activity.adapter.notifyDataSetChanged()
            if (rsuccess) {
                activity.notifyDataChangedAndFinish()
            } else {
                val msg = rerror ?: activity.getString(R.string.UnableToDoAction)
                ToastUtils.showToast(msg)
            }
        }
    }

    private fun notifyDataChangedAndFinish() {
        // Word caches are cleared before the broadcasts so observers that reload read fresh data.
        WordManager.getInstance().clearCaches()
        NotificationCenter.getInstance().notifyObservers("DataBase_Changed_In_Sandbox", null)
        NotificationCenter.getInstance().notifyObservers(
            "Data_Changed_In_Database_or_Sandbox",
            null
        )
        setResult(RESULT_OK)
        finish()
        overridePendingTransition(backAnimIds[0], backAnimIds[1])
    }

    override fun getBackAnimIds(): IntArray {
        return intArrayOf(R.anim.push_out_right, R.anim.fade_out)
    }

    /**
     * Matches the numeric cloudId of every cached book against the id; a null id never matches.
     * The adapter uses this to mark books already downloaded, and openBook uses it to refuse them.
     */
    private fun containsBookId(bookId: Int?): Boolean {
        if (bookId == null) return false
        val target = bookId
        for (b in BookManager.getUserProfileCache().getBooks()) {
            val id = b.cloudId
            if (id != null && id.toInt() == target) return true
        }
        return false
    }

    private fun openBook(b: UserDataEBook) {
        val bookId = b.bookId ?: return
        val bookIdInt = bookId.toInt()
        // Tapping the book already being imported does nothing.
        if (selectedBookId == bookIdInt) return
        if (containsBookId(bookId)) {
            ToastUtils.showToast(R.string.BookRemembered)
            return
        }

        // The selection is set and shown before any work, so the adapter can show progress at
        // once.
        selectedBookId = bookIdInt
        adapter.notifyDataSetChanged()

        // A missing or blank name falls back to the id, for example id 42 gives "EBook 42".
        val name = b.bookName?.trim()?.takeIf { it.isNotEmpty() } ?: ("EBook $bookIdInt")
        val local = EBookManager.instance.createLocalEBook(name)
        if (local == null) {
            selectedBookId = null
            adapter.notifyDataSetChanged()
            ToastUtils.showToast(R.string.CouldnotloadFile)
            return
        }
        // Once added with this cloudId, containsBookId matches the book, so a later tap shows
        // BookRemembered unless a failed download removes the entry.
        local.cloudId = bookId
        local.setUnitsCount(b.unitsCount ?: 0)
        local.setWordsCount(b.wordsCount ?: 0)
        BookManager.getUserProfileCache().addBook(local)

        // A null dbName is passed to textDbPath as an empty string.
        val origEbookPath = EBookManager.textDbPath(local.dbName ?: "")
        val textDbAddr = b.textDbAddr ?: ""
        val onDownload = { success: Boolean, error: String? -> onBookDownloaded(this, local, success, error) }
        // A known address is downloaded directly; otherwise the address is fetched by book id
        // first. Both routes end in the same completion.
        if (textDbAddr.isNotEmpty()) {
            EBookSync.getInstance().downloadEbookTextDb(textDbAddr, origEbookPath, onDownload)
        } else {
            EBookSync.getInstance().fetchTextDbAddr(bookIdInt, origEbookPath, onDownload)
        }
    }

    override fun getContentView(): View {
        // binding is assigned only here, so the uses of binding in onCreate after super.onCreate
        // depend on this having run.
        binding = ListItemPanelBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getContentViewResId(): Int = R.layout.list_item_panel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.actionButton.setOnClickListener { onBackClicked(this, it) }

        // The adapter gets functions rather than values, so each notifyDataSetChanged reads the
        // current selection and cache.
        adapter = UserEBookAdapter(
            context = this,
            items = books,
            isAlreadyDownloaded = { id -> hasBookId(this, id) },
            downloadingId = { getSelectedBookId(this) },
            onDownloadClick = { b -> onBookSelected(this, b) }
        )
        binding.listView.isScrollingCacheEnabled = false
        binding.listView.adapter = adapter
        binding.listView.setOnItemClickListener { parent, view, position, id ->
            onItemClicked(this, parent, view, position, id)
        }

        loadBackedUpEBooks()
    }

    override fun getNavigationTitle(): String? {
        return null
    }

    private fun loadBackedUpEBooks() {
        // When offline, only a message is shown and no list request is made.
        if (!NetworkGuard.ensureNetworkNow()) {
            binding.listView.visibility = View.GONE
            binding.titleView.visibility = View.VISIBLE
            binding.titleView.text = getString(R.string.NoInternetConnectionMessage)
            return
        }

        // The loading text stays until onBooksListed replaces it.
        binding.listView.visibility = View.GONE
        binding.titleView.visibility = View.VISIBLE
        binding.titleView.text = getString(R.string.Reading_Data)

        UserDataManager2.instance.listEBooks { success, error, data ->
            onBooksListed(this, success, error, (data as? List<*>)?.filterIsInstance<UserDataEBook>())
        }
    }
}
