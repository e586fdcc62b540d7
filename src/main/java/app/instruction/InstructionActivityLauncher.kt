package app.instruction

import android.app.Activity
import android.content.Intent
import com.ou.wordtree.root.setting.instruction.InstructionsActivity

/** Opens the help list (InstructionsActivity); a link of type "instruction" leads here. */
object InstructionActivityLauncher {
    fun launch(fromActivity: Activity) {
        fromActivity.startActivity(Intent(fromActivity, InstructionsActivity::class.java))
    }
}
