package store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.books.list.CategoryListFragment
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseFragment

/**
 * The lessons tab: the store of word books by category (the downloaded book list); a category
 * opens its books, which are bought with codes and downloaded there (BooksAllActivity).
 */
class StoreFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.tab_store, container, false)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.store_content, CategoryListFragment())
                .commit()
        }
        return root
    }
}
