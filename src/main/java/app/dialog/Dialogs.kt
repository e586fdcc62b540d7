package app.dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.ui.util.VersionUpdater
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.sha.sheet.ActionSheet
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/**
 * 对话框工具类
 * 提供 ActionSheet、确认框、输入框和 SwipeMenu 功能
 */
object Dialogs {
    /**
     * One flag shared by the confirm and input dialogs. While it is true, both return early, so
     * only one of them can be open at a time.
     */
    private var dialogShowing = false
    /**
     * The confirm or input dialog that is currently open, if any.
     */
    private var currentDialog: MaterialDialog? = null
    /**
     * Holds only the most recently shown sheet. dismissDialog can close only that one.
     */
    private var actionSheet: ActionSheet? = null

    @JvmStatic
    fun showActionSheet(
        activity: FragmentActivity,
        title: String?,
        message: String?,
        items: List<Any>
    ) {
        // The builder lambda runs with ActionSheet.Builder as its receiver, so this is passed on
        // as the builder to fill.
        ActionSheet.create { buildActionSheet(title, message, items, activity, this) }
    }

    private fun buildActionSheet(
        title: String?,
        message: String?,
        actions: List<Any>,
        activity: FragmentActivity,
        it: ActionSheet.Builder
    ) {
        it.title = title
        it.message = message
        it.actions = actions
        it.isCancelable = true
        it.isCancelableOnActionClick = true
        // These builder fields are copied into ActionSheet.Options in showBuiltSheet, so fields
        // not copied there have no effect.
        showBuiltSheet(it, activity.supportFragmentManager)
    }

    @JvmStatic
    fun openSwipeMenu(
        key : String? = null,
        recyclerView: SwipeRecyclerView,
        adapterPosition: Int = 0,
        close: Boolean = true
    ) {
        if (key != null) {
            // With a key, the preview is run through runOnce under that key. Without one, it plays
            // on every call.
            VersionUpdater.getInstance().runOnce(key) {
                FileUtils.executeAfterDelay(1f) {
                    val view2 = recyclerView
                    view2.smoothOpenRightMenu(adapterPosition, 1000)
                    if (close) {
                        // This delay counts from when opening starts, so the menu closes about 3 s
                        // after the call: 1 s wait plus 2 s.
                        FileUtils.executeAfterDelay(2f) {
                            view2.smoothCloseMenu()
                        }
                    }
                }
            }
        } else {
            val view = recyclerView
            FileUtils.executeAfterDelay(1f) {
                view.smoothOpenRightMenu(adapterPosition, 1000)
                if (close) {
                    FileUtils.executeAfterDelay(2f) {
                        view.smoothCloseMenu()
                    }
                }
            }
        }
    }

    /**
     * 显示带 Yes/No 按钮的警告对话框（无 No 回调和关闭回调）
     */
    @JvmStatic
    fun showConfirm(
        title: String?,
        message: String?,
        yesTitle: String,
        noTitle: String,
        fromActivity: Activity,
        completion: () -> Unit
    ) {
        showConfirmWithCallbacks(title, message, yesTitle, noTitle, fromActivity, completion, null, null)
    }

    /**
     * 显示带 Yes/No 按钮的警告对话框
     * @param title 对话框标题
     * @param message 对话框消息
     * @param yesTitle Yes 按钮标题
     * @param noTitle No 按钮标题
     * @param fromActivity 上下文 Activity
     * @param completion Yes 按钮点击回调
     * @param cancelCallback No 按钮点击回调（可选）
     * @param onDismiss 对话框关闭回调（可选）
     */
    @JvmStatic
    fun showConfirmWithCallbacks(
        title: String?,
        message: String?,
        yesTitle: String,
        noTitle: String,
        fromActivity: Activity,
        completion: () -> Unit,
        cancelCallback: (() -> Unit)?,
        onDismiss: (() -> Unit)?
    ) {
        // 检查对话框是否已显示且未关闭
        if (dialogShowing) {
            // A request made while another dialog is open is dropped, and none of its callbacks
            // are ever invoked.
            return
        }

        // 使用 MaterialDialog 创建对话框
        val dialog = MaterialDialog(fromActivity).apply {
            title?.let { title(text = it) }
            message?.let { message(text = it) }
            positiveButton(text = yesTitle) { 
                completion.invoke()
            }
            negativeButton(text = noTitle) {
                cancelCallback?.invoke()
            }
            setOnDismissListener {
                if (currentDialog === it) {
                    dialogShowing = false
                    currentDialog = null
                }
                onDismiss?.invoke()
            }
        }

        // The flag is set before show() and cleared only by the dismiss listener or dismissDialog.
        dialogShowing = true
        currentDialog = dialog
        dialog.show()
    }

    /**
     * 显示带输入框的对话框
     * @param title 对话框标题
     * @param message 对话框消息
     * @param initialValue 输入框初始值
     * @param hint 输入框提示
     * @param yesTitle Yes 按钮标题
     * @param midName 中间按钮标题（可选）
     * @param midCallback 中间按钮点击回调（可选）
     * @param noTitle No 按钮标题
     * @param inputLengthLimit 输入长度限制
     * @param allowEmpty 是否允许空输入
     * @param fromActivity 上下文 Activity
     * @param completion Yes 按钮点击回调，参数为输入内容
     */
    @JvmStatic
    fun showInputDialog(
        title: String,
        message: String? = null,
        initialValue: String? = null,
        hint: String? = null,
        yesTitle: String = TEApplication.appContext.getString(R.string.ok),
        midName: String? = null,
        midCallback: ((String) -> Unit)? = null,
        noTitle: String = TEApplication.appContext.getString(R.string.cancel),
        inputLengthLimit: Int = 20,
        allowEmpty: Boolean = false,
        fromActivity: Activity,
        completion: (String) -> Unit
    ) {
        // 检查对话框是否已显示
        if (dialogShowing) {
            return
        }

        // 使用 MaterialDialog 创建输入对话框
        val dialog = MaterialDialog(fromActivity).apply {
            title(text = title)
            message?.let { message(text = it) }
            // By default, input is capped at 20 characters.
            input(
                hint = hint,
                prefill = initialValue,
                maxLength = inputLengthLimit,
                allowEmpty = allowEmpty
            )
            positiveButton(text = yesTitle) { dialog ->
                val input = dialog.getInputField().text.toString()
                // Receives the field text as typed, with no trimming.
                completion.invoke(input)
            }
            neutralButton(text = midName) { dialog ->
                midCallback?.invoke(dialog.getInputField().text.toString())
            }
            negativeButton(text = noTitle) {
                // Cancel 按钮，不需要特殊处理
            }
            setOnDismissListener {
                if (currentDialog === it) {
                    dialogShowing = false
                    currentDialog = null
                }
            }
        }

        dialogShowing = true
        currentDialog = dialog
        dialog.show()
    }

    /**
     * 显示 BottomSheet（底部操作表）
     * @param builder ActionSheet.Builder 实例
     * @param manager FragmentManager
     */
    @JvmStatic
    fun showBuiltSheet(
        builder: ActionSheet.Builder,
        manager: FragmentManager
    ) {
        // 使用 Options 创建 ActionSheet 实例
        val options = ActionSheet.Options().apply {
            title = builder.title
            message = builder.message
            actions = builder.actions
            isCancelable = builder.isCancelable
            isCancelableOnActionClick = builder.isCancelableOnActionClick
        }
        val sheet = ActionSheet(options)
        actionSheet = sheet
        sheet.show(manager)
    }

    /**
     * 关闭当前显示的对话框
     */
    @JvmStatic
    fun dismissDialog() {
        // Clearing the flag lets the next confirm or input dialog show. Only the action sheet is
        // closed here; a dialog left open no longer clears the flag when it closes.
        currentDialog = null
        dialogShowing = false
        actionSheet?.dismiss()
    }
}
