/*
 * Adds a config row to the local API server's state, has AppCfgManager fetch the server's configs,
 * and waits until the free-units count shows the new value. It then checks the stored name and the
 * value kept in preferences.
 */
package com.ou.wordtree.managers.servercfg

import android.content.Context
import app.ui.util.ContextHolder
import com.ou.android.network.ApiServerRule
import com.ou.wordtree.common.TEApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppCfgManagerTest {
    @get:Rule val api = ApiServerRule()

    @Before fun startModules() = ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication())

    @Test
    fun serverValuesReplaceTheDefaultsAndAreKeptInPrefs() {
        val cfg = AppCfgManager.instance
        // Added before the fetch so the server's answer includes it.
        api.server.state.server_cfg.add(mapOf("key" to "N_Free_Units_Count", "name" to "免费单元", "value" to 7))
        cfg.fetchServerConfigs()
        api.await { cfg.freeUnitsCount == 7 }
        assertEquals("免费单元", cfg.getCfgName(AppCfgManager.AppCfgKey.N_Free_Units_Count))
        val prefs = TEApplication.appContext.getSharedPreferences("S_AppCfg_Manager_pref", Context.MODE_PRIVATE)
        // The prefs key is the config key with a "v:" prefix; the default 0 makes a missing write
        // fail.
        assertEquals(7, prefs.getInt("v:N_Free_Units_Count", 0))
    }
}
