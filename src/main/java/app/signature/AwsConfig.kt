package app.signature

import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

/**
 * Cloud keys: the COS secret id/key (CosServiceFactory) and the Cognito identity pool (Polly).
 * They came from the native library, which is not rebuilt; here they are settings: the system
 * properties wordtree.cos.secretId / wordtree.cos.secretKey / wordtree.aws.identityPoolId, else
 * the string resources of the same names in res/values/strings_net.xml.
 */
object AwsConfig {
    private fun setting(property: String, res: Int): String =
        System.getProperty(property) ?: TEApplication.appContext.getString(res)

    fun secretId(): String = setting("wordtree.cos.secretId", R.string.cos_secret_id)

    fun secretKey(): String = setting("wordtree.cos.secretKey", R.string.cos_secret_key)

    fun getIdentityPoolId(): String = setting("wordtree.aws.identityPoolId", R.string.aws_identity_pool_id)
}
