/*
 * Builds a sectioned settings list by registering six row adapters with CompositeAdapter under
 * fixed keys, and builds the header views itself. Each row adapter starts from
 * BaseSettingAdapter.getView, which reuses or re-inflates the row, sets the title from the item
 * string and hides the subtitle. Subclasses then fill in membership, greeting, notification or
 * filing text. Row content is read from singletons (LimitChecker, BookManager,
 * NotificationSettings, DcsUserManager) each time a row is bound, so a row changes only when the
 * list is redrawn; updateGreeting does this with notifyDataSetChanged. Header clicks are passed to
 * an optional OnHeaderClickListener.
 */
package com.ou.wordtree.root.setting

import app.adapter.CompositeAdapter
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.legacy.BookManager
import com.ou.android.common.TemplateAdapter
import com.ou.wordtree.R
import com.ou.wordtree.managers.dcs.user.DcsUserManager
import notification.NotificationSettings
import app.quota.LimitChecker
import app.util2.ToastUtils

/**
 * mContext is used to inflate views and look up strings and colours, and it is cast to Activity
 * when notification settings must be opened.
 */
class SettingAdapter(private val mContext: Context) : CompositeAdapter() {

    /**
     * Has a single row whose title and subtitle depend on LimitChecker's state each time the row
     * is bound.
     */
    private inner class MemberAdapter(context: Context, items: Array<String>) :
        BaseSettingAdapter(context, items) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)

            val title = view.findViewById<TextView?>(R.id.textViewTitle)
            val subTitle = view.findViewById<TextView?>(R.id.textViewSubTitle)
            if (title != null && subTitle != null) {
                if (position == 0) {
                    val limitChecker = LimitChecker.getInstance()
                    // Without an expiry date the row shows the buy title and no subtitle. With a
                    // date, isMember chooses between the expiry line in the subtitle colour and
                    // the expired line in red.
                    if (limitChecker.expiryDate != null) {
                        if (limitChecker.isMember) {
                            title.text = mContext.getString(R.string.main_item_member)
                            subTitle.text = mContext.getString(
                                R.string.member_expire_format,
                                limitChecker.expiryText
                            )
                            // The colour is set in both branches because a recycled row can still
                            // carry the red from an earlier expired bind.
                            subTitle.setTextColor(
                                ContextCompat.getColor(mContext, R.color.colorSubTitle)
                            )
                        } else {
                            title.text = mContext.getString(R.string.member_buy)
                            subTitle.text = mContext.getString(
                                R.string.member_expired_format,
                                limitChecker.expiryText
                            )
                            subTitle.setTextColor(
                                ContextCompat.getColor(mContext, R.color.colorRed)
                            )
                        }
                    } else {
                        title.text = mContext.getString(R.string.member_buy)
                        subTitle.text = null
                    }
                }

                // Hides the subtitle when it is empty. For any position other than 0 it is still
                // the null that BaseSettingAdapter left, so it stays gone.
                subTitle.visibility =
                    if (subTitle.text == null || subTitle.text.isEmpty())
                        View.GONE
                    else
                        View.VISIBLE
            }
            return view
        }
    }

    /**
     * Has two rows whose subtitles appear only after setGreeting has stored a non-null value.
     */
    private inner class GreetingAdapter(context: Context, items: Array<String>) :
        BaseSettingAdapter(context, items) {
        private var greeting: String? = null

        fun setGreeting(greeting: String?) {
            this.greeting = greeting
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            val subTitle = view.findViewById<TextView?>(R.id.textViewSubTitle) ?: return view

            if (position == 0) {
                // Row 0 formats the greeting itself into greet_user.
                subTitle.text = if (greeting == null)
                    null
                else
                    mContext.getString(R.string.greet_user, greeting)
            } else if (position == 1) {
                // Row 1 uses the greeting only as a gate. Its text is the current book's name
                // formatted into greet_learn_book, with an empty name when no book is set.
                val curBook = BookManager.UserProfileCache.getProfile()
                    .currentBook

                val name = curBook?.name ?: ""
                subTitle.text = if (greeting == null)
                    null
                else
                    mContext.getString(R.string.greet_learn_book, name)
            }

            // A null greeting leaves both subtitles null, so both are hidden here.
            subTitle.visibility =
                if (subTitle.text == null || subTitle.text.isEmpty())
                    View.GONE
                else
                    View.VISIBLE

            return view
        }
    }

    /**
     * Holds the row binding shared by every section except IcpAdapter: the recycling check, the
     * title from the item string, and a blank, hidden subtitle.
     */
    private open inner class BaseSettingAdapter : TemplateAdapter {
        /**
         * Set once in the constructor. getView compares it with whether a recycled view has a
         * switchView, so switch rows and plain rows are never swapped.
         */
        private var switchLayout = false

        constructor(context: Context, items: Array<String>) :
                this(context, R.layout.item_setting, items)

        constructor(context: Context, layoutResId: Int, items: Array<String>) :
                super(context, layoutResId, items) {
            switchLayout = layoutResId == R.layout.item_setting_switch
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Another section can hand over a view from a different layout, such as the header or
            // the multiline row. A convertView without textViewTitle, or whose switch presence
            // does not match this section's layout, is passed on as null so a fresh row is
            // inflated.
            val v = super.getView(
                position,
                if (convertView?.findViewById<TextView?>(R.id.textViewTitle) == null ||
                    (convertView?.findViewById<Switch?>(R.id.switchView) != null) != switchLayout)
                    null
                else
                    convertView, parent
            )

            val title = v.findViewById<TextView?>(R.id.textViewTitle)
            val subTitle = v.findViewById<TextView?>(R.id.textViewSubTitle)
            if (title != null && subTitle != null) {
                // Items are String arrays, so the cast holds. The subtitle is reset so that a
                // recycled row never keeps another row's subtitle unless the subclass sets it
                // again.
                title.text = getItem(position) as CharSequence
                subTitle.text = null
                subTitle.visibility = View.GONE
            }
            return v
        }
    }

    /**
     * Built with the switch layout. Row 0 is an on/off switch for notifications and row 1 shows
     * NotificationSettings.statusText with the switch hidden.
     */
    private inner class NotificationAdapter(context: Context, layoutResId: Int, items: Array<String>) :
        BaseSettingAdapter(context, layoutResId, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)

            // If the row lacks the title, the subtitle or the switch, it is returned exactly as
            // the base adapter bound it.
            val title = view.findViewById<TextView?>(R.id.textViewTitle) ?: return view

            val subTitle: TextView = view.findViewById(R.id.textViewSubTitle) ?: return view

            val switch = view.findViewById<Switch?>(R.id.switchView) ?: return view

            title.text = getItem(position) as CharSequence

            if (position == 0) {
                subTitle.visibility = View.GONE
                switch.visibility = View.VISIBLE

                // The switch shows on only when the permission is granted and the stored setting
                // is enabled. For example, enabled with the permission revoked shows off.
                val checked = NotificationSettings.getInstance().isPermissionGranted
                    && NotificationSettings.getInstance().isEnabled()

                // The listener is detached before isChecked is set, so restoring the state does
                // not call setEnabled. This also replaces any listener left by an earlier bind of
                // a recycled view.
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = checked
                switch.setOnCheckedChangeListener(
                    OnCheckedChangeListener { buttonView, isChecked ->
                        onSwitchChanged(switch, this, this@SettingAdapter, buttonView, isChecked)
                    }
                )
            } else if (position == 1) {
                subTitle.visibility = View.VISIBLE
                switch.visibility = View.GONE
                subTitle.text = NotificationSettings.getInstance().statusText
            }
            return view
        }

        /**
         * Turning off, or turning on with the permission granted, is saved with setEnabled.
         * Turning on without the permission puts the switch back to off while no listener is
         * attached, so nothing is saved. It then installs a listener that goes to
         * onCheckedChanged, shows a toast and calls openNotificationSettings when mContext is an
         * Activity.
         */
        private fun onSwitchChanged(
            switch: Switch,
            adapter: NotificationAdapter,
            outer: SettingAdapter,
            buttonView: CompoundButton?, isChecked: Boolean
        ) {
            if (!isChecked || NotificationSettings.getInstance().isPermissionGranted) {
                NotificationSettings.getInstance().setEnabled(isChecked)
                return
            }

            switch.setOnCheckedChangeListener(null)
            switch.isChecked = false
            switch.setOnCheckedChangeListener(
                OnCheckedChangeListener { buttonView, isChecked ->
                    adapter.onCheckedChanged(buttonView, isChecked)
                }
            )

            ToastUtils.showToast("Need notification permission!")
            val activity = outer.mContext as? Activity
            if (activity != null) NotificationSettings.openNotificationSettings(activity)
        }

        /**
         * Uses the same gate as onSwitchChanged, but it resets the switch while its listener is
         * still attached. The reset therefore fires this method again with isChecked false, which
         * saves setEnabled(false). The next getView of row 0 puts onSwitchChanged back.
         */
        private fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (!isChecked || NotificationSettings.getInstance().isPermissionGranted) {
                NotificationSettings.getInstance().setEnabled(isChecked)
                return
            }

            buttonView.isChecked = false

            ToastUtils.showToast("Need notification permission!")
            val activity = mContext as? Activity
            if (activity != null) NotificationSettings.openNotificationSettings(activity)
        }
    }

    /**
     * Extends TemplateAdapter directly; a recycled view without textViewTitle is replaced by a
     * fresh row. The title is fixed and the item string becomes the always-visible
     * subtitle.
     */
    private inner class IcpAdapter(context: Context, layoutResId: Int, items: Array<String>) :
        TemplateAdapter(context, layoutResId, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(
                position,
                if (convertView?.findViewById<TextView?>(R.id.textViewTitle) == null)
                    null
                else
                    convertView, parent
            )

            val title = view.findViewById<TextView?>(R.id.textViewTitle)
            val subTitle = view.findViewById<TextView?>(R.id.textViewSubTitle)
            if (title != null && subTitle != null) {
                title.text = "ICP备案号"
                subTitle.text = getItem(position) as CharSequence
                subTitle.visibility = View.VISIBLE
            }
            return view
        }
    }

    /**
     * Null until setHeaderClickListener is called; header taps do nothing while it is null.
     */
    private var headerClickListener: OnHeaderClickListener? = null

    /**
     * Each section adapter is built once from string resources, and its array fixes the section's
     * row count and titles.
     */
    private val memberItem: MemberAdapter = MemberAdapter(
        mContext, arrayOf(mContext.getString(R.string.main_item_member))
    )
    private val greetingItem: GreetingAdapter = GreetingAdapter(
        mContext,
        arrayOf(
            mContext.getString(R.string.main_item_greeting),
            mContext.getString(R.string.main_item_greeting2)
        )
    )
    /**
     * accountItem and aboutItem use BaseSettingAdapter unchanged, so their rows show titles only.
     */
    private val accountItem: BaseSettingAdapter = BaseSettingAdapter(
        mContext, arrayOf<String>(
            mContext.getString(R.string.main_item_account),
            mContext.getString(R.string.main_item_advice),
            mContext.getString(R.string.main_item_cache)
        )
    )
    /**
     * Only this section passes the switch layout, which turns on switchLayout in
     * BaseSettingAdapter.
     */
    private val notificationItem: NotificationAdapter = NotificationAdapter(
        mContext, R.layout.item_setting_switch, arrayOf(
            mContext.getString(R.string.main_item_notification),
            mContext.getString(R.string.main_item_notification_setting)
        )
    )
    private val aboutItem: BaseSettingAdapter = BaseSettingAdapter(
        mContext, arrayOf<String>(
            mContext.getString(R.string.main_item_about), mContext.getString(R.string.main_item_lib)
        )
    )

    private val icpItem: IcpAdapter = IcpAdapter(
        mContext, R.layout.item_setting, arrayOf(mContext.getString(R.string.main_item_icp))
    )

    /**
     * Registers each section adapter under its key from the companion object, in this order.
     */
    init {
        addSection(SECTION_MEMBER, memberItem)
        addSection(SECTION_DATA, greetingItem)
        addSection(SECTION_MINE, accountItem)
        addSection(SECTION_REMIND, notificationItem)
        addSection(SECTION_ABOUT, aboutItem)
        addSection(SECTION_ICP, icpItem)
    }

    /**
     * data is cast to String?, so any other type throws ClassCastException. The view itself comes
     * from createItemView.
     */
    override fun createHeaderView(
        section: String?, position: Int, data: Any?,
        convertView: View?, parent: ViewGroup?
    ): View? {
        return createItemView(section, position, data as String?, convertView, parent)
    }

    protected fun createItemView(
        section: String?, position: Int, data: String?, convertView: View?,
        parent: ViewGroup?
    ): View {
        // Position 0 gets the user header and every other position gets the multiline layout. The
        // tag is set right after inflating, so an untagged convertView or one from the other
        // layout fails the check and a new view is inflated.
        if (position == 0) {
            var v = convertView
            if (v == null || (v.tag != 11)) {
                v = View.inflate(mContext, R.layout.item_header, null)
                v.tag = 11
            }
            // The header is rebound on every call, so a reused header shows the current login
            // state.
            bindHeader(v!!)
            return v
        } else {
            var v = convertView
            if (v == null || v.tag != 22) {
                v = View.inflate(mContext, R.layout.item_setting_multiline, null)
                v.tag = 22
            }
            // Multiline views are returned without using section or data.
            return v!!
        }
    }

    /**
     * Logged in (non-null currentUserId): shows the avatar, the user name and a visible more
     * button that leads to onHeaderClick. Logged out: clears the icon and the initial, shows
     * header_not_logon and hides the button.
     */
    private fun bindHeader(view: View) {
        val icon = view.findViewById<ImageView?>(R.id.imageViewIcon)
        val title = view.findViewById<TextView?>(R.id.textViewInitial)
        val nickName = view.findViewById<TextView?>(R.id.textViewNickName)
        val btn = view.findViewById<TextView?>(R.id.textViewMore)

        val userManager = DcsUserManager.instance
        val userId = userManager.currentUserId
        if (userId != null) {
            val avatar = userManager.currentAvatar
            icon?.setImageBitmap(avatar)
            nickName?.text = userManager.currentUserName
            // without an avatar, show the first letter of the user name instead
            title?.text = if (avatar == null)
                // For example, a name of "  wren" trims to "wren" and shows "w". A null or blank
                // name shows nothing.
                userManager.currentUserName?.trim()?.firstOrNull()?.toString()
            else
                null
            btn?.visibility = View.VISIBLE
            // A new listener is set on every bind and replaces the previous one.
            btn?.setOnClickListener(View.OnClickListener { v: View? ->
                onHeaderClick(v)
            })
        } else {
            btn?.visibility = View.GONE
            icon?.setImageBitmap(null)
            nickName?.text = mContext.getString(R.string.header_not_logon)
            title?.text = null
        }
    }

    private fun onHeaderClick(v: View?) {
        headerClickListener?.onHeaderClick()
    }

    /**
     * Stores the greeting and redraws the list so that GreetingAdapter's rows pick it up. Passing
     * null hides both greeting subtitles.
     */
    fun updateGreeting(greeting: String?) {
        greetingItem.setGreeting(greeting)
        notifyDataSetChanged()
    }

    interface OnHeaderClickListener {
        fun onHeaderClick()
    }

    fun setHeaderClickListener(headerClickListener: OnHeaderClickListener?) {
        this.headerClickListener = headerClickListener
    }

    /**
     * These are the section keys passed to addSection.
     */
    companion object {
        private const val SECTION_MEMBER = "sub_member"
        private const val SECTION_DATA = "sub_data"
        private const val SECTION_MINE = "sub_mine"
        private const val SECTION_REMIND = "sub_remind"
        private const val SECTION_ABOUT = "sub_about"
        private const val SECTION_ICP = "sub_icp"
    }
}
