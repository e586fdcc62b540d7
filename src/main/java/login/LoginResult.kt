package login

/**
 * What a social sign-in (QQ, WeChat, Huawei ID, Facebook) hands to DcsUserManager: the user's id
 * on that platform (openId), the name and avatar shown there, and the token it issued.
 */
class LoginResult(
    var openId: String = "",
    var nickname: String = "",
    var accessToken: String? = null,
    var expiresIn: String? = null,
    var platform: String? = null,
    var code: String? = null,
    var avatarUrl: String? = null,
)

/** Answer of a social sign-in: success with a result, or failure with the error (none when cancelled). */
fun interface LoginCallback {
    fun onResult(success: Boolean, error: Throwable?, result: LoginResult?)
}
