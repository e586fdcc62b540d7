/*
 * Shows details of a plan taken from TagDataStore under KEY_PLAN, titled with the plan's name, by
 * handing that plan to a PlanOverviewAdapter on the detail list.
 */
package com.ou.wordtree.root.plan

import android.os.Bundle
import android.view.View
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.plan.Plan
import databinding.PlanDetailBinding
import app.ui.util.TagDataStore
import app.navigation.PlanOverviewAdapter

class PlanDetailActivity: BaseActivity() {

    private var plan: Plan? = null
    private lateinit var binding: PlanDetailBinding

    override fun getContentViewResId() = R.layout.activity_plan_detail

    override fun getContentView(): View {
        binding = PlanDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String {
        return plan?.name ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (TagDataStore.instance.take("KEY_PLAN") as? Plan)?.let {
            plan = it
        }

        // refreshTitle runs only after plan is set, so the title shows its name; without a plan
        // the list gets no adapter and the title is empty.
        plan?.let {
            refreshTitle()
            binding.detailList.apply {
                adapter = PlanOverviewAdapter(this@PlanDetailActivity, it)
            }
        }
    }
}
