/*
 * Shows the user's word books as a swipeable list: built-in books first, then a section header and
 * the user-created eBooks, which are those with an id of 1001 or more. Every change, whether
 * selecting, creating, renaming or deleting, goes through the shared UserProfileCache and then
 * reloadBooks, which rebuilds the row list and sets a fresh adapter. Swipe menus and item clicks
 * look up rows by position in the same items list the adapter was built from. The scroll position
 * is saved before a selection and restored after the adapter is replaced, both after a selection
 * and in onStart.
 */
package app.books.list

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.book.db.BookManager
import app.dialog.Dialogs
import app.ebook.BackedUpEBooksNavigator
import app.ebook.EBookImportNavigator
import app.ebook.EWordSearchAddNavigator
import app.ebook2.EBookImporter
import app.ebook2.EBookManager
import app.legacy.Book2
import app.legacy.BookManager.UserProfileCache
import app.quota.LimitChecker
import app.util2.ToastUtils
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.common.BaseFragment
import app.bindings.SwipeListBinding2
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.yanzhenjie.recyclerview.OnItemClickListener
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import java.io.File

class BookListFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every view access goes through a
     * null check.
     */
    private var binding: SwipeListBinding2? = null
    /**
     * Filtered books from the last reload; buildItems derives the adapter rows from it.
     */
    private val books: MutableList<Book2> = mutableListOf()
    /**
     * Replaced on each reload, never edited in place; swipe and click positions are looked up
     * here, so it must stay the list the current adapter shows.
     */
    private var items: MutableList<BookAdapter.Row> = mutableListOf()

    // Saved scroll position for restoring after adapter swap
    private var scrollPosition = 0
    /**
     * Pixel offset of the first visible row's top edge, used with scrollPosition by
     * scrollToPositionWithOffset.
     */
    private var scrollOffset = 0

    private var adapter: BookAdapter? = null

    // ── Swipe menu ──

    private val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        buildSwipeMenu(leftMenu, rightMenu, position)
    }

    private val menuClickListener = OnItemMenuClickListener { menuBridge, position ->
        handleMenuClick(menuBridge, position)
    }

    /**
     * Section rows and the currently selected book get no menu items, so the current book can be
     * neither renamed nor deleted. Custom books get [rename, delete] and built-in books get
     * [delete]; handleMenuClick depends on this order.
     */
    private fun buildSwipeMenu(left: SwipeMenu, right: SwipeMenu, position: Int) {
        val row = items.getOrNull(position)
        if (row !is BookAdapter.Row.BookRow) return
        val book = row.book
        val current = UserProfileCache.getInstance().currentBook
        if (current?.id == book.id) return

        // Converts 70 dp to pixels, for example 140 px at density 2.0.
        val menuWidth = (70 * resources.displayMetrics.density).toInt()
        // A null id counts as 0, so a book without an id is treated as built-in.
        val isCustomBook = (book.id ?: 0) >= 1001

        // Rename — only for custom eBooks
        if (isCustomBook) {
            // A height of -1 is MATCH_PARENT, so the item fills the row's height.
            val renameItem = SwipeMenuItem(context)
                .setWidth(menuWidth)
                .setHeight(-1)
                .setTextColor(-1)
                .setText(R.string.title_rename)
                .setBackgroundColorResource(R.color.swipe_rename_background)
            right.addMenuItem(renameItem)
        }

        val removeItem = SwipeMenuItem(context)
            .setWidth(menuWidth)
            .setHeight(-1)
            .setTextColor(-1)
            .setText(R.string.dialog_title_delete)
            .setBackgroundColorResource(R.color.swipe_delete_background)

        right.addMenuItem(removeItem)
    }

    /**
     * Maps the menu index back to an action using the same custom-book test that built the menu. A
     * custom book at index 0 is renamed and at index 1 gets the delete dialog; a built-in book at
     * index 0 gets the delete dialog.
     */
    private fun handleMenuClick(menuBridge: SwipeMenuBridge, position: Int) {
        menuBridge.closeMenu()

        val row = items.getOrNull(position)
        if (row !is BookAdapter.Row.BookRow) return
        val book = row.book

        // Only clicks reported with direction -1 are handled; buildSwipeMenu adds all of its items
        // to the right menu.
        if (menuBridge.getDirection() != -1) return
        val isCustomBook = (book.id ?: 0) >= 1001

        when (menuBridge.getPosition()) {
            0 -> if (isCustomBook) showRenameDialog(book) else bookActionListener.onFavorite(book)
            1 -> {
                if (isCustomBook) bookActionListener.onFavorite(book)
            }
        }
    }

    // ── Item click ──

    private val itemClickListener = OnItemClickListener { _, position ->
        onItemClick(position)
    }

    // ── Book action listener ──

    private val bookActionListener = object : BookAdapter.BookActionListener {
        // Opens the rename dialog rather than removing anything.
        override fun onRemove(book: Book2) {
            startRename(book)
        }

        // Asks for confirmation and then deletes the book; the current book is skipped without
        // showing a dialog.
        override fun onFavorite(book: Book2) {
            val current = UserProfileCache.getInstance().currentBook
            if (current?.id == book.id) {
                return
            }
            val activity = activity ?: return
            AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_delete)
                .setMessage(getString(R.string.dialog_msg_delete_book, book.name ?: ""))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete) { _, _ ->
                    UserProfileCache.getInstance().remove(book)
                    // Only custom books have their database file deleted from disk; built-in books
                    // are only removed from the cache.
                    if ((book.id ?: 0) >= 1001) {
                        val path = book.dbPath
                        if (!path.isNullOrEmpty()) {
                            val filePath = EBookManager.getDbFilePath(path)
                            if (File(filePath).exists()) {
                                File(filePath).delete()
                            }
                        }
                    }
                    // Rebuilds the list so the deleted row disappears.
                    reloadBooks()
                }
                .show()
        }

        // Exports the book and offers the file through the share chooser. The callback switches to
        // the UI thread, and nothing happens if the fragment is no longer attached to an activity.
        override fun onInfo(book: Book2) {
            EBookImporter.getInstance().exportBook(book) { success, message, filePath ->
                activity?.runOnUiThread {
                    if (success && filePath != null) {
                        val ctx = activity ?: return@runOnUiThread
                        // The file is shared through a FileProvider using the authority
                        // "<packageName>.fileprovider", and the read-permission flag lets the
                        // receiving app open the URI.
                        val shareIntent = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                            type = "application/octet-stream"
                            putExtra(
                                android.content.Intent.EXTRA_STREAM,
                                androidx.core.content.FileProvider.getUriForFile(
                                    ctx, "${ctx.packageName}.fileprovider", java.io.File(filePath)
                                )
                            )
                            addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        startActivity(android.content.Intent.createChooser(shareIntent, getString(R.string.title_export_ebook)))
                    } else {
                        // Falls back to the generic failure text when the exporter supplies no
                        // message.
                        ToastUtils.show(message ?: getString(R.string.ebook_export_failed))
                    }
                }
            }
        }

        // The book must be selected before the search-and-add screen starts, since that screen
        // opens on the current book.
        override fun onOpen(book: Book2) {
            UserProfileCache.getInstance().select(book)
            val ctx = requireContext()
            EWordSearchAddNavigator.start(ctx)
        }
    }

    // ── Create book ──

    private fun showNewBookDialog() {
        val activity = activity ?: return
        Dialogs.showInputDialog(
            getString(R.string.create_new_ebook),
            null,
            null,
            getString(R.string.hints_keyin_anything),
            getString(R.string.ok), null, null, getString(R.string.cancel),
            20, false,
            activity
        ) { name -> createBook(activity, name) }
    }

    /**
     * A blank name is ignored. Creation is also stopped if LimitChecker refuses. If creation
     * returns null, nothing is selected and no screen opens.
     */
    private fun createBook(fragmentActivity: FragmentActivity, name: String) {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return

        val limitChecker = LimitChecker.getInstance()
        val allowed = limitChecker.checkAllowed(false, fragmentActivity)
        if (!allowed) return

        // A successful create makes the new eBook current, refreshes the list and goes straight to
        // adding words.
        val eBook = EBookManager.instance.createLocalEBook(trimmed)
        if (eBook != null) {
            UserProfileCache.getInstance().select(eBook)
            reloadBooks()
            EWordSearchAddNavigator.start(fragmentActivity)
        }
    }

    // ── Add options dialog ──

    private fun showAddOptions() {
        val activity = activity ?: return
        val options = mutableListOf(
            getString(R.string.create_new_ebook),
            getString(R.string.import_ebook)
        )
        // The third option appears only when a user id is present, so case 2 below can be reached
        // only then.
        if (DcsUserManager.instance.userId2 != null) {
            options.add(getString(R.string.pull_ebook_from_stew_online))
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.add_ebook)
            .setItems(options.toTypedArray()) { _, which ->
                when (which) {
                    0 -> showNewBookDialog()
                    1 -> EBookImportNavigator.start(activity)
                    2 -> BackedUpEBooksNavigator.start(activity)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showRenameDialog(book: Book2) {
        val activity = activity ?: return
        Dialogs.showInputDialog(
            getString(R.string.book_rename_title),
            null,
            book.name ?: "",
            getString(R.string.hints_keyin_anything),
            getString(R.string.ok), null, null, getString(R.string.cancel),
            20, false,
            activity
        ) { newName -> renameBook(book, newName) }
    }

    /**
     * Whitespace is trimmed, and a name that trims to empty leaves the book unchanged.
     */
    private fun renameBook(book: Book2, name: String) {
        val trimmed = name.trim()
        if (trimmed.isEmpty()) return
        UserProfileCache.getInstance().rename(book, trimmed)
        reloadBooks()
    }

    // ── Selection ──

    private fun onItemClick(position: Int) {
        // Clicks are ignored while the host activity reports it is locked.
        val base = activity as? BaseActivity ?: return
        if (base.isLockActivity) return

        val bind = binding ?: return
        val layoutManager = bind.recyclerView.layoutManager as? LinearLayoutManager ?: return
        // The scroll state is captured before anything else, because reloadBooks swaps the
        // adapter, which would otherwise send the list back to the top.
        val topPos = layoutManager.findFirstVisibleItemPosition()
        val child = layoutManager.findViewByPosition(topPos)
        scrollPosition = topPos
        scrollOffset = child?.top ?: 0

        val row = items.getOrNull(position)
        // Section header rows are not selectable.
        if (row !is BookAdapter.Row.BookRow) return
        val book = row.book

        val current = UserProfileCache.getInstance().currentBook
        // Clicking the book that is already current does nothing.
        if (current?.id == book.id) return
        UserProfileCache.getInstance().select(book)
        reloadBooks()
        // Restores the saved scroll position on the new adapter.
        layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset)
    }

    // ── Data ──

    private fun reloadBooks() {
        books.clear()
        books.addAll(loadBooks())
        // A new list instance is assigned so that the rows held by the new adapter and the rows
        // read by the click handlers are the same.
        items = buildItems(books).toMutableList()
        adapter = BookAdapter(requireContext(), items)
        adapter?.listener = bookActionListener
        // If the view is already destroyed, the new adapter is built but not attached.
        // requireContext still requires the fragment to be attached.
        binding?.let { bind ->
            bind.recyclerView.adapter = adapter
        }
    }

    private fun startRename(book: Book2) {
        showRenameDialog(book)
    }

    /**
     * Keeps the cache order inside each group. For example, ids [5, 1002, 7] give rows [book 5,
     * book 7, header, book 1002]. The header is added only when at least one custom book exists.
     */
    private fun buildItems(list: List<Book2>): List<BookAdapter.Row> {
        val result = mutableListOf<BookAdapter.Row>()
        // Books with ids of 1001 and up are user-created eBooks
        val defaultBooks = list.filter { (it.id ?: 0) < 1001 }
        val customBooks = list.filter { (it.id ?: 0) >= 1001 }

        if (defaultBooks.isNotEmpty()) {
            for (b in defaultBooks) {
                result.add(BookAdapter.Row.BookRow(b))
            }
        }
        if (customBooks.isNotEmpty()) {
            result.add(BookAdapter.Row.SectionRow(getString(R.string.my_ebooks)))
            for (b in customBooks) {
                result.add(BookAdapter.Row.BookRow(b))
            }
        }
        return result
    }

    /**
     * Custom books are always kept. A built-in book is kept only if it has a database name and
     * BookManager reports that file exists, which hides built-in books whose data is not on the
     * device.
     */
    private fun loadBooks(): List<Book2> {
        val cached = UserProfileCache.getInstance().books
        val result = mutableListOf<Book2>()
        for (book in cached) {
            val isCustom = (book.id ?: 0) >= 1001
            val path = book.dbName
            if (isCustom || (!path.isNullOrEmpty() && BookManager.instance.isDbFileExists(path))) {
                result.add(book)
            }
        }
        return result
    }

    // ── Lifecycle ──

    private fun onFabClick(v: View) {
        showAddOptions()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Only the layout manager and listeners are set here; the adapter is first attached by
        // reloadBooks in onStart.
        binding = SwipeListBinding2.inflate(inflater, container, false)
        binding?.let { bind ->
            bind.recyclerView.layoutManager = LinearLayoutManager(context)
            bind.recyclerView.setSwipeMenuCreator(swipeMenuCreator)
            bind.recyclerView.setOnItemMenuClickListener(menuClickListener)
            bind.recyclerView.setOnItemClickListener(itemClickListener)
            bind.actionButton.setOnClickListener { v -> onFabClick(v) }
        }
        return binding?.root
    }

    override fun onDestroyView() {
        // Detaches the adapter before the binding is dropped.
        binding?.recyclerView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val bind = binding ?: return
        // Reloads on every start, so changes made on other screens show up, then restores the last
        // saved scroll position (0, 0 before any selection).
        reloadBooks()
        val layoutManager = bind.recyclerView.layoutManager as? LinearLayoutManager ?: return
        layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset)
    }
}
