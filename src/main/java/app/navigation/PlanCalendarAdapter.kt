/*
 * Binds one calendar row for each DayOf of the plan set through bindPlan. Each row shows the day
 * title, its date label, the number of new and review words, and how many of each are already
 * learned. Counts come from the plan's word lists for that day, mapped to word ids so that
 * completed words are matched against the day's own words. The plan must be set before rows bind;
 * without it all counts are zero and the date label is null.
 */
package app.navigation

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ext.daysBetween
import app.ext.setInvisibleOrVisible
import app.ext.toLinkedSet
import dao.BookWords
import app.quota.LimitChecker
import app.util2.ColorUtils
import app.util2.DisplayUtils
import com.ou.android.customui.CircleGraphView
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.plan.DayOf
import com.ou.wordtree.managers.plan.Plan
import java.util.Date
import ui.base.BaseListAdapter
import ui.base.BaseViewHolder

class PlanCalendarAdapter(context: Context, layoutId: Int, datas: List<*>): BaseListAdapter<PlanCalendarAdapter.PlanDayViewHolder>(context, layoutId, datas) {
    class PlanDayViewHolder(view: View): BaseViewHolder(view){
        val txtDayLabel = view.findViewById<TextView>(R.id.txt_title)
        val txtNoteLabel = view.findViewById<TextView>(R.id.txt_subtitle)

        val txtStudyCount = view.findViewById<TextView>(R.id.txt_study_count)
        val txtReviewCount = view.findViewById<TextView>(R.id.txt_review_count)

        val panelStudy = view.findViewById<View>(R.id.panel_study)
        val panelReview = view.findViewById<View>(R.id.panel_review)

        val statusView = view.findViewById<View>(R.id.status)

        val studyGraphView = view.findViewById<CircleGraphView>(R.id.cir_graph_study)
        val reviewGraphView = view.findViewById<CircleGraphView>(R.id.cir_graph_review)
    }

    /**
     * Held for every later bindView call; bindPlan does not refresh the list itself.
     */
    private var plan: Plan? = null
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanDayViewHolder {
        return PlanDayViewHolder(createView())
    }

    override fun bindView(holder: PlanDayViewHolder, position: Int) {
        super.bindView(holder, position)

        val h = holder
        val dayOf = getItem(position) as DayOf
        val newWords = plan?.getNewWords(dayOf)
        val learnedWords = plan?.getAllWords(dayOf)

        val studyIds = newWords?.let { it.map { BookWords.getWordId(it) }.toLinkedSet() }
        val reviewIds = learnedWords?.let { it.map { BookWords.getWordId(it) }.toLinkedSet() }
        val studyCount = newWords?.size ?: 0
        val reviewCount = learnedWords?.size ?: 0
        // Only learned words whose id is among the day's words count: with new-word ids {1, 2, 3}
        // and learned ids {2, 5}, completeStudyCount is 1.
        val completeStudyCount = plan?.getNewLearnWords(dayOf)?.filter { studyIds?.contains(BookWords.getWordId(it)) ?: false }?.size ?: 0
        val completeReviewCount = plan?.getLearnWords(dayOf)?.filter { reviewIds?.contains(BookWords.getWordId(it)) ?: false }?.size ?: 0

        // Header
        var label = dayOf.title
        // The limit check gets a 1-based day number, so dayIndex 0 is checked as day 1; a day that
        // fails the check gets a crown after its title.
        if (!LimitChecker.getLazyInstance().checkDayLimit(dayOf.dayIndex + 1, false)){
            label += "👑"
        }
        h.txtDayLabel.setText(label)
        h.txtNoteLabel.setText(plan?.getDateLabel(dayOf))

        // Info
        h.txtStudyCount.setText(TEApplication.appContext.getString(R.string.lbl_study, studyCount))
        h.txtReviewCount.setText(TEApplication.appContext.getString(R.string.lbl_review, reviewCount))
        // Passes true only when the day has no words of that kind.
        h.panelStudy.setInvisibleOrVisible(studyCount == 0)
        h.panelReview.setInvisibleOrVisible(reviewCount == 0)

        h.studyGraphView.setBgColorShow(true)
        h.studyGraphView.setBgColor(ColorUtils.getColor(TEApplication.appContext, R.color.progress_bg))
        h.studyGraphView.setCircleViewStyle(CircleGraphView.CircleStyle.CircleViewStyleRing)
        h.studyGraphView.setRingWidth(3f * DisplayUtils.getDensity(TEApplication.appContext))
        h.studyGraphView.setRing3DWidth(0f * DisplayUtils.getDensity(TEApplication.appContext))
        // The ring total is the day's word count and its single part is the completed count, so
        // the filled share is completed over total; clearParts drops the part added by an earlier
        // bind of this holder before the new one is added.
        h.studyGraphView.setAllCount(studyCount)
        h.studyGraphView.clearParts()
        h.studyGraphView.addPart("study", completeStudyCount, ColorUtils.getColor(TEApplication.appContext, R.color.colorPrimary))
        h.studyGraphView.invalidate()

        h.reviewGraphView.setBgColorShow(true)
        h.reviewGraphView.setBgColor(ColorUtils.getColor(TEApplication.appContext, R.color.progress_bg))
        h.reviewGraphView.setCircleViewStyle(CircleGraphView.CircleStyle.CircleViewStyleRing)
        h.reviewGraphView.setRingWidth(3f * DisplayUtils.getDensity(TEApplication.appContext))
        h.reviewGraphView.setRing3DWidth(0f * DisplayUtils.getDensity(TEApplication.appContext))
        h.reviewGraphView.setAllCount(reviewCount)
        h.reviewGraphView.clearParts()
        h.reviewGraphView.addPart("Review", completeReviewCount, ColorUtils.getColor(TEApplication.appContext, R.color.colorPrimary))
        h.reviewGraphView.invalidate()

        // Every row starts as not started, which also resets a reused holder; only the row whose
        // dayIndex equals the days between the start date and now is marked ongoing, so with a
        // result of 3 the row with dayIndex 3 shows ongoing.
        h.statusView.setBackgroundResource(R.drawable.status_not_started)
        if (plan?.startDate != null){
            val daysFromStart = plan!!.startDate!!.daysBetween(Date())
            if (dayOf.dayIndex == daysFromStart){
                h.statusView.setBackgroundResource(R.drawable.status_ongoing)
            }
        }
    }

    fun bindPlan(plan: Plan?) {
        this.plan = plan;
    }
}
