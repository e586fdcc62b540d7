package app.instruction

import android.app.Activity
import android.content.Intent
import com.ou.wordtree.root.setting.instruction.InstructionsActivity

/** Opens the instructions list (a notice link of type "instruction", LinkType.show). */
object InstructionActivityLauncher {
    @JvmStatic
    fun launch(fromActivity: Activity) {
        fromActivity.startActivity(Intent(fromActivity, InstructionsActivity::class.java))
    }
}
