/*
 * Drives the home screen: it shows the current book's counts and today's plan summary, and routes
 * taps to the learning, plan, notice and store screens. Data comes from the current book in
 * BookManager's profile cache, word counts from WordManager, and the plan and day resolved by
 * PlanLookup. The view binding exists only between onCreateView and onDestroyView, and every view
 * update goes through it. onCreateView must fill the store button and label lists before either
 * store list is shown. onStart refreshes stats and installs the link handler, and onStop replaces
 * that handler with a no-op.
 */
package app.home

import com.ou.wordtree.R
import app.sandbox.SandboxManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.ads.AdHost
import app.ads.AdManager
import app.bindings.HomeBinding
import app.ebook.EWordSearchAddNavigator
import app.ext.daysBetween
import app.ext.setGoneOrVisible
import app.legacy.BookManager
import app.link.LinkManager
import app.navigation.CreatePlanLauncher
import app.navigation.DayOfsLauncher
import app.navigation.WordNavigator
import app.quota.LimitChecker
import app.ui.util.NotificationCenter
import app.util2.DeviceInfo
import app.util2.LocaleUtils
import app.util2.ViewAnimator
import com.ou.android.debug.DebugFlags
import com.ou.wordtree.common.BaseActivity
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.plan.DayOf
import com.ou.wordtree.managers.plan.Plan
import com.ou.wordtree.managers.servercfg.AppCfgManager
import com.ou.wordtree.root.challenge.ChallengeActivity
import com.ou.wordtree.root.learn.UnitListActivity
import com.ou.wordtree.root.quicklearn.QuickLearnUnitsActivity
import com.ou.wordtree.root.test.TestActivity
import com.ou.wordtree.util.MarketUtils
import com.ou.wordtree.util.SettingManager
import com.ou.wordtree.common.BaseFragment
import java.util.Date

class HomeFragment : BaseFragment(), NotificationCenter.Observer {

    /**
     * Set in onCreateView and cleared in onDestroyView; updateNotice and refreshAppConfig return
     * early when it is null, while updateStats and the ad host use requireNotNull and throw
     * instead.
     */
    private var binding: HomeBinding? = null
    /**
     * Index i here matches the Int tag stored on storeButtons[i], and onStoreClick reads this list
     * by that tag, so it must stay in the order the buttons were tagged.
     */
    private val entries: MutableList<AppEntry> = mutableListOf()
    /**
     * Parallel to storeLabels: the same index is one store slot, and onCreateView fills both lists
     * with four views each.
     */
    private val storeButtons: MutableList<Button> = mutableListOf()
    private val storeLabels: MutableList<TextView> = mutableListOf()

    /**
     * The host resolves the container id and root view only when AdManager asks, so getHostView
     * throws if it is called after onDestroyView has cleared binding.
     */
    private val bannerHolder = AdManager(object : AdHost {
        override fun getAdContainerId(): Int = R.id.adLayout

        override fun getHostView(): ViewGroup = requireNotNull(binding).root
    })

    private val onStartStudyClick = View.OnClickListener { onStudyClick(it) }

    private val onEnterPlan = View.OnClickListener { openPlan(it) }

    /**
     * Returns without doing anything when the activity is locked or no book is selected;
     * PlanLookup is queried twice, and each query resolves the plan again from scratch.
     */
    private fun openPlan(view: View) {
        val activity = this.activity as BaseActivity?
        if (activity!!.isLockActivity()) return

        if (BookManager.getUserProfileCache().currentBook == null) return
        val plan = PlanLookup.getCurrentPlan()
        val day = PlanLookup.getCurrentDay()
        // Routing order: a day matching today opens that day's words. A plan with no matching day
        // opens the day list. No plan at all opens plan creation, or the add-words search when
        // shouldShowPaywall holds.
        if (plan != null && day != null) {
            WordNavigator.openDayOfWords(requireActivity(), plan, day)
        } else if (plan != null) {
            DayOfsLauncher.startDayOfs(requireActivity(), plan)
        } else {
            // The book is read again here, and the method returns if it has no id, because plan
            // creation needs that id.
            val bookId = BookManager.getUserProfileCache().currentBook?.id ?: return
            if (shouldShowPaywall()) {
                if (context != null) {
                    EWordSearchAddNavigator.start(requireActivity())
                }
            } else {
                CreatePlanLauncher.startCreatePlan(requireActivity(), bookId)
            }
        }
    }

    /**
     * Shared by the four module buttons wired in onCreateView; onModuleClick tells them apart by
     * view id.
     */
    private val onModuelClick = View.OnClickListener { onModuleClick(it) }
    private val onClickStoreButton = View.OnClickListener { onStoreClick(it) }

    /**
     * Holds only when the current book is the user's own e-book and WordManager has no visible
     * words yet (the add-words search opens instead). With no book this is false.
     */
    private fun shouldShowPaywall(): Boolean {
        val book = BookManager.getUserProfileCache().currentBook ?: return false
        if (!book.isUserBook) return false
        val wordManager = WordManager.getInstance()
        return wordManager.getVisibleWords().size == 0
    }

    /**
     * Called through the LinkManager handler set in refreshAppConfig; listeners are rebound on
     * each call so clicks use the latest title and url.
     */
    private fun updateNotice(
        linkManager: LinkManager,
        linkTitle: String?,
        linkUrl: String?
    ) {
        val binding = this.binding ?: return
        // noticeText is nullable in the binding; without it the method returns before touching the
        // banner or any listener.
        val noticeText = binding.noticeText ?: return

        noticeText.text = linkTitle
        // Scrolls and passes false only when both strings exist and linkManager.isVisible is
        // false; after onNoticeClose sets isVisible to true, later calls take the else branch and
        // pass true.
        if (linkTitle != null && linkUrl != null && !linkManager.isVisible) {
            binding.noticeBanner.setGoneOrVisible(false)
            noticeText.startScroll()
        } else {
            noticeText.stopScroll()
            binding.noticeBanner.setGoneOrVisible(true)
        }

        noticeText.setOnClickListener { onNoticeClick(linkTitle, linkUrl, linkManager, it) }

        binding.btnCloseNotice.setOnClickListener { onNoticeClose(binding, linkManager, it) }
    }

    /**
     * With a null title or url the click does nothing, even though the text stays clickable.
     */
    private fun onNoticeClick(linkTitle: String?, linkUrl: String?, linkManager: LinkManager, view: View) {
        if (linkTitle != null && linkUrl != null) {
            linkManager.openLink(requireActivity(), linkUrl)
        }
    }

    /**
     * Setting isVisible also affects later updateNotice calls, as traced there, and not only the
     * current banner.
     */
    private fun onNoticeClose(binding: HomeBinding, linkManager: LinkManager, view: View) {
        binding.noticeBanner.setGoneOrVisible(true)
        linkManager.isVisible = true
    }

    /**
     * Four entries fill four buttons, so every slot is shown; a slot whose index is not below
     * entries.size would be hidden, label and button alike.
     */
    private fun showHuaweiApps() {
        entries.clear()
        entries.add(AppEntry("TOEIC", "com.or.toeic.vocabulary.huawei", R.drawable.app_toeic))
        entries.add(AppEntry("托福", "com.or.toefl.vocabulary.huawei", R.drawable.app_toefl))
        entries.add(AppEntry("GRE", "com.or.gre.vocabulary.huawei", R.drawable.app_gre))
        entries.add(AppEntry("速词", "com.ou.speedword", R.drawable.app_speedword))
        for (i in storeButtons.indices) {
            if (entries.size > i) {
                storeButtons[i].setBackgroundResource(entries[i].icon)
                storeLabels[i].text = entries[i].name
                storeButtons[i].setOnClickListener(onClickStoreButton)
                // The tag is the entry index that onStoreClick parses back to pick the package.
                storeButtons[i].tag = i
            } else {
                storeLabels[i].visibility = View.GONE
                storeButtons[i].visibility = View.GONE
            }
        }
        binding?.otherAppsLayout?.visibility = View.VISIBLE
        binding?.otherAppsPlaceholder?.visibility = View.GONE
        binding?.otherAppsList?.visibility = View.VISIBLE
    }

    /**
     * Same slot binding as showHuaweiApps, but which four entries are used depends on
     * LocaleUtils.isSimplifiedChinese.
     */
    private fun showStoreApps() {
        entries.clear()
        if (LocaleUtils.isSimplifiedChinese()) {
            entries.add(AppEntry("TOEIC", "com.or.toeic.vocabulary", R.drawable.app_toeic))
            entries.add(AppEntry("托福", "com.or.toefl.vocabulary", R.drawable.app_toefl))
            entries.add(AppEntry("GRE", "com.or.gre.vocabulary", R.drawable.app_gre))
            entries.add(AppEntry("速词", "com.ou.speedword", R.drawable.app_speedword))
        } else {
            entries.add(AppEntry("多益", "com.or.toeic.vocabulary", R.drawable.app_toeic))
            entries.add(AppEntry("GEPT", "com.or.gept.chuji.vocabulary", R.drawable.app_gept))
            entries.add(AppEntry("指考", "com.or.zhikao123.vocabulary", R.drawable.app_zhikao))
            entries.add(AppEntry("速詞", "com.ou.speedword", R.drawable.app_speedword))
        }
        for (i in storeButtons.indices) {
            if (entries.size > i) {
                storeButtons[i].setBackgroundResource(entries[i].icon)
                storeLabels[i].text = entries[i].name
                storeButtons[i].setOnClickListener(onClickStoreButton)
                storeButtons[i].tag = i
            } else {
                storeLabels[i].visibility = View.GONE
                storeButtons[i].visibility = View.GONE
            }
        }
        binding?.otherAppsLayout?.visibility = View.VISIBLE
        binding?.otherAppsPlaceholder?.visibility = View.GONE
        binding?.otherAppsList?.visibility = View.VISIBLE
    }

    /**
     * Runs from onStart and onPageShown; requireNotNull throws if either runs while the view is
     * destroyed.
     */
    private fun updateStats() {
        val book = BookManager.getUserProfileCache().currentBook
        val binding = requireNotNull(this.binding)

        if (book != null) {
            val manager = WordManager.getInstance()
            val tagCount = manager.getWordsWithTag().size
            val forgottenWordCount = manager.getWordsWithScore().size
            val unlearnedCount = manager.getMistakenUnlearnedWords().size
            // The mistake figure is the sum of both lists, e.g. 3 scored words plus 5 mistaken
            // unlearned words animates to 8.
            val totalUnlearnedCount = forgottenWordCount + unlearnedCount

            binding.bookTitle.text = book.title
            // Null learn or review counts on the book are shown as 0.
            binding.learnCountText.text = getString(R.string.home_learn_count, book.learnCount ?: 0)
            binding.reviewCountText.text = getString(R.string.home_review_count, book.reviewCount ?: 0)
            ViewAnimator.animateCount(binding.tagCountText, tagCount)
            ViewAnimator.animateCount(binding.mistakeCountText, totalUnlearnedCount)
            // The module buttons are enabled only while a book is selected; with none they are
            // disabled and all counts read "0".
            binding.btnQuickLearn.isEnabled = true
            binding.btnLearn.isEnabled = true
            binding.btnTest.isEnabled = true
            binding.btnChallenge.isEnabled = true
        } else {
            binding.bookTitle.text = getString(R.string.home_no_book)
            binding.learnCountText.text = "0"
            binding.reviewCountText.text = "0"
            binding.tagCountText.text = "0"
            binding.mistakeCountText.text = "0"
            binding.btnQuickLearn.isEnabled = false
            binding.btnLearn.isEnabled = false
            binding.btnTest.isEnabled = false
            binding.btnChallenge.isEnabled = false
        }
        val cfgUtil = SettingManager.getInstance()
        if (cfgUtil.enableCurve) {
            binding.noCurveLayout.visibility = View.GONE
            binding.curveLayout.visibility = View.VISIBLE
        } else {
            binding.noCurveLayout.visibility = View.VISIBLE
            binding.curveLayout.visibility = View.GONE
        }
        // Plan text is only rewritten when the curve layout is enabled; otherwise it keeps
        // whatever it last showed.
        if (cfgUtil.enableCurve) {
            val plan = PlanLookup.getCurrentPlan()
            if (plan != null) {
                val day = PlanLookup.getCurrentDay()
                // Zero when no day matches today, which switches the text to the plan overview.
                val wordCount = day?.let { plan.getWordsFor(it, null).size } ?: 0
                if (wordCount > 0) {
                    binding.planTitle.text = getString(R.string.home_plan_today)
                    // The day shown is dayDiff plus 1, with a null dayDiff counting as 0, so a
                    // dayDiff of 2 shows day 3.
                    binding.planDesc.text = getString(R.string.home_plan_today_desc,
                        (plan.dayDiff ?: 0) + 1, wordCount)
                } else {
                    binding.planTitle.text = getString(R.string.home_plan_overview)
                    binding.planDesc.text = getString(R.string.home_plan_overview_desc, plan.dayOfs.size,
                        plan.unitWordIds?.size ?: 0)
                }
                binding.startStudyLabel.text = getString(R.string.home_start_study)
                binding.btnStartStudy.visibility = View.VISIBLE
            } else {
                binding.startStudyLabel.text = getString(R.string.home_start_study)
                binding.planTitle.text = getString(R.string.home_plan_create)
                binding.planDesc.text = getString(R.string.home_plan_create_desc)
                // Without a plan the start button is hidden, and planTitle opens plan creation
                // through openPlan instead.
                binding.btnStartStudy.visibility = View.GONE
            }
        }
    }

    /**
     * The paywall check runs before the id lookup, so when it holds every module button opens the
     * add-words search. Ids not in the list give no intent and the click does nothing.
     */
    private fun onModuleClick(view: View) {
        val activity = this.activity as BaseActivity?
        if (activity!!.isLockActivity()) return
        if (shouldShowPaywall()) {
            if (context != null) {
                EWordSearchAddNavigator.start(requireActivity())
            }
            return
        }
        val intent: Intent? = when (view.id) {
            R.id.modBtn1 -> Intent(context, ChallengeActivity::class.java)
            R.id.modBtn2 -> Intent(context, UnitListActivity::class.java)
            R.id.modBtn3 -> Intent(context, QuickLearnUnitsActivity::class.java)
            R.id.modBtn4 -> Intent(context, TestActivity::class.java)
            else -> null
        }

        intent?.let { requireActivity().startActivity(it) }
    }

    private fun onStoreClick(view: View) {
        // The tag holds the Int index set in showHuaweiApps or showStoreApps; only tagged buttons
        // get this listener.
        val index = view.tag.toString().toInt()
        val packageName = entries[index].packageName
        // The market package passed to MarketUtils follows the same flag and device checks that
        // chose the entry list in onCreateView.
        if (DebugFlags.isProfiling() && DeviceInfo.isHuawei()) {
            MarketUtils.openMarket(activity, packageName, "com.huawei.appmarket")
        } else if (DebugFlags.isDebugBuild()) {
            MarketUtils.openMarket(activity, packageName, "com.android.vending")
        } else {
            MarketUtils.openMarket(activity, packageName, "com.android.vending")
        }
    }

    /**
     * Opens the day list only when a plan exists; a locked activity, no book or no plan all return
     * silently.
     */
    private fun onStudyClick(view: View) {
        val activity = this.activity as BaseActivity?
        if (activity!!.isLockActivity()) return

        if (BookManager.getUserProfileCache().currentBook == null) return
        val plan = PlanLookup.getCurrentPlan()
        if (plan != null) {
            DayOfsLauncher.startDayOfs(requireActivity(), plan)
        }
    }

    /**
     * Does nothing without a view. The order is: request server configs, refresh the instruction,
     * install the handler that feeds updateNotice, then check the reward.
     */
    fun refreshAppConfig() {
        if (binding == null) return
        AppCfgManager.getInstance().refreshServerConfigs()
        val linkMgr = LinkManager.instance
        linkMgr.refreshInstruction()
        // The handler receives untyped arguments, which are cast to nullable strings before
        // reaching updateNotice.
        linkMgr.setHandler { linkTitle, linkUrl ->
            updateNotice(
                linkMgr,
                linkTitle as String?,
                linkUrl as String?
            )
        }
        linkMgr.checkReward()
    }

    /**
     * Members (isNotMember false) release the banner each time the page is shown.
     */
    override fun onPageShown() {
        super.onPageShown()
        updateStats()
        val limitChecker = LimitChecker.getInstance()
        if (!limitChecker.isNotMember) {
            bannerHolder.release()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View {
        super.onCreateView(inflater, parent, state)
        // Inflated with attachToRoot false, because the fragment returns the root for the
        // framework to attach.
        binding = HomeBinding.inflate(inflater, parent, false)
        val root = requireNotNull(binding).root
        val binding = requireNotNull(this.binding)

        binding.btnQuickLearn.setOnClickListener(onModuelClick)
        binding.btnLearn.setOnClickListener(onModuelClick)
        binding.btnTest.setOnClickListener(onModuelClick)
        binding.btnChallenge.setOnClickListener(onModuelClick)

        // Cleared first so a recreated view does not append its buttons after those of a destroyed
        // view.
        storeButtons.clear()
        storeButtons.add(binding.btnOtherApp1)
        storeButtons.add(binding.btnOtherApp2)
        storeButtons.add(binding.btnOtherApp3)
        storeButtons.add(binding.btnOtherApp4)

        storeLabels.clear()
        storeLabels.add(binding.otherAppLabel1)
        storeLabels.add(binding.otherAppLabel2)
        storeLabels.add(binding.otherAppLabel3)
        storeLabels.add(binding.otherAppLabel4)

        binding.btnStartStudy.setOnClickListener(onStartStudyClick)
        binding.planTitle.setOnClickListener(onEnterPlan)

        // The store section is filled only under the profiling-plus-device check or in debug
        // builds; otherwise it is hidden.
        if (DebugFlags.isProfiling() && DeviceInfo.isHuawei()) {
            showHuaweiApps()
        } else if (DebugFlags.isDebugBuild()) {
            showStoreApps()
        } else {
            this.binding?.otherAppsLayout?.visibility = View.GONE
        }

        // Registered once per created view and removed in onDestroyView, which keeps registrations
        // from piling up across view recreation.
        NotificationCenter.getInstance().addObserver("Subscribe.SubscriptionInfo_Changed_with_sync_finished", this)
        NotificationCenter.getInstance().addObserver("app_cfg_updated_from_server", this)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers are removed before binding is cleared, so notifications stop reaching the view
        // first.
        NotificationCenter.getInstance().removeObserverFromAllTypes(this)
        binding = null
    }

    /**
     * A subscription change releases the banner for members, matching onPageShown, and a server
     * config update refreshes the instruction text.
     */
    override fun onNotified(type: String, args: Any?) {
        if ("Subscribe.SubscriptionInfo_Changed_with_sync_finished" == type) {
            val limitChecker = LimitChecker.getInstance()
            if (!limitChecker.isNotMember) {
                bannerHolder.release()
            }
        } else if (type == "app_cfg_updated_from_server") {
            val linkMgr = LinkManager.instance
            linkMgr.refreshInstruction()
        }
    }

    /**
     * Stats are refreshed first; in debug builds non-members request the home ad, and
     * refreshAppConfig runs last to reinstall the handler that onStop cleared.
     */
    override fun onStart() {
        super.onStart()
        updateStats()
        if (DebugFlags.isDebugBuild()) {
            val limitChecker = LimitChecker.getInstance()
            if (limitChecker.isNotMember) {
                bannerHolder.getAdView(AdManager.AdPosition.onHome)
            }
        }
        refreshAppConfig()
    }

    override fun onStop() {
        super.onStop()
        // The handler set in refreshAppConfig is replaced so the link manager no longer reaches this
        // fragment. onStart sets it again.
        LinkManager.instance.setHandler { _, _ -> }
    }

    /**
     * icon is a drawable resource id used as the store button background.
     */
    private class AppEntry(val name: String, val packageName: String, val icon: Int)

    /**
     * Both lookups are stateless and read only singletons, so every call recomputes the plan from
     * the current book.
     */
    companion object PlanLookup {
        // Day of the current plan that matches the days elapsed since its start date
        private fun getCurrentDay(): DayOf? {
            val plan = getCurrentPlan()
            val startDate = plan?.startDate ?: return null
            val currentDay = startDate.daysBetween(Date())
            // Returns null when no dayOf has a dayIndex equal to the elapsed-day count, for
            // example once that count goes past the plan's last day.
            return plan.dayOfs.firstOrNull { it.dayIndex == currentDay }
        }

        // Plan of the current book, looked up by book id when the active plan belongs to another book
        private fun getCurrentPlan(): Plan? {
            val currentBookId = BookManager.getUserProfileCache().currentBook?.id ?: return null
            val manager = SandboxManager.getManager()
            val plan = manager.getCurrentPlan()
            // The sandbox's active plan is used only when its unitId matches the current book id;
            // otherwise the plan is searched by that id.
            if (plan != null && plan.unitId == currentBookId) {
                return plan
            }
            return SandboxManager.findPlanById(currentBookId)
        }
    }
}
