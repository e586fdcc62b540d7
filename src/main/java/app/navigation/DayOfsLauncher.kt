/*
 * Opens the day list for a plan; the plan is not put in the intent but stored in TagDataStore
 * under "KEY_PLAN" before the activity starts.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import app.ui.util.TagDataStore
import com.ou.wordtree.managers.plan.Plan
import com.ou.wordtree.root.plan.DayOfsActivity

/**
 * Navigation local: DayOfs for Plan
 */
object DayOfsLauncher {
fun startDayOfs(fromActivity: Activity, plan: Plan){
    Intent(fromActivity, DayOfsActivity::class.java).also { intent ->
        TagDataStore.instance.put("KEY_PLAN", plan)
        fromActivity.startActivity(intent)
    }
}
}
