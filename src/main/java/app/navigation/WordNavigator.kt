package app.navigation

import android.app.Activity
import android.content.Intent
import app.quiz.result.StudyItem
import app.ui.util.TagDataStore
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.managers.plan.DayOf
import com.ou.wordtree.managers.plan.Plan
import com.ou.wordtree.root.learn.detail.DetailActivity
import com.ou.wordtree.root.plan.DayOfWordsActivity
import com.ou.wordtree.root.quicklearn.card.CardActivity
import com.ou.wordtree.util.SettingManager

/**
 * 单词导航工具类
 */
object WordNavigator {

    /**
     * 打开 DayOfWordsActivity
     *
     * @param fromActivity 发起跳转的 Activity
     * @param plan 计划对象
     * @param dayOf 天数对象
     */
    @JvmStatic
    fun openDayOfWords(
        fromActivity: Activity,
        plan: Plan,
        dayOf: DayOf
    ) {
        // Plan and DayOf travel through TagDataStore, not the Intent, so they must be stored
        // before startActivity; the key strings are what the opened screen reads.
        val intent = Intent(fromActivity, DayOfWordsActivity::class.java)
        TagDataStore.instance.put("KEY_PLAN", plan)
        TagDataStore.instance.put("KEY_DAYOF", dayOf)
        fromActivity.startActivity(intent)
    }

    /**
     * 打开单词详情/卡片 Activity
     * 
     * @param fromActivity 发起跳转的 Activity
     * @param words 所有单词列表
     * @param index 初始显示的单词索引
     * @param plan 可选的计划对象
     * @param dayOf 可选的天数对象
     * @param cardMode 是否使用卡片模式，true 使用 CardActivity，false 使用 DetailActivity
     */
    @JvmStatic
    fun openWordCards(
        fromActivity: Activity,
        words: List<StudyItem>,
        index: Int = 0,
        plan: Plan? = null,
        dayOf: DayOf? = null,
        cardMode: Boolean = SettingManager.getInstance().planQuickLearn
    ) {
        // The default for cardMode is read from SettingManager on every call, so a changed setting
        // applies to the next call.
        val targetActivity = if (cardMode) {
            CardActivity::class.java
        } else {
            DetailActivity::class.java
        }

        val intent = Intent(fromActivity, targetActivity)
		// Words travel as an id array; index is passed as given and is not range-checked here.
		intent.putExtra("KeyWord_Ids_Array",
						WordManager.toIdArray(words))
        intent.putExtra("KeyInit_Word_index", index)

        // Only non-null values are written, so an omitted plan or dayOf leaves any earlier entry
        // under that key in place.
        plan?.let { TagDataStore.instance.put("KEY_PLAN", it) }
        dayOf?.let { TagDataStore.instance.put("KEY_DAYOF", it) }

        fromActivity.startActivity(intent)
    }
}
