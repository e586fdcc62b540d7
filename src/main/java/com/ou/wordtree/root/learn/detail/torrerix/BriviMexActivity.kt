/*
 * Shows a list of study items handed over through TagDataStore under a navigation title. onCreate
 * reads both values, binds the list with WordsAdapter, and opens word cards at the tapped
 * position.
 */
package com.ou.wordtree.root.learn.detail.torrerix

import android.os.Bundle
import android.view.View
import app.bindings.CoordinatorListFooterBinding
import app.navigation.WordNavigator
import app.quiz.result.StudyItem
import app.ui.util.TagDataStore
import brivimex.WordsAdapter
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity

class BriviMexActivity : BaseActivity() {

    private lateinit var binding: CoordinatorListFooterBinding
    private var words: List<StudyItem>? = null
    private var navTitle: String? = null

    override fun getContentViewResId(): Int = R.layout.coordinator_list_footer

    override fun getContentView(): View {
        binding = CoordinatorListFooterBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * The title is empty until onCreate reads a string from the store.
     */
    override fun getNavigationTitle(): String = navTitle.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val store = TagDataStore.instance

        (store.take("KEY_NAV_TITLE") as? String)?.let { navTitle = it }
        (store.take("KEY_WORDS") as? List<StudyItem>)?.let { words = it }

        // Called after navTitle is read so that the value from the store is shown.
        refreshTitle()

        // With no list in the store the adapter gets an empty list, and item clicks do nothing
        // because words stays null.
        binding.listView.adapter = WordsAdapter(this, R.layout.learn_item_one_phrase, words ?: ArrayList<StudyItem>())
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            words?.let { vocab ->
                WordNavigator.openWordCards(this, vocab, position, null, null, false)
            }
        }
    }

}
