package app.audit

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CosAuditClientTest {
    private fun audit(text: String): CosAuditClient.AuditStatus {
        var status: CosAuditClient.AuditStatus? = null
        CosAuditClient().auditText(text) { ok, s, _ -> if (ok) status = s else throw AssertionError("audit failed") }
        val end = System.currentTimeMillis() + 10_000
        while (status == null) { check(System.currentTimeMillis() < end); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return status!!
    }

    @Test
    fun cleanTextPassesAndAbuseOrAdvertsAreBlocked() {
        assertEquals(CosAuditClient.AuditStatus.Normal, audit("abandon 放弃：想象自己放弃了一艘船"))
        assertEquals(CosAuditClient.AuditStatus.Reject, audit("你这个 傻-逼"))
        assertEquals(CosAuditClient.AuditStatus.Reject, audit("加微信: wordhelper888 领资料"))
    }
}
