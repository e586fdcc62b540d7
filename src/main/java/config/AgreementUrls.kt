package config

/**
 * Where the app's agreement pages are read: the user agreement, the privacy policy and the
 * membership terms ship with the app as assets, so they open without a network.
 */
object AgreementUrls {
    private const val BASE = "file:///android_asset/agreement/"

    @JvmStatic
    val userAgreementUrl: String = BASE + "user_agreement.html"

    @JvmStatic
    val privacyPolicyUrl: String = BASE + "privacy_policy.html"

    @JvmStatic
    val termsUrl: String = BASE + "terms.html"
}
