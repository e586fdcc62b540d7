/*
 * Builds the settings drawer as four fixed sections (member, study, config toggles, about), each
 * served by its own inner BaseAdapter and registered with the composite parent in that order, with
 * one header view per section. Row views are bound from RowItem data plus live state read from
 * singletons such as LimitChecker, SettingManager, ThemeManager and ServerCfgManager. Clicks leave
 * through the single listener as onNavigate with section and row, while switch rows write settings
 * directly and report night-mode and curve changes. listener, viewSupplier and onShow are read
 * only at bind or click time, so they can be assigned after construction.
 */
package com.ou.wordtree.root.main.drawer

import app.adapter.CompositeAdapter
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import com.ou.wordtree.R
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.managers.servercfg.AppCfgManager.AppCfgKey
import com.ou.wordtree.util.SettingManager
import com.ou.wordtree.util.ThemeManager
import databinding.ItemSettingBinding
import app.ui.util.LanguageManager
import settings.SettingSection as Destination
import settings.SettingRow as Row
import settings.RowItem
import app.quota.LimitChecker
import app.quota.RewardCounter
import com.ou.wordtree.managers.servercfg.ServerCfgManager
import app.util2.ColorUtils
import app.util2.ThreadUtils

/**
 * Section order fixes section indexes: index 0 is the member section, the only one whose header
 * can come from viewSupplier.
 */
class SettingIndex(private val context: Context) : CompositeAdapter() {

    /**
     * Callbacks get the section constant together with the row key; of the switch rows, night mode
     * and curve also report their new state here.
     */
    interface Listener {
        fun onNavigate(destination: Destination, row: Row)
        fun onNightModeToggled(enabled: Boolean)
        fun onCurveToggled(enabled: Boolean)
    }

    /**
     * Every call site uses a safe call, so with no listener set, clicks and toggles notify nobody.
     */
    var listener: Listener? = null
    /**
     * Supplies the header for section 0; returning null falls back to the inflated member_setting
     * layout.
     */
    var viewSupplier: (() -> View?)? = null
    /**
     * Invoked each time the section 0 header is created, before viewSupplier is consulted.
     */
    var onShow: (() -> Unit)? = null

    /**
     * Holds each section's destination, row keys and adapter.
     */
    private val rows = mutableListOf<settings.Section>()

    init {
        buildRows()
    }

    private fun buildRows() {
        // Starts from an empty list so it holds exactly the four sections added below.
        rows.clear()

        // 1. Member Section
        val memberRows = listOf(
            RowItem(Row.Member, context.getString(R.string.membership), R.drawable.ic_member)
        )
        // Each Section pairs its destination with the row keys and an adapter over the same
        // RowItem list, so key order matches adapter positions.
        rows.add(settings.Section(Destination.Member, memberRows.map { it.key }, MemberAdapter(context, memberRows)))

        // 2. Study Section
        val studyRows = listOf(
            RowItem(Row.Learn, context.getString(R.string.studying), R.drawable.ic_learn),
            RowItem(Row.Test, context.getString(R.string.test), R.drawable.ic_test),
            RowItem(Row.Review, context.getString(R.string.review), R.drawable.ic_review),
            RowItem(Row.Record, context.getString(R.string.record), R.drawable.ic_record),
            RowItem(Row.Memo, context.getString(R.string.memo), R.drawable.ic_memo),
            RowItem(Row.Favorite, context.getString(R.string.starred), R.drawable.ic_favorite),
            RowItem(Row.DeletedWord, context.getString(R.string.previously_deleted), R.drawable.ic_deleted)
        )
        // Seven rows: adapter positions 0 to 6 map to Learn through DeletedWord in this order, and
        // getItemId returns that position.
        rows.add(settings.Section(Destination.Study, studyRows.map { it.key }, StudyAdapter(context, studyRows)))

        // 3. Config / Toggles Section
        val cfgRows = listOf(
            RowItem(Row.ChangeLanguage, context.getString(R.string.settings_change_language), R.drawable.ic_test),
            RowItem(Row.NightMode, context.getString(R.string.night_mode), R.drawable.ic_night),
            RowItem(Row.SoundEffect, context.getString(R.string.sound_effect), R.drawable.ic_sound),
            RowItem(Row.Curve, context.getString(R.string.curve), R.drawable.ic_computer),
            RowItem(Row.Cache, context.getString(R.string.cache), R.drawable.ic_cache)
        )
        // ToggleAdapter decides per row key whether a switch is shown: NightMode, SoundEffect and
        // Curve get one, while ChangeLanguage and Cache navigate on tap.
        rows.add(settings.Section(Destination.Cfg, cfgRows.map { it.key }, ToggleAdapter(context, cfgRows)))

        // 4. About Section
        val aboutRows = listOf(
            RowItem(Row.Advice, context.getString(R.string.advice), R.drawable.ic_test),
            RowItem(Row.WriteReview, context.getString(R.string.write_review), R.drawable.ic_review),
            RowItem(Row.ShareApp, context.getString(R.string.share_app), R.drawable.ic_share)
        )
        // The loop after this registers the sections in list order, each tagged with
        // destination.toString().
        rows.add(settings.Section(Destination.About, aboutRows.map { it.key }, ShareAppAdapter(context, aboutRows)))

        // Add sections to this CompositeAdapter
        rows.forEach { section ->
            addSection(section.destination.toString(), section.adapter)
        }
    }

    /**
     * sectionData is cast to String? before delegating; a non-null value of another type would
     * throw ClassCastException here.
     */
    override fun createHeaderView(
        sectionTag: String?,
        sectionIndex: Int,
        sectionData: Any?,
        convertView: View?,
        parent: ViewGroup?
    ): View = createView(
        sectionTag,
        sectionIndex,
        sectionData as String?,
        convertView,
        parent
    )

    /**
     * Creates the header view for the specified section.
     * The first section's header is taken from [viewSupplier] when it supplies one.
     *
     * @param sectionTag       Tag of the section.
     * @param sectionIndex     Index of the section.
     * @param sectionData      Section data.
     * @param convertView      Recycled view (not reused).
     * @param parent           Parent view group.
     * @return The header view of the section.
     */
    protected fun createView(
        sectionTag: String?,
        sectionIndex: Int,
        sectionData: String?,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // Only the first section gets the onShow hook and the supplied header; other indexes fall
        // straight through.
        if (sectionIndex == 0) {
            onShow?.invoke()
            val supplied = viewSupplier?.invoke()
            if (supplied != null) return supplied
        }
        // A new view is inflated on every call, ignoring convertView, with no parent attached.
        return android.view.View.inflate(context, R.layout.member_setting, null)
    }

    // ---- Inner adapters ----

    private inner class MemberAdapter(
        private val hostContext: Context,
        private val rows: List<RowItem>
    ) : BaseAdapter() {

        override fun getCount() = rows.size
        override fun getItem(position: Int) = rows[position]
        override fun getItemId(position: Int) = position.toLong()

        /**
         * Reuses convertView when given, so every field below is set on each call to overwrite
         * values left by an earlier binding.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: android.view.View.inflate(hostContext, R.layout.item_setting, null)
            val b = ItemSettingBinding.bind(view)
            val item = getItem(position)
            b.title.text = item.title
            b.icon.setImageResource(item.iconRes)
            b.toggle.visibility = android.view.View.GONE

            // Clearing the tag stops any pending share-text callback aimed at this recycled view,
            // since that callback checks the tag for its own token.
            b.subtitle.setTag(R.id.subtitle, null)
            b.root.setOnClickListener { onMemberClick(it) }

            // Three states: expiry known and member gives a green expiry line; expiry known but
            // not member gives the expired title with a red date; no expiry hides the subtitle and
            // still shows the expired title.
            val limitChecker = LimitChecker.getInstance()
            if (limitChecker.expiryDate != null) {
                if (limitChecker.isMember) {
                    b.title.text = hostContext.getString(R.string.membership)
                    b.subtitle.text = hostContext.getString(R.string.vid_expiry_date, limitChecker.expiryText)
                    b.subtitle.setTextColor(ColorUtils.getColor(hostContext, R.color.main_green))
                } else {
                    b.title.text = hostContext.getString(R.string.membership_expired)
                    b.subtitle.text = hostContext.getString(R.string.expiry_date, limitChecker.expiryText)
                    b.subtitle.setTextColor(ColorUtils.getColor(hostContext, R.color.red))
                }
                b.subtitle.visibility = android.view.View.VISIBLE
            } else {
                b.title.text = hostContext.getString(R.string.membership_expired)
                b.subtitle.text = null
                b.subtitle.visibility = android.view.View.GONE
            }
            return view
        }

        private fun onMemberClick(it: android.view.View) {
            // Navigates with the fixed Member destination and row, whatever the position.
            listener?.onNavigate(Destination.Member, Row.Member)
        }
    }

    private inner class StudyAdapter(
        private val hostContext: Context,
        private val rows: List<RowItem>
    ) : BaseAdapter() {

        override fun getCount() = rows.size
        override fun getItem(position: Int) = rows[position]
        override fun getItemId(position: Int) = position.toLong()

        /**
         * Subtitle and switch are always hidden, so a study row shows only its title and icon.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: android.view.View.inflate(hostContext, R.layout.item_setting, null)
            val b = ItemSettingBinding.bind(view)
            val item = getItem(position)
            b.title.text = item.title
            b.icon.setImageResource(item.iconRes)
            b.subtitle.text = null
            b.subtitle.visibility = android.view.View.GONE
            b.toggle.visibility = android.view.View.GONE

            b.subtitle.setTag(R.id.subtitle, null)
            b.root.setOnClickListener { onStudyClick(item, it) }

            return view
        }

        private fun onStudyClick(item: RowItem, it: android.view.View) {
            // Safe cast: a key that is not a Row makes the click a no-op instead of throwing.
            val rowKey = item.key as? Row ?: return
            listener?.onNavigate(Destination.Study, rowKey)
        }
    }

    private inner class ToggleAdapter(
        private val hostContext: Context,
        private val rows: List<RowItem>
    ) : BaseAdapter() {

        override fun getCount() = rows.size
        override fun getItem(position: Int) = rows[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: android.view.View.inflate(hostContext, R.layout.item_setting, null)
            val b = ItemSettingBinding.bind(view)
            val item = getItem(position)
            // Hard cast: every key in this adapter must be a Row, or binding throws.
            val row = item.key as Row
            b.title.text = item.title
            b.icon.setImageResource(item.iconRes)
            b.subtitle.text = null
            b.subtitle.visibility = android.view.View.GONE
            b.toggle.visibility = android.view.View.GONE
            // Detaching the old listener before isChecked is set keeps a recycled switch from
            // firing the previous row's handler with a stale value.
            b.toggle.setOnCheckedChangeListener(null)

            b.subtitle.setTag(R.id.subtitle, null)
            b.root.setOnClickListener { view ->
                when (row) {
                    // For switch rows, a tap anywhere on the row is forwarded to the switch, whose
                    // checked-change listener does the work; tapping the SoundEffect row flips the
                    // switch, which sets and saves the setting.
                    Row.NightMode, Row.SoundEffect, Row.Curve -> b.toggle.performClick()
                    else -> listener?.onNavigate(Destination.Cfg, row)
                }
            }

            when (row) {
                Row.NightMode -> {
                    // A crown suffix is appended while night mode is locked.
                    b.title.text = item.title + if (AppCfgManager.getInstance().isLockNightMode) "👑" else ""
                    b.toggle.visibility = android.view.View.VISIBLE
                    b.toggle.isChecked = ThemeManager.getInstance().nightMode
                    b.toggle.setOnCheckedChangeListener { buttonView, isChecked -> onNightModeChanged(buttonView, b, isChecked) }
                }
                Row.SoundEffect -> {
                    b.toggle.visibility = android.view.View.VISIBLE
                    b.toggle.isChecked = SettingManager.getInstance().soundEffect
                    b.toggle.setOnCheckedChangeListener { buttonView, isChecked -> onSoundEffectChanged(buttonView, isChecked) }
                }
                Row.Curve -> {
                    b.toggle.visibility = android.view.View.VISIBLE
                    b.toggle.isChecked = SettingManager.getInstance().enableCurve
                    b.toggle.setOnCheckedChangeListener { buttonView, isChecked -> onCurveChanged(buttonView, isChecked) }
                }
                else -> {
                }
            }

            return view
        }

        /**
         * The listener is told at once; only turning night mode on schedules the later access
         * check.
         */
        private fun onNightModeChanged(buttonView: CompoundButton, b: ItemSettingBinding, isChecked: Boolean) {
            // Toggle night mode through listener
            listener?.onNightModeToggled(isChecked)

            // Re-check access shortly after enabling and revert if it is not granted
            if (isChecked) {
                // The binding b is captured, not the position, and 1f is the delay argument
                // ThreadUtils receives.
                ThreadUtils.runDelayed(1f) { resetNightMode(b) }
            }
        }

        private fun resetNightMode(b: ItemSettingBinding) {
            // checkMemberAccess is called with true and null; a false result undoes the switch.
            val grantSuccess = LimitChecker.getInstance().checkMemberAccess(true, null)
            if (!grantSuccess) {
                // The listener is removed first so unchecking here does not re-enter
                // onNightModeChanged and report the change a second time.
                b.toggle.setOnCheckedChangeListener(null)
                b.toggle.isChecked = false
                listener?.onNightModeToggled(false)
                // Rebinding every row reattaches the switch listeners removed above.
                notifyDataSetChanged()
            }
        }

        private fun onSoundEffectChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Toggle sound effect
            SettingManager.getInstance().setSoundEffect(isChecked)
            // Saved on every flip with hostContext, right after the value is set.
            SettingManager.getInstance().saveSettings(hostContext)
        }

        private fun onCurveChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Toggle curve
            SettingManager.getInstance().setEnableCurve(isChecked)
            SettingManager.getInstance().saveSettings(hostContext)
            // Unlike sound effect, curve changes are also reported to the listener, after saving.
            listener?.onCurveToggled(isChecked)
        }
    }

    private inner class ShareAppAdapter(
        private val hostContext: Context,
        private val rows: List<RowItem>
    ) : BaseAdapter() {

        override fun getCount() = rows.size
        override fun getItem(position: Int) = rows[position]
        override fun getItemId(position: Int) = position.toLong()

        /**
         * Subtitle is reset to hidden and empty first; only the ShareApp branch below may show it
         * again.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: android.view.View.inflate(hostContext, R.layout.item_setting, null)
            val b = ItemSettingBinding.bind(view)
            val item = getItem(position)
            // Hard cast, as in ToggleAdapter: every About key must be a Row.
            val row = item.key as Row
            b.title.text = item.title
            b.icon.setImageResource(item.iconRes)
            b.subtitle.text = null
            b.subtitle.visibility = android.view.View.GONE
            b.toggle.visibility = android.view.View.GONE

            b.subtitle.setTag(R.id.subtitle, null)
            b.root.setOnClickListener { onRowClick(row, it) }

            // Advice and WriteReview keep the hidden, empty subtitle set above.
            if (row == Row.ShareApp) {
                if (!LimitChecker.getInstance().isMember) {
                    val serverConfigManager = ServerCfgManager.getInstance()
                    val shareText = serverConfigManager.cachedValue
                    // With a cached value present, that text itself is not shown: a fixed hint
                    // appears only while the WordPronShareApp reward count is 0, so a count of 1
                    // hides it.
                    if (shareText != null) {
                        if (RewardCounter.getInstance().getCount(RewardCounter.RewardType.WordPronShareApp) == 0) {
                            b.subtitle.text = hostContext.getString(R.string.vid_share_app)
                            b.subtitle.setTextColor(ColorUtils.getColor(hostContext, R.color.main_green))
                            b.subtitle.visibility = android.view.View.VISIBLE
                        } else {
                            b.subtitle.text = null
                            b.subtitle.visibility = android.view.View.GONE
                        }
                    } else {
                        // Language index 0 selects the G_WTT key; any other index selects the
                        // G_WTS key.
                        val key = if (LanguageManager.getInstance().savedLanguageIndex == 0) AppCfgKey.G_WTT_ShareApp else AppCfgKey.G_WTS_ShareApp
                        // The callback writes to the binding captured when the request was made,
                        // but only if the view has not been rebound since then.
                        val token = Any()
                        // A fresh object per bind makes the identity check in the callback pass
                        // only for the latest request on this view; a later bind replaces or
                        // clears the tag, and the subtitle stays hidden until the callback runs.
                        b.subtitle.setTag(R.id.subtitle, token)
                        serverConfigManager.requestString(key) { text ->
                            if (b.subtitle.getTag(R.id.subtitle) === token) bindShareText(row, b, text)
                        }
                    }
                } else {
                     // Members get no share hint
                     b.subtitle.text = null
                     b.subtitle.visibility = android.view.View.GONE
                }
            }

            return view
        }

        private fun bindShareText(row: Row, b: ItemSettingBinding, text: String?) {
            // A null result, or any row other than ShareApp, hides the subtitle.
            if (text != null && row == Row.ShareApp) {
                b.subtitle.text = text
                b.subtitle.setTextColor(ColorUtils.getColor(hostContext, R.color.main_green))
                b.subtitle.visibility = android.view.View.VISIBLE
            } else {
                b.subtitle.text = null
                b.subtitle.visibility = android.view.View.GONE
            }
        }

        private fun onRowClick(row: Row, it: android.view.View) {
            // All About rows, ShareApp included, navigate with the About destination and their own
            // row key.
            listener?.onNavigate(Destination.About, row)
        }
    }
}
