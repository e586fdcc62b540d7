/*
 * Builds a read-only, sectioned summary of one plan when the adapter is constructed. buildSections
 * adds five keyed sections to the composite adapter. Each section is a PlanInfoAdapter over
 * label/value string pairs, covering the name, word counts, review settings, day numbers and
 * dates. Every header shares one inflated layout with no per-section binding. Values are read
 * once, so later changes to the plan are not shown unless a new adapter is built.
 */
package app.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapter.CompositeAdapter
import app.ext.formatTime
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.plan.BoxType
import com.ou.wordtree.managers.plan.Plan
import ui.adapter.SimpleListAdapter
import ui.adapter.ViewHolder

class PlanOverviewAdapter(private val context: Context, private val plan: Plan) : CompositeAdapter() {

    /**
     * Chooses the singular string only for exactly 1; 0 and 2 both use the plural.
     */
    private fun formatDayCount(n: Int): String {
        return if (n == 1) {
            TEApplication.appContext.getString(R.string.lbl_n_day, n)
        } else {
            TEApplication.appContext.getString(R.string.lbl_n_days, n)
        }
    }

    private fun buildSections() {
        addSection("title", PlanInfoAdapter(context, R.layout.cell_plan_info, mutableListOf<Pair<String, String>>().apply {
            // A plan without a name gives an empty title section.
            plan.name?.let { add(Pair(it, "")) }
        }))

        addSection("words", PlanInfoAdapter(context, R.layout.cell_plan_info, mutableListOf<Pair<String, String>>().apply {
            add(Pair(TEApplication.appContext.getString(R.string.lbl_learned), TEApplication.appContext.getString(R.string.lbl_n_words, plan.learnedIds?.size ?: 0)))
            add(Pair(TEApplication.appContext.getString(R.string.lbl_unit), TEApplication.appContext.getString(R.string.lbl_n_words, plan.unitWordIds?.size ?: 0)))
            add(Pair(TEApplication.appContext.getString(R.string.lbl_favorites), TEApplication.appContext.getString(R.string.lbl_n_words, WordManager.getInstance().getFavoriteWords()?.size ?: 0)))
        }))

        // Distances equal to BoxType.new_.value are dropped. One equal to BoxType.rev1.value uses
        // the lbl_rep_d string and every other distance uses lbl_rev_d. The labels are joined with
        // ", " in the order of plan.distances.
        val types = plan.distances.mapNotNull { distance ->
            when (distance.toInt()) {
                BoxType.new_.value -> null
                BoxType.rev1.value -> TEApplication.appContext.getString(R.string.lbl_rep_d, distance.toInt())
                else -> TEApplication.appContext.getString(R.string.lbl_rev_d, distance.toInt())
            }
        }.joinToString(", ")

        addSection("rev", PlanInfoAdapter(context, R.layout.cell_plan_info, mutableListOf<Pair<String, String>>().apply {
            add(Pair(TEApplication.appContext.getString(R.string.lbl_rev_words), TEApplication.appContext.getString(R.string.lbl_n_words, plan.wordCount)))
            add(Pair(TEApplication.appContext.getString(R.string.lbl_rev_types), types))
        }))

        addSection("days", PlanInfoAdapter(context, R.layout.cell_plan_info, mutableListOf<Pair<String, String>>().apply {
            // Adding 1 shows dayDiff as a 1-based day; a null dayDiff shows as day 1.
            add(Pair(TEApplication.appContext.getString(R.string.lbl_day_index_desc), TEApplication.appContext.getString(R.string.lbl_basic_day_notes, (plan.dayDiff ?: 0) + 1)))
            add(Pair(TEApplication.appContext.getString(R.string.lbl_total_days), formatDayCount(plan.dayOfs.size)))
        }))

        addSection("dates", PlanInfoAdapter(context, R.layout.cell_plan_info, mutableListOf<Pair<String, String>>().apply {
            // Missing dates show a dash placeholder instead of a formatted time.
            add(Pair(TEApplication.appContext.getString(R.string.lbl_start_date), plan.startDate?.formatTime() ?: " -- "))
            add(Pair(TEApplication.appContext.getString(R.string.lbl_first_date), plan.firstDate?.formatTime() ?: " --"))
        }))
    }

    /**
     * Reuses convertView when given and otherwise inflates the shared header layout; key and
     * headerData are ignored, so headers are not labelled per section.
     */
    override fun createHeaderView(key: String?, position: Int, headerData: Any?, convertView: View?, parent: ViewGroup?): View {
        val cv = convertView ?: run {
            val view = View.inflate(context, R.layout.cell_plan_info_header, null)
            view
        }
        return cv
    }

    class PlanInfoAdapter(context: Context, layoutId: Int, datas: List<Any>) : SimpleListAdapter(context, layoutId, datas) {
        class PlanInfoViewHolder(view: View) : ViewHolder(view) {
            val txtKey = view.findViewById<TextView>(R.id.txt_title)
            val txtValue = view.findViewById<TextView>(R.id.txt_subtitle)
        }

        override fun bindView(holder: ViewHolder, position: Int, convertView: View?, parent: ViewGroup?) {
            val h = holder as PlanInfoViewHolder
            // The cast is unchecked, so every item in datas must be a Pair of two Strings as built
            // in buildSections.
            val item = getItem(position) as Pair<String, String>
            h.txtKey.setText(item.first)
            h.txtValue.setText(item.second)
        }

        override fun createViewHolder(view: View): PlanInfoViewHolder {
            return PlanInfoViewHolder(view)
        }
    }

    init {
        buildSections()
    }
}
