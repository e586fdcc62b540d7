/*
 * Provides a feedback screen that sends the message, an optional email and an optional picked
 * image through AdviceSubmitter, with app, device, user and book details appended. updateWordCount
 * runs on every text change and enables the send button only for 5 to 500 trimmed characters. On
 * submit, a logged-out user is sent to login. With an image, the file is first uploaded through
 * CosSoundDownloader and its URL appended before submitting; without one, the text is submitted
 * directly. The button stays disabled while a request runs and is re-enabled on every result path.
 */
package com.ou.wordtree.root.setting.advice

import advice.AdviceSubmitter
import advice.upload
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import app.legacy.BookManager
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import app.bindings.ActivityDetailBinding
import app.ext.scaleBitmap
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import login.LoginHelper
import media.MediaPicker
import app.ui.util.PermissionHelper
import app.quota.LimitChecker
import app.sound2.CosSoundDownloader
import text.util.trimWhitespace
import app.util2.AppInfo
import app.util2.BitmapFileUtils
import app.util2.DeviceInfo
import app.util2.DisplayUtils
import app.util2.LoadingUtils
import app.util2.ToastUtils

open class AdviceActivity : BaseActivity() {

    /**
     * Path of the last picked image. When it is set, submit uploads the file before sending.
     */
    private var imagePath: String? = null

    private lateinit var mediaPicker: MediaPicker

    /**
     * Assigned only in getContentView; as a lateinit it throws if read before that has run.
     */
    protected lateinit var binding: ActivityDetailBinding

    /**
     * Bounds on the trimmed character count. maxLength is also the hard input cap set in onCreate.
     */
    private val minLength = 5

    private val maxLength = 500

    protected override fun getContentViewResId(): Int = R.layout.activity_advice

    protected override fun getContentView(): View {
        binding = ActivityDetailBinding.inflate(layoutInflater)

        return binding.root
    }

    protected override fun getNavigationTitle(): String =
            getString(R.string.advice_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val b = binding

        b.button.setOnClickListener { submit() }

        // The filter caps raw input at 500 characters, so the trimmed count can never pass the
        // maximum.
        b.secondInput.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(maxLength)
        )
        b.secondInput.addTextChangedListener(textWatcher)
        updateWordCount()

        b.imageView.setOnClickListener { onPickImageClick(it) }

        // tapping the layout hides the keyboard
        b.middleLayout.setOnClickListener { onRootClick(it) }

        // show the keyboard for the message input
        rootView.postDelayed({ focusInput(b) }, 100)

        // Picked images arrive in onImagePicked, which shows a preview and records imagePath.
        mediaPicker = MediaPicker(this)
        mediaPicker.setOnImagePicked { onImagePicked(it) }

        updateWordCount()
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateWordCount()
        }
    }

    private fun ignoreResult(status: Int) {

    }

    /**
     * Shows a login prompt and stops when no user is logged in; the uid read after that is
     * therefore non-null.
     */
    open fun submit() {
        hideKeyboard()

        val userManager = DcsUserManager.instance
        if (userManager.currentUserId == null) {
            ToastUtils.showToast(R.string.msg_need_login)
            LoginHelper.start(this)
            return
        }

        val uid = userManager.currentUserId ?: return

        val email = binding.firstInput.text.toString().trimWhitespace()
        val message = binding.secondInput.text.toString().trimWhitespace()
        val appVer = AppInfo.getVersionName(TEApplication.appContext).toString()
        val deviceName = DeviceInfo.getManufacturer()
        val userId = userManager.currentUserId ?: ""
        val userName = userManager.currentUserName ?: ""
        val member = if (LimitChecker.getInstance().isMember) " Yes" else "NO"
        val curBook = BookManager.UserProfileCache.getProfile()
            .currentBook
        val bookName = curBook?.name ?: ""

        // The report is the trimmed message, two blank lines, a dashed separator, then one line
        // each for version, device, user id, user name, membership and current book.
        var adviceContent =
            """$message


 --------------------
appVer: $appVer
DeviceType: $deviceName
UserId: $userId
UserName: $userName
Member :$member
Learning bookName: $bookName"""

        // Disabled before sending so that a second tap cannot start another request.
        binding.button.isEnabled = false
        if (imagePath != null) {
            LoadingUtils.showProgress(this, "发送中..")

            // The upload name is the user id, an underscore, a 14-digit yyyyMMddHHmmss time stamp
            // and ".jpg".
            val fileName = uid.toString() + "_" + currentTimestamp() + ".jpg"
            CosSoundDownloader.getInstance().upload(imagePath!!, fileName,
                    { status: Int -> ignoreResult(status) },
                    { success: Boolean, url: String?, msg: String? ->
                        if (success && url != null) {
                            // Only a successful upload that returns a URL leads to a submission;
                            // the URL is appended after the details.
                            adviceContent += "\n\n 图片：\n" + url
                            AdviceSubmitter.submit(adviceContent, email,
                                { isSuccess: Boolean, message: String? ->
                                    onSubmitDone(isSuccess, message)
                                })
                        } else {
                            LoadingUtils.dismissProgressDialog()
                            binding.button.isEnabled = true
                            ToastUtils.showToast(msg)
                        }
                    })
        } else {
            // No progress dialog is shown on this path, so onSubmitResult has none to dismiss.
            AdviceSubmitter.submit(adviceContent, email,
                { isSuccess: Boolean, message: String? ->
                    onSubmitResult(isSuccess, message)
                })
        }
    }


    private fun onSubmitResult(isSuccess: Boolean, message: String?) {
        if (isSuccess) {
            ToastUtils.showToast(R.string.advice_feed_back_success)
            binding.button.isEnabled = true
            popBack()
        } else {
            binding.button.isEnabled = true
            ToastUtils.showToast(getString(R.string.msg_send_failure) + ": " + (message ?: ""))
        }
    }

    /**
     * Result handler for the image path. It also dismisses the progress dialog opened before the
     * upload.
     */
    private fun onSubmitDone(isSuccess: Boolean, message: String?) {
        LoadingUtils.dismissProgressDialog()

        if (isSuccess) {
            ToastUtils.showToast(R.string.advice_feed_back_success)
            binding.button.isEnabled = true
            popBack()
        } else {
            binding.button.isEnabled = true
            ToastUtils.showToast(getString(R.string.msg_send_failure) + ": " + (message ?: ""))
        }
    }


    private fun currentTimestamp(): String {
        return SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date())
    }

    private fun onRootClick(v: View) {
        hideKeyboard()
    }

    private fun focusInput(holder: ActivityDetailBinding) {
        showKeyboard(holder.secondInput)
    }

    private fun onImagePicked(filePath: String) {
        showImagePreview(filePath)
    }

    private fun showImagePreview(filePath: String) {
        val orgBmp = BitmapFileUtils.loadBitmap(filePath)
        if (orgBmp != null) {
            // 66 is scaled by screen density; for example, a density of 3.0 gives a 198 by 198
            // pixel preview.
            val desiredWidth = (DisplayUtils.getDensity(TEApplication.appContext) * 66).toInt()
            val desiredHeight = (66 * DisplayUtils.getDensity(TEApplication.appContext)).toInt()
            val scaledBmp = orgBmp.scaleBitmap(desiredWidth, desiredHeight)

            if (scaledBmp != null) {
                binding.imageView.setImageBitmap(scaledBmp)
            }
        }

        // Recorded whether or not the bitmap could be loaded for the preview.
        imagePath = filePath
    }

    /**
     * Picking an image also requires a logged-in user, the same check that submit makes.
     */
    private fun onPickImageClick(v: View?) {
        val userManager = DcsUserManager.instance
        if (userManager.currentUserId == null) {
            ToastUtils.showToast(R.string.msg_need_login)
            LoginHelper.start(this)
            return
        }

        mediaPicker.pick()
    }

    private fun updateWordCount() {
        val b = binding
        val text = b.secondInput.text.toString()

        // Counts characters after trimming whitespace and control characters from both ends. For
        // example, "  hello  " gives 5, which meets the minimum and enables the button, and the
        // label reads 5/500.
        val wordCount = text.trim { it <= ' ' }.length

        b.button.isEnabled = minLength <= wordCount && wordCount <= maxLength

        b.titleView.text = wordCount.toString()+"/"+maxLength
    }




    /**
     * Passes the results on to PermissionHelper after the base class has handled them.
     */
    public override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        PermissionHelper.instance.onPermissionsResult(
                requestCode,
                permissions,
                grantResults
        )
    }
}
