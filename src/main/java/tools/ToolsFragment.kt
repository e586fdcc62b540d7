package tools

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ebook.EBookImportNavigator
import app.ebook.EWordSearchAddNavigator
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseFragment
import com.ou.wordtree.common.TabRows
import com.ou.wordtree.root.onlinesearch.OnlineSearchWordsActivity
import com.ou.wordtree.root.setting.instruction.InstructionsActivity

/**
 * The tools tab: the app's word tools that stand beside the study modules. Searching the online
 * dictionary, adding a word to an e-book, importing an e-book, and the help pages.
 */
class ToolsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.tab_rows, container, false)
        val rows = TabRows(root.findViewById<LinearLayout>(R.id.tab_rows))
        rows.add(R.string.tools_online_search, R.drawable.ic_test) {
            startActivity(Intent(requireContext(), OnlineSearchWordsActivity::class.java))
        }
        rows.add(R.string.tools_add_word, R.drawable.ic_learn) {
            EWordSearchAddNavigator.start(requireActivity())
        }
        rows.add(R.string.tools_import_ebook, R.drawable.ic_record) {
            EBookImportNavigator.start(requireActivity())
        }
        rows.gap()
        rows.add(R.string.tools_instructions, R.drawable.ic_memo) {
            startActivity(Intent(requireContext(), InstructionsActivity::class.java))
        }
        return root
    }
}
