/*
 * Keeps the signed-in account state as a lazily created singleton, restoring it from the
 * "UserInfos" shared preferences and a cached avatar file on first access. Sign-up, email login,
 * password reset and unbinding send parameter lists to paths under the login endpoint. Login
 * responses update the user id, name and identifier, which are then written back to preferences.
 * Third-party logins first go through a platform login manager. Its result starts an optional
 * content audit of the nickname and avatar URL, then the server login, then, on success, a
 * background avatar download. The audit flags decide what currentUserName and currentAvatar
 * expose, and loginType must be set before a platform login starts because onActivityResult uses
 * it to route the activity result.
 */
package com.ou.wordtree.managers.dcs.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.HandlerThread
import app.util2.AppInfo
import app.audit.CosAuditClient
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.ou.android.network.ApiEndpoint
import com.ou.android.network.Http
import com.ou.android.network.UrlBuilder
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.user.DcsUser.DcsUserField
import com.ou.wordtree.managers.servercfg.AppCfgManager
import app.storage.encodeBase
import facebooklogin.FacebookLoginManager
import huaweilogin.HuaweiLoginManager
import app.ui.util.NotificationCenter
import app.qqlogin.QQLoginManager
import login.LoginResult
import app.dialog.AppStorage
import app.util2.BitmapFileUtils
import app.util2.DeviceInfo
import app.util2.FileInfoUtils
import wxlogin.WxLoginManager
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class DcsUserManager private constructor() {

    companion object {
        /**
         * The first access runs init(), which reads preferences and the avatar file on the calling
         * thread; SYNCHRONIZED keeps concurrent first calls from building two instances.
         */
        private val instanceLazy: Lazy<DcsUserManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DcsUserManager().init() }

        val instance: DcsUserManager
            @JvmName("instance") get() = instanceLazy.value

        fun getInstance(): DcsUserManager = instance
        fun getInstanceLazy(): DcsUserManager = instance

        /**
         * Runs on the thread started by downloadAvatar. A failed download stores a null avatar,
         * which saveAvatarToFile then skips, but the finished notification is posted either way.
         */
        private fun downloadAvatarInBackground(manager: DcsUserManager, avatarUrl: String) {
            manager.setAvatar(manager.downloadBitmap(avatarUrl))
            manager.saveAvatarToFile()
            NotificationCenter.getInstance().notifyObservers("Sns_Avatar_download_Finished", null)
        }

        /**
         * Only a Normal status on a completed request marks the name as passed. The flag is then
         * saved and observers are told the check finished, so screens can read currentUserName
         * again.
         */
        private fun onUserNameAuditResult(
            manager: DcsUserManager,
            success: Boolean,
            result: CosAuditClient.AuditStatus,
            description: String?
        ) {
            // A failed audit request does not block the user name
            if (success) {
                manager.userNameAuditSucceed = result == CosAuditClient.AuditStatus.Normal
            } else {
                manager.userNameAuditSucceed = true
            }
            manager.saveUserInfo()
            NotificationCenter.getInstance().notifyObservers("DcsUserManager.Notification.AuditCheckFinished", null)
        }

        /**
         * Same rule as the name audit, applied to the flag that decides whether currentAvatar
         * returns the held bitmap.
         */
        private fun onAvatarAuditResult(
            manager: DcsUserManager,
            success: Boolean,
            result: CosAuditClient.AuditStatus,
            description: String?
        ) {
            // A failed audit request does not block the avatar
            if (success) {
                manager.avatarAuditSucceed = result == CosAuditClient.AuditStatus.Normal
            } else {
                manager.avatarAuditSucceed = true
            }
            manager.saveUserInfo()
            NotificationCenter.getInstance().notifyObservers("DcsUserManager.Notification.AuditCheckFinished", null)
        }
    }

    private var userId: Int? = null
    private var userName: String? = null
    private var loginIdentifier: String? = null
    private var avatar: Bitmap? = null

    val currentUserId: Int?
        get() = userId
    /**
     * Returns the placeholder "User" while the name audit has not passed. saveUserInfo stores this
     * returned value, so a name that has not passed is saved as "User" rather than the raw field.
     */
    val currentUserName: String?
        get() = if (userNameAuditSucceed) userName else "User"
    val userId2: Int? get() = currentUserId
    val userName2: String? get() = currentUserName
    /**
     * Read by onActivityResult to choose the platform manager. After loadUserInfo it is non-null
     * even when nothing was stored, because fromValue falls back to Email.
     */
    var loginType: LoginType? = null
    /**
     * Null while the avatar audit has not passed, even when a bitmap is held.
     */
    val currentAvatar: Bitmap?
        get() = if (avatarAuditSucceed) avatar else null

    /**
     * Both flags start true, so an account with no audit history shows its name and avatar;
     * loadUserInfo also uses these values as defaults for missing keys.
     */
    private var userNameAuditSucceed = true
    private var avatarAuditSucceed = true

    fun init(): DcsUserManager {
        loadUserInfo()
        return this
    }

    private fun loadLocalAvatar() {
        val avatarFilePath = this.avatarFilePath
        if (FileInfoUtils.fileExists(avatarFilePath)) {
            setAvatar(BitmapFileUtils.loadBitmap(avatarFilePath))
        }
    }

    /**
     * Each download gets its own HandlerThread. quitSafely still lets the task already posted run
     * before the looper stops, so the thread ends once that download finishes.
     */
    private fun downloadAvatar(avatarUrl: String) {
        val thread = HandlerThread("HandleThread_ImageLoad")
        thread.start()
        val handler = Handler(thread.looper)
        handler.post { downloadAvatarInBackground(this@DcsUserManager, avatarUrl) }
        thread.quitSafely()
    }

    /**
     * A stored id of -1 means no id and leaves userId null. The audit flags keep their current
     * values when their keys are missing, and the cached avatar is loaded last.
     */
    private fun loadUserInfo() {
        val sp = (TEApplication.appContext)
            .getSharedPreferences("UserInfos", Context.MODE_PRIVATE)
        if (sp != null) {
            val id = sp.getInt("UseInfo_UserId", -1)
            if (id != -1) {
                userId = id
            }
            userName = sp.getString("UseInfo_UserName", null)
            loginIdentifier = sp.getString("UseInfo_LoginIdentifier", null)
            loginType =
                com.ou.wordtree.managers.dcs.user.LoginType.fromValue(sp.getString("UseInfo_LoginType", null))
            userNameAuditSucceed =
                sp.getBoolean("Key_UserNameAuditSucceed", userNameAuditSucceed)
            avatarAuditSucceed =
                sp.getBoolean("Key_AvatarAuditSucceed", avatarAuditSucceed)
        }
        loadLocalAvatar()
    }

    /**
     * Returns null on any IOException or when BitmapFactory cannot decode the body. The connection
     * is disconnected even if decoding throws.
     */
    private fun downloadBitmap(avatarUrl: String): Bitmap? {
        var bitmap: Bitmap?
        try {
            val url = URL(avatarUrl)
            val conn = url.openConnection() as HttpURLConnection
            conn.doInput = true
            conn.connect()
            bitmap = try {
                conn.inputStream.use { input -> BitmapFactory.decodeStream(input) }
            } finally {
                conn.disconnect()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            bitmap = null
        }

        return bitmap
    }

    fun setUserId(userId: Int?) {
        this.userId = userId
    }

    fun setUserName(userName: String?) {
        this.userName = userName
    }

    /**
     * Only sets the in-memory bitmap; saveAvatarToFile or persist writes it to disk.
     */
    fun setAvatar(bitmap: Bitmap?) {
        avatar = bitmap
    }

    /**
     * Sends the registration fields, with the password passed through encodeBase, to the signup
     * path. The result only reaches completion, and no local state changes.
     */
    fun signUp(
        email: String,
        userName: String,
        password: String,
        completion: (success: Boolean, description: String?) -> Unit
    ) {
        val callParams = mutableListOf<Pair<String?, Any?>>(
            Pair(DcsUserField.Email.value, email),
            Pair(DcsUserField.UserName.value, userName),
            Pair(DcsUserField.Password.value, encodeBase(password)),
            Pair(DcsUserField.DeviceType.value, DeviceInfo.getOsName()),
            Pair(DcsUserField.AppName.value, AppInfo.appName())
        )
        val baseUrl = UrlBuilder.buildUrl(ApiEndpoint.Login)

        val url = "$baseUrl/signup"
        Http.request(url, params = callParams, completion = completion)
    }

    /**
     * Builds a platform login identified by that platform's id and nickname, and sends it through
     * doLogin so the response updates local state.
     */
    private fun submitLogin(
        loginIdentifier: String, userName: String, loginType: LoginType, completion: (success: Boolean, description: String?) -> Unit
    ) {
        val callParam = mutableListOf<Pair<String?, Any?>>(DcsUserField.LoginIdentifier.value to loginIdentifier, DcsUserField.UserName.value to userName,
            DcsUserField.LoginType.value to loginType.value,
            DcsUserField.DeviceType.value to DeviceInfo.getOsName(),
            DcsUserField.AppName.value to AppInfo.appName()
        )

        doLogin(callParam, completion)
    }

    /**
     * doLogin is asynchronous, so checkAuditAndSave runs before the server answers. For Email it
     * marks both audit flags as passed and saves right away.
     */
    fun loginWithEmail(
        email: String, password: String, completion: (success: Boolean, description: String?) -> Unit
    ) {
        val type = com.ou.wordtree.managers.dcs.user.LoginType.Email
        loginType = type
        val callParams = mutableListOf<Pair<String?, Any?>>(DcsUserField.Email.value to email, DcsUserField.Password.value to encodeBase(password),
            DcsUserField.LoginType.value to type.value,
            DcsUserField.DeviceType.value to DeviceInfo.getOsName(),
            DcsUserField.AppName.value to AppInfo.appName()
        )
        doLogin(callParams, completion)
        checkAuditAndSave(type, null, null)
    }

    /**
     * Returns without change for a null type. For other platforms with auditing enabled, both
     * flags drop to false and only the non-null values are sent for audit. A missing nickname or
     * avatar URL therefore leaves its flag false, so currentUserName returns "User" and
     * currentAvatar returns null. In that path nothing is saved until an audit callback arrives.
     */
    private fun checkAuditAndSave(loginType: LoginType?, userName: String?, avatarUrl: String?) {
        if (loginType == null) {
            return
        }

        if (loginType == com.ou.wordtree.managers.dcs.user.LoginType.Email || !AppCfgManager.instance.isCosAuditCheckForLogin) {
            userNameAuditSucceed = true
            avatarAuditSucceed = true
            saveUserInfo()
            return
        }
        val auditClient = CosAuditClient()

        userNameAuditSucceed = false
        avatarAuditSucceed = false
        if (userName != null) {
            auditClient.auditText(userName) { success, status, description ->
                onUserNameAuditResult(
                    this@DcsUserManager,
                    success,
                    status,
                    description
                )
            }
        }
        if (avatarUrl != null) {
            auditClient.auditImage(avatarUrl) { success, status, description ->
                onAvatarAuditResult(
                    this@DcsUserManager,
                    success,
                    status,
                    description
                )
            }
        }
    }

    /**
     * The type is stored first so onActivityResult can forward the activity result to the right
     * manager. Each platform callback goes to handleLoginResult; any other type, such as Email,
     * starts nothing and completion is never called.
     */
    fun loginWithThirdParty(
        type: LoginType,
        fromActivity: Activity,
        completion: (success: Boolean, description: String?) -> Unit
    ) {
        this.loginType = type
        when (type) {
            com.ou.wordtree.managers.dcs.user.LoginType.Huawei -> {
                HuaweiLoginManager.getInstance().login(fromActivity)
                { success, t, result ->
                    this@DcsUserManager.handleLoginResult(
                        type,
                        success,
                        t,
                        result,
                        completion
                    )
                }
            }

            com.ou.wordtree.managers.dcs.user.LoginType.QQ -> {
                QQLoginManager.instance.login2(fromActivity)
                { success, t, result ->
                    this@DcsUserManager.handleLoginResult(
                        type,
                        success,
                        t,
                        result,
                        completion
                    )
                }
            }

            com.ou.wordtree.managers.dcs.user.LoginType.Wechat -> {
                WxLoginManager.getInstance().startLogin(fromActivity)
                { success, t, result ->
                    this@DcsUserManager.handleLoginResult(
                        type,
                        success,
                        t,
                        result,
                        completion
                    )
                }
            }

            com.ou.wordtree.managers.dcs.user.LoginType.Wechat_QR -> {
                // A QR-code login is submitted as a regular Wechat login
                WxLoginManager.getInstance().requestClientToken(fromActivity)
                { success, t, result ->
                    this@DcsUserManager.handleLoginResult(
                        com.ou.wordtree.managers.dcs.user.LoginType.Wechat,
                        success,
                        t,
                        result,
                        completion
                    )
                }
            }

            com.ou.wordtree.managers.dcs.user.LoginType.Facebook -> {
                FacebookLoginManager.getInstance().login(fromActivity)
                { success, t, result ->
                    this@DcsUserManager.handleLoginResult(
                        type,
                        success,
                        t,
                        result,
                        completion
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Submits a platform login from an identifier obtained elsewhere. A null nickname is sent as
     * an empty string, and loginType is not changed here.
     */
    fun loginWithIdentifier(
        identifier: String,
        socialPlatformUserName: String?,
        loginType: LoginType,
        appName: String,
        completion: (success: Boolean, description: String?) -> Unit
    ) {

        submitLogin(
            identifier,
            socialPlatformUserName ?: "",
            loginType,
            completion
        )
    }

    /**
     * On platform success the audit starts before the server login. Then completion runs, and the
     * avatar is downloaded in the background only if the server login succeeded and an avatar URL
     * exists. On platform failure, completion gets the throwable's message, or "login canceled"
     * when there is none.
     */
    private fun handleLoginResult(
        loginType: LoginType,
        success: Boolean,
        t: Throwable?,
        result: LoginResult?,
        completion: (success: Boolean, description: String?) -> Unit
    ) {
        if (success && result != null) {
            checkAuditAndSave(loginType, result.nickname, result.avatarUrl)
            submitLogin(
                result.openId,
                result.nickname,
                loginType
            ) { success, description ->
                completion(success, description)
                if (success) {
                    if (result.avatarUrl != null) {
                        downloadAvatar(result.avatarUrl!!)
                    }
                }
            }
            return
        }

        if (t != null) {
            completion(false, t.localizedMessage)
        } else {
            completion(false, "login canceled")
        }
    }

    /**
     * Returns without calling completion if the user id, login type or login identifier is
     * missing. Otherwise asks the server to remove that login through the remove path.
     */
    fun unbindLogin(completion: (success: Boolean, description: String?) -> Unit) {
        val userId = this.userId ?: return
        val loginType = this.loginType ?: return

        val loginIdentifier = this.loginIdentifier ?: return

        val callParams = mutableListOf<Pair<String?, Any?>>(
            DcsUserField.UserId.value to userId,
            DcsUserField.LoginType.value to loginType.value,
            DcsUserField.LoginIdentifier.value to loginIdentifier
        )

        val loginUrl = UrlBuilder.buildUrl(ApiEndpoint.Login)
        val url = "$loginUrl/remove"

        Http.request(url, params = callParams, completion = completion)
    }

    /**
     * Fields are cleared before saving, so the id key is removed and the other keys are stored as
     * null. A null type reads back as Email on the next load, and the audit flags are left
     * unchanged.
     */
    fun logout() {
        userId = null
        userName = null
        loginIdentifier = null
        avatar = null
        loginType = null
        saveUserInfo()
        File(avatarFilePath).delete()
    }

    /**
     * Routes the result by the current loginType. Huawei only receives it when data is non-null,
     * and the Wechat types are not forwarded.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        when (loginType) {
            com.ou.wordtree.managers.dcs.user.LoginType.Huawei -> if (data != null) {
                HuaweiLoginManager.getInstance().onActivityResult(requestCode, resultCode, data)
            }

            com.ou.wordtree.managers.dcs.user.LoginType.QQ -> QQLoginManager.instance
                .onActivityResult(requestCode, resultCode, data)

            com.ou.wordtree.managers.dcs.user.LoginType.Facebook -> FacebookLoginManager.getInstance()
                .onActivityResult(requestCode, resultCode, data)

            else -> {}
        }
    }

    /**
     * Asks the server to send a code to the email; resetPassword later submits that code.
     */
    fun requestSafeCode(email: String, completion: (success: Boolean, description: String?) -> Unit) {
        val callParams = mutableListOf<Pair<String?, Any?>>(
            DcsUserField.Email.value to email,
            DcsUserField.AppName.value to AppInfo.appName(),
            "app_name_display" to "WordTree"
        )
        val baseUrl = UrlBuilder.buildUrl(ApiEndpoint.Login)
        val url = "$baseUrl/safe_code"
        Http.request(url, params = callParams, completion = completion)
    }

    /**
     * Sends the email, the code from requestSafeCode and the new password, passed through
     * encodeBase, to the reset path.
     */
    fun resetPassword(
        email: String,
        safeCode: String,
        password: String,
        completion: (success: Boolean, description: String?) -> Unit
    ) {
        val callParams = mutableListOf<Pair<String?, Any?>>(
            DcsUserField.Email.value to email,
            "safe_code" to safeCode,
            DcsUserField.Password.value to encodeBase(password),
            DcsUserField.AppName.value to AppInfo.appName()
        )
        val baseUrl = UrlBuilder.buildUrl(ApiEndpoint.Login)


        val url = "$baseUrl/reset"
        Http.request(url, params = callParams, completion = completion)
    }

    /**
     * Writes preferences first, then the avatar file; the file is written only if currentAvatar is
     * non-null.
     */
    fun persist() {
        saveUserInfo()
        saveAvatarToFile()
    }

    /**
     * commit writes synchronously on the calling thread. Every account field and both audit flags
     * are rewritten on each call.
     */
    private fun saveUserInfo() {
        val sp = (TEApplication.appContext)
            .getSharedPreferences("UserInfos", Context.MODE_PRIVATE)
        if (sp != null) {
            val editor = sp.edit()
            if (userId != null) {
                editor.putInt("UseInfo_UserId", userId!!)
            } else {
                editor.remove("UseInfo_UserId")
            }
            editor.putString("UseInfo_UserName", currentUserName)
            editor.putString("UseInfo_LoginIdentifier", loginIdentifier)
            editor.putString("UseInfo_LoginType", loginType?.value)
            editor.putBoolean("Key_UserNameAuditSucceed", userNameAuditSucceed)
            editor.putBoolean("Key_AvatarAuditSucceed", avatarAuditSucceed)
            editor.commit()
        }
    }

    /**
     * Each read creates the UserData/images directories if they are missing, then returns the
     * fixed avatar path.
     */
    private val avatarFilePath: String
        get() {
            val baseDir = AppStorage.qaAppRootPath() + "UserData/"
            File(baseDir).mkdirs()
            val avatarDir = baseDir + "images" + File.separator
            File(avatarDir).mkdirs()
            return avatarDir + "UserAvatar.png"
        }

    /**
     * Uses currentAvatar, so an avatar whose audit has not passed is not written.
     */
    private fun saveAvatarToFile() {
        if (currentAvatar != null) {
            val filePath = this.avatarFilePath
            BitmapFileUtils.saveBitmap(currentAvatar, filePath)
        }
    }

    /**
     * Posts to the login endpoint itself and hands the HTTP outcome and response body to
     * parseLoginResponse.
     */
    private fun doLogin(
        callParams: List<Pair<String?, Any?>>, completion: (success: Boolean, description: String?) -> Unit
    ) {
        val loginUrl = UrlBuilder.buildUrl(ApiEndpoint.Login)

        Http.requestData(loginUrl, params = callParams)
        { success, description, jsonString ->
            this@DcsUserManager.parseLoginResponse(
                completion,
                success,
                description,
                jsonString
            )
        }
    }

    /**
     * Expects a JSON array of users and takes the first one. Malformed JSON, an empty array or a
     * null body all report false with the server description. With a user, its id, name and
     * identifier replace local state and are saved before completion gets the HTTP result.
     */
    private fun parseLoginResponse(
        completion: (success: Boolean, description: String?) -> Unit,
        httpSuccess: Boolean,
        description: String?,
        jsonString: String?
    ) {
        val type = object : TypeToken<List<DcsUser>>() {}.type
        val users = try {
            Gson().fromJson<List<DcsUser>?>(jsonString, type)
        } catch (e: JsonParseException) {
            null
        }
        val user: DcsUser? = users?.firstOrNull()
        if (user != null) {
            userId = user.userId
            setUserName(user.userName)
            loginIdentifier = user.loginIdentifier
            saveUserInfo()
            completion(httpSuccess, description)
        } else {
            completion(false, description)
        }
    }
}
