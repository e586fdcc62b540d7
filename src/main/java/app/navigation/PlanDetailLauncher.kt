/*
 * Opens the plan detail screen; the plan travels through TagDataStore under "KEY_PLAN", stored
 * before startActivity, rather than as an intent extra.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import app.ui.util.TagDataStore
import com.ou.wordtree.managers.plan.Plan
import com.ou.wordtree.root.plan.PlanDetailActivity

object PlanDetailLauncher {
fun startPlanDetail(fromActivity: Activity, plan: Plan){
    Intent(fromActivity, PlanDetailActivity::class.java).also { intent ->
        TagDataStore.instance.put("KEY_PLAN", plan)
        fromActivity.startActivity(intent)
    }
}
}
