/*
 * Builds a list of distinct book category names from the repository's books and caches it in one
 * lazily created shared instance. loadCategories fills the cache on its first call and returns the
 * cached list after that, and reload clears the cache and rebuilds it.
 */
package app.legacy

import com.ou.android.debug.DebugLog

class CategoryManager private constructor() {

    private val mCategories = mutableListOf<Category>()

    fun loadCategories(): List<Category> {
        // An empty cache is treated as not loaded. A previous load that found no categories, or
        // one that failed, is therefore recomputed on every call.
        if (mCategories.isNotEmpty()) return mCategories

        return try {
            val books = BookListRepository.getInstance().getBooks() ?: emptyList()

            val set = linkedSetOf<String>()
            val result = mutableListOf<Category>()

            for (book in books) {
                val name = book.categoryName?.trim()

                if (name.isNullOrEmpty()) continue
                // Names are trimmed before the duplicate check, so " Fiction" and "Fiction" give
                // one category, and categories keep the order in which they were first seen.
                if (set.contains(name)) continue

                set.add(name)
                result.add(Category(name))
            }

            mCategories.clear()
            mCategories.addAll(result)

            mCategories

        } catch (e: Exception) {
            DebugLog.logError("CategoryManager2#loadCategories error: $e")
            emptyList()
        }

    }

    fun reload() {
        mCategories.clear()
        loadCategories()
    }

    companion object {
        private var instance: CategoryManager? = null

        fun getInstance(): CategoryManager {
            if (instance == null) {
                instance = CategoryManager()
            }
            return instance!!
        }
    }
}
