package com.ou.wordtree.root.setting.login.sub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import config.AgreementUrls

/** Login graph page (LoginFragment's link) showing the bundled privacy policy page, as PrivacyActivity does. */
class PrivacyPolicyFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply { loadUrl(AgreementUrls.privacyPolicyUrl) }
}
