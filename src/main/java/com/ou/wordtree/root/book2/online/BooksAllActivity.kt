/*
 * Lists the books of one category from BookDataSource and downloads a book's database when a row
 * or its button is tapped. Both paths go through NetworkGuard and then downloadBookAt. That method
 * increments BaseActivity's lock count and decrements it on each early return and when the
 * download finishes. It skips books already on disk and decides whether a code cost applies.
 * Progress and completion callbacks move to the UI thread. On success the book is added and
 * selected, codes are deducted for non-members with a profile, observers are notified, and the app
 * returns to the root activity.
 */
package com.ou.wordtree.root.book2.online

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import app.legacy.Book2
import app.legacy.BookDataSource
import app.legacy.BookManager.UserProfileCache
import app.book.db.BookManager
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import app.bindings.CoordinatorListBinding
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.util.NetworkGuard
import app.ui.util.NotificationCenter
import app.ad.AdManager
import app.download.BookDownloadRecorder
import app.util2.ToastUtils
import io.github.rupinderjeet.kprogresshud.KProgressHUD
import app.quota.LimitChecker

class BooksAllActivity : BaseActivity() {

    private lateinit var binding: CoordinatorListBinding
    /**
     * Holds only books whose category equals the extra's name, and its indices are the positions
     * used for downloads.
     */
    private var books: MutableList<Book2> = ArrayList()

    private val itemClickListener: AdapterView.OnItemClickListener = AdapterView.OnItemClickListener(::onBookItemClick)

    /**
     * The position i indexes straight into books, and the row id j is unused.
     */
    private fun onBookItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
        NetworkGuard.runWithNetwork(this) {
            downloadBookAt(i)
        }
    }

    override fun getContentView(): View {
        binding = CoordinatorListBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String {
        // The title comes from the first book's category and falls back to the generic name when
        // the list is empty or that category is null.
        return if (books.isNotEmpty()) books[0].category ?: getString(R.string.name_book_all) else getString(R.string.name_book_all)
    }

    override fun getContentViewResId(): Int {
        return R.layout.coordinator_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCfgManager.instance // loads the saved config on first use
        val extras = this.intent.extras
        // When the extra is absent, the name is null and the filter keeps only books whose
        // category is null.
        val categoryName = extras?.getString("Book2_Category_Name")
        setupListViewStyle()
        binding.listView.setOnItemClickListener(this.itemClickListener)
        // Must run before handleAdapterBookClick, because the adapter copies books into an array
        // when it is built.
        setupBookList(categoryName)
        handleAdapterBookClick()
    }

    override fun onDestroy() {
        (binding.listView.getAdapter() as? BooksAllAdapter)?.setListener(null)
        super.onDestroy()
    }

    private fun setupBookList(categoryName: String?) {
        val allBooks = loadBooks()
        books.clear()
        // Matches by exact equality, so category "A" keeps only books whose category is exactly
        // "A".
        books.addAll(allBooks.filter { it.category == categoryName })
    }

    private fun handleAdapterBookClick() {
        // toTypedArray takes a snapshot, so adapter positions match indices in books only while
        // books is left unchanged.
        val booksAllAdapter = BooksAllAdapter(this, R.layout.text_button_panel, books.toTypedArray<Book2>())
        booksAllAdapter.setListener(object : BooksAllAdapter.OnBookClickListener {
            override fun onBookClick(position: Int) {
                NetworkGuard.runWithNetwork(this@BooksAllActivity) {
                    downloadBookAt(position)
                }
            }
        })
        binding.listView.setAdapter(booksAllAdapter)
    }

    private fun setupListViewStyle() {
        binding.listView.setScrollingCacheEnabled(false)
        binding.listView.setDivider(null)
        binding.listView.setDividerHeight(0)
        binding.listView.setPadding(0, 8, 0, 8)
        binding.listView.setClipToPadding(false)
    }

    private fun loadBooks(): List<Book2> {
        return BookDataSource.getInstance().getBooks()
            ?: emptyList()
    }

    private fun downloadBookAt(position: Int) {
        // Returns while the lock is held, so a second tap does nothing until the first download
        // finishes.
        if (isLockActivity()) {
            return
        }
        lockIncrement()

        // An out-of-range position releases the lock it just took.
        val book = books.getOrNull(position) ?: run {
            lockDecrement()
            return
        }
        if (BookManager.instance.isDbFileExists(book.dbName ?: "")) {
            lockDecrement()
            return
        }

        // Guest means the profile cache has no current book, and guests download for free like
        // members.
        val isGuest = UserProfileCache.getInstance().currentBook == null
        // Codes are only required when a profile exists and the user is not a member
        if (!isGuest && !LimitChecker.getInstance().isMember()) {
            downloadBookWithAppCode(book)
        } else {
            downloadBook(book, isGuest)
        }
    }

    private fun downloadBook(book: Book2, isGuest: Boolean) {
        // The HUD can't be cancelled or auto-dismissed, so only handleDownloadResult closes it.
        val hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
            .setMaxProgress(100)
            .setCancellable(false)
            .setAutoDismiss(false)
            .setDetailsLabel("0%")
            .setLabel(getString(R.string.name_on_downloading))
            .show()

        // Both callbacks switch to the UI thread before they touch the HUD or the list.
        BookManager.instance.downloadBookDbWithProgress(
            book.dbName ?: "",
            { progress -> updateProgress(hud, progress) },
            { isSuccess, error -> onDownloadFinished(book, isGuest, hud, isSuccess, error) }
        )
    }

    private fun downloadBookWithAppCode(book: Book2) {
        // With price 5 and 3 remaining, the toast shows 5 and 3, the lock is released and nothing
        // downloads. A null price counts as 0 and always passes.
        if (AdManager.getInstance().getRemainingCount() < (book.price ?: 0)) {
            ToastUtils.showText(getString(R.string.template_code_not_sufficient, book.price ?: 0, AdManager.getInstance().getRemainingCount()))
            lockDecrement()
            return
        }
        downloadBook(book, false)
    }

    private fun updateProgress(hud: KProgressHUD, progress: Int) {
        runOnUiThread { applyProgress(hud, progress) }
    }

    private fun applyProgress(hud: KProgressHUD, progress: Int) {
        hud.setProgress(progress)
        hud.setDetailsLabel("$progress%")
    }

    private fun onDownloadFinished(book: Book2, isGuest: Boolean, hud: KProgressHUD, isSuccess: Boolean, error: String?) {
        runOnUiThread { handleDownloadResult(isSuccess, book, isGuest, hud) }
    }

    private fun handleDownloadResult(isSuccess: Boolean, book: Book2, isGuest: Boolean, hud: KProgressHUD) {
        // The lock is released first, on both success and failure.
        lockDecrement()
        if (isSuccess) {
            UserProfileCache.getInstance().addBook(book)
            UserProfileCache.getInstance().selectBook(book)

            // The download is recorded on a separate thread, off the UI thread.
            Thread { syncBookInBackground(book) }.start()

            // isGuest comes from when the download started, but membership is checked again now.
            if (!isGuest && !LimitChecker.getInstance().isMember()) {
                // Passing a negative price subtracts it, so a price of 5 lowers the remaining
                // count by 5.
                AdManager.getInstance().addCount(-(book.price ?: 0))
            }

            ToastUtils.showWithContext(R.string.name_success_download_bookdb, this)
            (binding.listView.getAdapter() as? BaseAdapter)?.notifyDataSetChanged()
            hud.dismiss()
            NotificationCenter.getInstance().notifyObservers("Data_Changed_In_Database_or_Sandbox", null)
            popToRootActivity()
        } else {
            // On failure the error text is ignored and the user stays on this screen.
            ToastUtils.showWithContext(R.string.name_id_credit_restore_failed, this)
            hud.dismiss()
        }
    }

    private fun syncBookInBackground(book: Book2) {
        BookDownloadRecorder.recordDownload(book)
    }

    companion object
}
