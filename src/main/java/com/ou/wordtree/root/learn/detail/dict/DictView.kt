/*
 * A slide-up dictionary panel that looks up typed or tapped text in the local base-word store and
 * shows up to three part-of-speech and meaning rows, or a "Not Found." layout. searchWord hands
 * lookupWord to ThreadUtils as the background task and showResult as its follow-up, and the two
 * share the word and soundAvailable fields. When free quota remains, a lookup registers for
 * sound-loaded notifications, so the pronounce button can appear after binding. Tapping an English
 * word inside a meaning starts a new search. release() unregisters the observer.
 */
package com.ou.wordtree.root.learn.detail.dict

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ads.AdHost
import app.ads.AdManager
import app.bindings.DictBinding
import app.model.sound.SoundData
import app.quiz.result.StudyItem
import app.quota.DailyCounter
import app.quota.LimitChecker
import app.sound3.toStoredTitle
import app.ui.util.NotificationCenter
import app.util2.AnalyticsUtils
import app.util2.ClipboardUtil
import app.util2.ThreadUtils
import app.util2.ToastUtils
import com.ou.android.customui.SlideUpView
import com.ou.android.debug.DebugFlags
import com.ou.wordtree.R
import com.ou.wordtree.managers.WordManager
import com.ou.wordtree.util.HighlightUtils
import com.ou.wordtree.util.NetworkGuard
import java.util.Locale
import word.BaseWordManager
import word.Word

class DictView : SlideUpView, NotificationCenter.Observer {

    interface DictListener : SlideUpView.SlideListener {
        fun onResult(item: StudyItem)
    }

    private lateinit var binding: DictBinding
    /**
     * Decides whether the pronounce button is shown, whether playPronunciation plays, and whether
     * release() frees the word. lookupWord sets it, the not-found and placeholder layouts clear
     * it, and a matching notification sets it.
     */
    private var soundAvailable = false
    /**
     * Set by the most recent lookup and null after a miss. bindWord, copyWord, onNotified,
     * playPronunciation and release all read it.
     */
    private var word: Word? = null
    /**
     * Kept apart from the superclass listener so that searchOnline can call onResult with an
     * online result.
     */
    private var dictListener: DictListener? = null

    constructor(context: Context) : super(context) { initBinding(context) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initBinding(context) }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initBinding(context) }

    // ===== 查询流程 =====

    private fun truncateAtQuote(s: String): String {
        // Cuts the text at its first apostrophe. For example, "don't" becomes "don", and text with
        // no apostrophe comes back unchanged.
        val idx = s.indexOf("'")
        return if (idx != -1) s.substring(0, idx) else s
    }

    private fun initBinding(context: Context) {
        // Passing true attaches the inflated layout directly to this view.
        binding = DictBinding.inflate(LayoutInflater.from(context), this, true)
        binding.btnOnlineSearch.setVisibility(GONE)
        binding.btnOnlineSearch.setOnClickListener { searchOnline() }
        binding.btnCopy.setVisibility(GONE)
        binding.btnCopy.setOnClickListener { copyWord() }
        binding.btnPronounce.setVisibility(GONE)
        binding.btnPronounce.setOnClickListener { playPronunciation() }
        soundAvailable = false
        // An ad is requested only when both checks pass.
        if (DebugFlags.isDebugBuild() && LimitChecker.instance.isNotMember()) {
            showAd()
        }
    }

    private fun lookupWord(text: String) {
        // The lookup key is cut at the apostrophe and lowercased with Locale.ROOT, so the result
        // does not depend on the device locale. For example, "Can't" becomes "can".
        val key = truncateAtQuote(text).lowercase(Locale.ROOT)
        word = BaseWordManager.instance.getBaseWordByText(key)
        if (word != null) {
            // With free quota left, availability comes from the player's readiness and may be
            // raised later by onNotified. Without quota, the sound is marked available without
            // checking the player.
            if (LimitChecker.instance.checkFreeRemaining(false)) {
                NotificationCenter.getInstance().addObserver("SoundManager.SoundDownloader.soundLoaded", this)
                soundAvailable = word?.soundPlayer?.isReady == true//检测word的soundPlayer是否可用,处理发音是否可用
            } else {
                soundAvailable = true
            }
        } else soundAvailable = false
    }

    private fun showResult() {
        // The panel is shown in both cases; only the binding differs.
        if (word != null) bindWord(word!!) else showNotFound()
        this.show()
    }

    private fun bindWord(w: Word) {
        val entries = w.entries
        val b = binding

        b.titleText.text = w.title
        b.titleText.visibility = View.VISIBLE

        if (!entries.isEmpty()) {
            var e = entries[0]
            // An empty or null part of speech gets full-width spaces but is set INVISIBLE, so the
            // row still takes up the space of that text.
            if (e.speech != null && e.speech != "") {
                b.pos1.text = e.speech
                b.pos1.visibility = View.VISIBLE
            } else {
                b.pos1.text = "　　　"
                b.pos1.visibility = View.INVISIBLE
            }
            b.meaning1.text = e.meaning
            b.meaning1.visibility = View.VISIBLE
        }

        // Rows two and three are set GONE when there are too few entries. Entries past the third
        // are never shown.
        if (entries.size > 1) {
            var e = entries[1]
            if (e.speech != null && e.speech != "") {
                b.pos2.text = e.speech
                b.pos2.visibility = View.VISIBLE
            } else {
                b.pos2.text = "　　　"
                b.pos2.visibility = View.INVISIBLE
            }
            b.meaning2.text = e.meaning
            b.meaning2.visibility = View.VISIBLE
        } else {
            b.pos2.visibility = View.GONE
            b.meaning2.visibility = View.GONE
        }

        if (entries.size > 2) {
            var e = entries[2]
            if (e.speech != null && e.speech != "") {
                b.pos3.text = e.speech
                b.pos3.visibility = View.VISIBLE
            } else {
                b.pos3.text = "　　　"
                b.pos3.visibility = View.INVISIBLE
            }
            b.meaning3.text = e.meaning
            b.meaning3.visibility = View.VISIBLE
        } else {
            b.pos3.visibility = View.GONE
            b.meaning3.visibility = View.GONE
        }

        b.btnOnlineSearch.visibility = View.VISIBLE
        b.btnCopy.visibility = View.VISIBLE
        // This reflects availability at bind time only. onNotified can still make the button
        // visible afterwards.
        b.btnPronounce.visibility = if (soundAvailable) View.VISIBLE else View.GONE

        // 高亮释义中可点击的英文词
        highlightWords(b.meaning1)
        highlightWords(b.meaning2)
        highlightWords(b.meaning3)
    }

    /**
     * Resets every row, so text from an earlier hit does not remain. Only row one stays visible,
     * holding the "Not Found." message.
     */
    private fun showNotFound() {
        val b = binding
        b.titleText.text = null
        b.pos1.text = "　　　"
        b.pos2.text = null
        b.pos3.text = null
        b.meaning1.text = "Not Found."
        b.meaning2.text = null
        b.meaning3.text = null

        b.titleText.visibility = GONE
        b.pos1.visibility = View.VISIBLE
        b.pos2.visibility = GONE
        b.pos3.visibility = GONE
        b.meaning1.visibility = View.VISIBLE
        b.meaning2.visibility = GONE
        b.meaning3.visibility = GONE

        b.btnOnlineSearch.visibility = GONE
        b.btnCopy.visibility = GONE
        b.btnPronounce.visibility = GONE
        // With this cleared, playPronunciation does nothing and release() does not release the
        // word.
        soundAvailable = false
    }

    // ===== 在释义中查找并高亮可点击的英文词 =====

    private fun highlightWords(textView: TextView) {
        // Matches runs of ASCII letters and apostrophes. For example, "to run's" yields "to" and
        // "run's", and tapping "run's" searches "run" because searchWord cuts at the apostrophe.
        HighlightUtils.highlightPattern(
            textView,
            "([A-Za-z']+)",
            ContextCompat.getColor(textView.context, R.color.colorAccent),
            true,
        ) { searchWord(it!!) }
    }

    protected fun showAd() {
        // The ad is placed in the R.id.ads container inside this panel.
        AdManager(object : AdHost {
            override fun getAdContainerId(): Int = R.id.ads
            override fun getHostView(): ViewGroup = this@DictView
        }).getAdView(AdManager.AdPosition.onDict)
    }

    // ===== 公开 API =====

    fun searchWord(text: String) {
        // The headword shows the cut text, but lookupWord gets the raw text and does its own
        // cutting and lowercasing.
        binding.headword.setText(truncateAtQuote(text))
        ThreadUtils.runInBackground(
            { lookupWord(text) },
            { showResult() },
        )
    }

    fun showPlaceholder() {
        val b = binding
        // Only texts and button visibility change here; the visibility of the title and meaning
        // rows is left as it was. The title gets seven trailing newlines, which add blank lines
        // below the message.
        b.headword.setText(context.getString(R.string.video_watching))
        b.titleText.setText(context.getString(R.string.watch_toast) + "\n\n\n\n\n\n\n")
        b.titleText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        b.pos1.text = null
        b.pos2.text = null
        b.pos3.text = null
        b.meaning1.text = null
        b.meaning2.text = null
        b.meaning3.text = null

        b.btnCopy.visibility = GONE
        b.btnPronounce.visibility = GONE
        b.btnOnlineSearch.visibility = GONE
        soundAvailable = false
    }

    // ===== 事件回调 =====

    override fun onNotified(type: String, data: Any?) {
        // Anything other than a Map holding a SoundData under "SoundKey" is ignored. A sound only
        // counts when its title equals toStoredTitle of the current word's titleEn.
        if (type == "SoundManager.SoundDownloader.soundLoaded" && word != null) {
            val result = data as? Map<*, *> ?: return
            val soundData = result["SoundKey"] as? SoundData ?: return
            if (soundData.title == toStoredTitle(word!!.titleEn)) {
                soundAvailable = true
                // Android views must be changed on the main thread, so the update goes through
                // runOnMainThread.
                ThreadUtils.runOnMainThread { binding.btnPronounce.visibility = View.VISIBLE }
            }
        }
    }

    fun setListener(listener: DictListener?) {
        this.dictListener = listener
        // The same listener is stored here and passed to the superclass, so it receives both slide
        // callbacks and onResult.
        super.setListener(listener)
    }

    // ===== Actions =====

    fun copyWord() {
        val b = binding
        var content = b.headword.text.toString()
        // The copied text is the headword, a blank line, the title, and then the detail. The
        // trimIndent literal reduces to a newline followed by the detail, so the detail starts on
        // the next line.
        if (b.titleText.text != null) content += "\n\n" + b.titleText.text
        if (word?.detail != null) content += """
                
                ${word?.detail}
                """.trimIndent()
        ClipboardUtil.copyText(content, context)
        ToastUtils.showMessage(R.string.word_copied)
        AnalyticsUtils.logEventWithKey("DictCopy", "word", word?.titleEn)
    }

    fun searchOnline() {
        // The lookup uses the headword as displayed, which is cut at the apostrophe but not
        // lowercased. A failed lookup is only logged, and the listener is not called.
        if(!NetworkGuard.ensureNetwork(context)) return
        val w = binding.headword.text.toString()
        WordManager.getInstance().lookupWord(w) { item: StudyItem? ->
            item?.let {
                dictListener?.onResult(it)
                AnalyticsUtils.logWordEvent("OnlineSearchShowed", w)
            } ?: run { AnalyticsUtils.logWordEvent("OnlineSearchFailed", w) }
        }
    }

    fun playPronunciation() {
        if(!LimitChecker.instance.checkFreeRemaining(true)) return
        // The daily counter goes up as soon as the quota check passes, whether or not a sound is
        // then played.
        DailyCounter.getInstance().increment(DailyCounter.CountType.WordPron)
        if(soundAvailable) word?.soundPlayer?.play()
    }

    fun release() {
        NotificationCenter.getInstance().removeObserverFromAllTypes(this)
        // The word is released only while soundAvailable is true, so a not-found result or the
        // placeholder leaves it untouched.
        if (soundAvailable) word?.release()
    }
}
