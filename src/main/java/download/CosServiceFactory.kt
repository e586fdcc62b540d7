/*
 * Builds Tencent COS clients, either a CIService or a CosXmlSimpleService. Both share one kind of
 * config, with the region from CosBucketConfig, HTTPS and debug output on, and a credential
 * provider made from the AwsConfig secret id and key. Each public getter builds a fresh client
 * with its own new config and provider, so callers that need one shared client must keep the
 * instance themselves.
 */
package download

import android.content.Context
import com.ou.wordtree.common.TEApplication
import com.tencent.cos.xml.CIService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider
import app.signature.AwsConfig

class CosServiceFactory {
    private fun createCiService(context: Context, region: String, secretId: String, secretKey: String): CIService {
        val credentialProvider = createCredentialProvider(secretId, secretKey)
        return CIService(context, createConfig(), credentialProvider)
    }

    private fun createSimpleService(context: Context, region: String, secretId: String, secretKey: String):
            CosXmlSimpleService {
        val credentialProvider = createCredentialProvider(secretId, secretKey)
        return CosXmlSimpleService(context, createConfig(), credentialProvider)
    }

    private fun createConfig(): CosXmlServiceConfig {
        return CosXmlServiceConfig.Builder()
            .setRegion(CosBucketConfig.region)
            .setDebuggable(true)
            .isHttps(true)
            .builder()
    }

    private fun createCredentialProvider(secretId: String, secretKey: String): QCloudCredentialProvider {
        // Signs requests with the secret id and key held in the app, using a key duration of 300L
        // passed straight to the provider.
        return ShortTimeCredentialProvider(secretId, secretKey, 300L)
    }

    /**
     * Creates a new CIService on every call, with the application context.
     */
    fun getCiService(): CIService {
        return createCiService(
            TEApplication.appContext, CosBucketConfig.region, AwsConfig.secretId(),
            AwsConfig.secretKey()
        )
    }
    /**
     * Creates a new simple service on every call. CosFileManager calls this once per instance.
     */
    fun getSimpleService() : CosXmlSimpleService {
        return createSimpleService(
            TEApplication.appContext, CosBucketConfig.region,
            AwsConfig.secretId(),
            AwsConfig.secretKey()
        )
    }
}
