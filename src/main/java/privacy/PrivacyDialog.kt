/*
 * Shows a consent dialog only until the user has accepted it, keeping that acceptance as a boolean
 * in the "Privacy_Setting" shared preferences. showIfNeeded reads isAgreed first and, when it is
 * already true, runs the callback at once without building a dialog. Otherwise the dialog can be
 * closed only through its two buttons, and links inside its HTML message go through handleLink to
 * LinkOpener. Agreeing saves the flag, dismisses the dialog and then runs the callback, while
 * declining finishes the activity and never runs it.
 */
package privacy

import android.app.Activity
import android.content.Context
import app.util2.ColorUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.message.DialogMessageSettings
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import config.AgreementUrls
import ui.LinkOpener

/*
显示隐私协议的实现
*/
class PrivacyDialog {
    /**
     * Returns true even when the preferences object is null. commit writes synchronously, so the
     * flag is stored before onAgree reaches the callback.
     */
    private fun saveAgreement(): Boolean {
        val sharedPreferences = TEApplication.appContext.getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            val editor = sharedPreferences.edit()
            editor.putBoolean("Agreed0001",true)
            editor.commit()
        }
        return true
    }

    /**
     * Reads the preferences on every access, and an absent key yields false.
     */
    val isAgreed : Boolean
        get() {
            val sharedPreferences = TEApplication.appContext.getSharedPreferences("Privacy_Setting", Context.MODE_PRIVATE)
            return sharedPreferences?.getBoolean("Agreed0001",false) ?: false
        }

    private fun setupMessage (activity: Activity, dms : DialogMessageSettings ) {
        dms.html { link -> handleLink(activity,link) }
        dms.lineSpacing(1.0F)
    }

    private fun handleLink(activity: Activity, link : String){
        // The tapped link text is compared with two string resources and is also passed as the
        // page title. Any other link is ignored.
        if (link == activity.getString(R.string.url_landing_one)) {
            LinkOpener.openLink(activity,link, AgreementUrls.userAgreementUrl)
        } else if(link == activity.getString(R.string.url_landing_two)){
            LinkOpener.openLink(activity,link, AgreementUrls.privacyPolicyUrl)
        }
    }

    fun showIfNeeded(fromActivity: Activity,callback :(() -> Unit)?) {
        if(isAgreed){
            callback?.invoke()
            return
        }

        val dialog = MaterialDialog(fromActivity)
            .cancelOnTouchOutside(false)
            .cornerRadius(2.0F)
            .cancelable(false)

        val negativeActionButton = dialog.getActionButton(WhichButton.NEGATIVE)
        negativeActionButton.updateTextColor(ColorUtils.getColor(TEApplication.appContext,R.color.silver_chalice))

        val poolActionButton = dialog.getActionButton(WhichButton.POSITIVE)
        poolActionButton.updateTextColor(ColorUtils.getColor(TEApplication.appContext,R.color.mine_shaft))

        // Message with clickable links
        dialog.message(R.string.dialog_agree_content,applySettings = { setupMessage(fromActivity,this) })

        // Configure the OK button
        dialog.positiveButton(R.string.dialog_agree,click = {
            onAgree(dialog, callback)
        })

        dialog.negativeButton(R.string.dialog_disagree,click = {
            onDecline(fromActivity)
        })

        dialog.show()
    }

    private fun onAgree(dialog: MaterialDialog, callback :(() -> Unit)?){
        saveAgreement()
        dialog.dismiss()
        callback?.invoke()
    }

    private fun onDecline(activity: Activity){

        // Nothing is saved here, so the dialog appears again on the next showIfNeeded call.
        activity.finish()
    }

    companion object{
        /**
         * SYNCHRONIZED makes concurrent first accesses share one instance.
         */
        private val instanceHolder: Lazy<PrivacyDialog> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ::createInstance)
        val instance: PrivacyDialog
            get() = instanceHolder.value

        private fun createInstance() : PrivacyDialog{
            return PrivacyDialog()
        }
    }
}
