/*
 * Lists catalogue categories and opens the full book list for whichever category is tapped. On
 * view creation it reloads CategoryManager, copies the categories and builds a name adapter. It
 * reloads again whenever the catalogue-updated notification arrives. The observer is registered in
 * onCreateView and removed in onDestroyView, so updates are only handled while the view exists.
 */
package app.books.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import app.legacy.Category
import app.legacy.CategoryManager
import app.ui.util.NotificationCenter
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.common.BaseFragment
import app.bindings.RefreshListBinding
import com.ou.wordtree.root.book2.online.BooksAllActivity

class CategoryListFragment : BaseFragment() {

    private var binding: RefreshListBinding? = null
    /**
     * Row positions in the ListView index directly into this list, because the adapter is built
     * from it in the same order.
     */
    private val categories: MutableList<Category> = mutableListOf()

    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        onCategoryClick(parent, view, position, id)
    }

    // BookListActivity posts this once the catalogue has been downloaded or updated.
    private val catalogueObserver = NotificationCenter.Observer { _, _ -> if (binding != null) loadCategories() }

    // ── Selection ──

    private fun onCategoryClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Clicks are ignored while the activity is locked. A category with no name opens nothing.
        val base = activity as? BaseActivity ?: return
        if (base.isLockActivity) return
        val category = categories.getOrNull(position)
        val categoryName = category?.name ?: return
        val intent = Intent(context, BooksAllActivity::class.java)
        // The receiving activity reads the category name from this extra key.
        intent.putExtra("Book2_Category_Name", categoryName)
        startActivity(intent)
    }

    // ── Data ──

    private fun loadCategories() {
        val manager = CategoryManager.getInstance()
        // The manager reloads first, so the categories copied below reflect the latest catalogue.
        manager.reload()

        categories.clear()
        categories.addAll(manager.loadCategories())

        val adapter = CategoryAdapter(
            requireContext(), R.layout.ripple_panel,
            categories.map { it.name ?: "" }.toTypedArray()
        )
        binding?.let { bind ->
            bind.listView.adapter = adapter
        }
    }

    // ── Lifecycle ──

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = RefreshListBinding.inflate(inflater, container, false)
        binding?.let { bind ->
            bind.listView.isScrollingCacheEnabled = false
            bind.listView.divider = null
            bind.listView.dividerHeight = 0
            // These padding values are in pixels, not dp.
            bind.listView.setPadding(0, 8, 0, 8)
            bind.listView.clipToPadding = false
            bind.listView.onItemClickListener = itemClickListener
        }
        loadCategories()
        // The notification name must match the one used in removeObserver exactly, or the observer
        // is never removed.
        NotificationCenter.getInstance().addObserver("BookManager2Notification_BookListUpdated", catalogueObserver)
        return binding?.root
    }

    override fun onDestroyView() {
        NotificationCenter.getInstance().removeObserver("BookManager2Notification_BookListUpdated", catalogueObserver)
        binding = null
        super.onDestroyView()
    }
}
