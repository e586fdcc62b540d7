/*
 * Builds the me tab as rows in a TabRows container, and each row opens its own screen. Only the
 * account row's binding is kept. refreshData rewrites that row's title from DcsUserManager when
 * the view is created and whenever the page is shown again. onDestroyView drops the binding, so a
 * later refresh does nothing.
 */
package me

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ebook.BackedUpEBooksNavigator
import app.member.launcher.MemberLauncher
import com.ou.wordtree.R
import com.ou.wordtree.common.RefreshableFragment
import com.ou.wordtree.common.TabRows
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import com.ou.wordtree.root.book2.BookListActivity
import com.ou.wordtree.root.setting.MineWordsActivity
import com.ou.wordtree.root.setting.SettingMoreActivity
import com.ou.wordtree.root.setting.giftcode.GiftRedeemActivity
import com.ou.wordtree.root.setting.profile.ProfileActivity
import databinding.ItemSettingBinding
import login.LoginHelper

/**
 * The me tab: the account (sign in, or the profile once signed in), the user's books and words,
 * membership, gift codes, cloud backups and the settings screen.
 */
class MeFragment : RefreshableFragment() {
    /**
     * Binding of the account row; null before onCreateView and after onDestroyView.
     */
    private var accountRow: ItemSettingBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.tab_rows, container, false)
        val rows = TabRows(root.findViewById<LinearLayout>(R.id.tab_rows))
        accountRow = rows.add(R.string.login, R.drawable.ic_member) {
            // The sign-in state is checked at tap time, not when the row is built. With no current
            // user id it opens the sign-in screen, otherwise the profile.
            if (DcsUserManager.getInstance().currentUserId == null) {
                LoginHelper.start(requireActivity())
            } else {
                startActivity(Intent(requireContext(), ProfileActivity::class.java))
            }
        }
        rows.gap()
        rows.add(R.string.me_books, R.drawable.img_tab_vocab) {
            startActivity(Intent(requireContext(), BookListActivity::class.java))
        }
        rows.add(R.string.me_words, R.drawable.ic_favorite) {
            startActivity(Intent(requireContext(), MineWordsActivity::class.java))
        }
        rows.add(R.string.me_backups, R.drawable.ic_cache) {
            BackedUpEBooksNavigator.start(requireActivity())
        }
        rows.gap()
        rows.add(R.string.membership, R.drawable.ic_member) {
            MemberLauncher.launch(requireActivity())
        }
        rows.add(R.string.me_gift_code, R.drawable.ic_share) {
            startActivity(Intent(requireContext(), GiftRedeemActivity::class.java))
        }
        rows.add(R.string.me_settings, R.drawable.ic_computer) {
            startActivity(Intent(requireContext(), SettingMoreActivity::class.java))
        }
        // This runs after accountRow is set, so a user who is already signed in sees their name on
        // the first show instead of the login text.
        refreshData()
        return root
    }

    override fun onPageShown() {
        super.onPageShown()
        refreshData()
    }

    /** The account row shows the user's name once signed in. */
    override fun refreshData() {
        // With no view, there is no row to update.
        val row = accountRow ?: return
        val name = DcsUserManager.getInstance().currentUserName
        // Both a user id and a non-blank name are needed. A signed-in user with a blank name still
        // sees the login text.
        if (DcsUserManager.getInstance().currentUserId != null && !name.isNullOrBlank()) {
            row.title.text = name
        } else {
            row.title.setText(R.string.login)
        }
    }

    override fun onDestroyView() {
        // Cleared so that refreshData, reached through onPageShown, returns early instead of
        // writing to views of the destroyed layout.
        accountRow = null
        super.onDestroyView()
    }
}
