package com.ou.wordtree.util

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingManagerTest {
    @Test
    fun savedSettingsAreReadBackOnLoad() {
        val context = RuntimeEnvironment.getApplication()
        val settings = SettingManager.getInstance()
        settings.hideTranslation = true
        settings.pronSpeed = 2
        settings.saveSettings(context)

        settings.hideTranslation = false
        settings.pronSpeed = 0
        settings.loadSettings(context)
        assertTrue(settings.hideTranslation)
        assertEquals(2, settings.pronSpeed)
    }
}
