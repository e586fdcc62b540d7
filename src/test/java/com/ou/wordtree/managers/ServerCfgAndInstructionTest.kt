package com.ou.wordtree.managers

import com.ou.android.network.ApiServerRule
import com.ou.wordtree.managers.instruction.Instruction
import com.ou.wordtree.managers.instruction.InstructionManager
import com.ou.wordtree.managers.servercfg.ServerCfg
import com.ou.wordtree.managers.servercfg.ServerCfgManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerCfgAndInstructionTest {
    @get:Rule val api = ApiServerRule()

    @Test
    fun serverConfigLoadsFromTheServer() {
        var result: Pair<Boolean, List<ServerCfg>>? = null
        ServerCfgManager.instance.loadServerCfgs { ok, _, list -> result = ok to list!! }
        api.await { result != null }
        assertTrue(result!!.first)
        assertEquals(60, result!!.second.first { it.key == "N_WordPron_Times" }.value)
    }

    @Test
    fun instructionsLoadOneByIdxAndTheListedOnes() {
        var one: Instruction? = null
        var listed: List<Instruction>? = null
        InstructionManager.instance.loadInstruction(11) { _, _, ins -> one = ins }
        InstructionManager.instance.loadInstructions { _, _, list -> listed = list }
        api.await { one != null && listed != null }
        assertEquals("share", one!!.type)
        assertTrue(listed!!.isNotEmpty())
        assertFalse(listed!!.any { it.idx == 11 })
    }

    @Test
    fun aRequestSignedWithAnotherSecretIsRefused() {
        System.setProperty("wordtree.api.secret", "not-the-server-secret")
        var ok: Boolean? = null
        var msg: String? = null
        ServerCfgManager.instance.loadServerCfgs { success, m, _ -> ok = success; msg = m }
        api.await { ok != null }
        assertFalse(ok!!)
        assertTrue(msg, msg!!.contains("401"))
    }
}
