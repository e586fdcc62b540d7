/*
 * Looks words up through OnlineWordManager against the local API server started by ApiServerRule.
 * Both lookups are started together, and the main looper runs until both callbacks have stored
 * their results.
 */
package com.ou.wordtree.managers.onlineword

import app.ui.util.ContextHolder
import app.ui.util.LanguageManager
import com.ou.android.network.ApiServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class OnlineWordManagerTest {
    @get:Rule val api = ApiServerRule()

    /** As TEApplication.initModules does once the privacy terms are agreed. */
    @Before fun startModules() {
        // Both holders get the application context before the dictionary is used.
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())
        LanguageManager.getInstance().setContext(RuntimeEnvironment.getApplication())
    }

    /** A zh-CN device reads the simplified table (word_cns); other locales read the traditional one. */
    @Test
    @Config(qualifiers = "zh-rCN")
    fun aWordIsLookedUpInTheOnlineDictionaryAndAnUnknownOneAnswersNoWord() {
        val dict = OnlineWordManager.instance
        var apple: Pair<Boolean, OnlineWord?>? = null
        var unknown: Pair<Boolean, OnlineWord?>? = null
        // The capitalised query must still find the entry asserted below; the callback's middle
        // argument is ignored.
        dict.loadWord("Apple") { ok, _, w -> apple = ok to w }
        dict.loadWord("qwzx") { ok, _, w -> unknown = ok to w }
        api.await { apple != null && unknown != null }

        assertTrue(apple!!.first)
        assertEquals("n. 苹果", apple!!.second!!.titleCn1)
        assertEquals("She ate an apple.", apple!!.second!!.exampleEn1)
        // An unknown word still reports success, true, with a null word, so a caller tells "no
        // such word" from a failure by the null.
        assertEquals(true to null, unknown)
    }
}
