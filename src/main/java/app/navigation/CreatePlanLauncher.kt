/*
 * Opens the plan-creation screen for one book, passing the book id as an Int extra under
 * "KEY_BOOK_ID" in the launching intent.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import com.ou.wordtree.root.plan.CreatePlanActivity

/**
 * Navigation local: Create Plan for BookId
 */
object CreatePlanLauncher {
fun startCreatePlan(fromActivity: Activity, bookId: Int){
    Intent(fromActivity, CreatePlanActivity::class.java).also { intent ->
        intent.putExtra("KEY_BOOK_ID", bookId)
        fromActivity.startActivity(intent)
    }
}
}
