package search

/** A parent fragment whose search box feeds the word lists it hosts (app.wordlist.WordListFragment). */
interface SearchQueryHost {
    fun getQuery(): String?
}
