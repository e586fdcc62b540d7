/*
 * Checks CosFileManager against a folder-backed object store. Each test points the system property
 * wordtree.cos.root at a fresh temporary folder and writes objects under a bucket directory. It
 * then calls the manager and runs the Robolectric main looper until the callback has fired. One
 * test reads back a downloaded object's bytes, size, name, date and last progress value. The other
 * asks for an absent object's metadata and expects only an error.
 */
package cloudstorage

import android.os.Looper
import download.CosBucketConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CosFileManagerTest {
    @get:Rule val store = TemporaryFolder()

    /**
     * Set before each test so the objects written under store.root are the ones the manager reads;
     * cleared afterwards so no later test reads this folder once it is deleted.
     */
    @Before fun pointAtStore() { System.setProperty("wordtree.cos.root", store.root.path) }
    @After fun reset() { System.clearProperty("wordtree.cos.root") }

    /**
     * Polls done and runs queued main-looper tasks between checks, because the callbacks land
     * there; check throws IllegalStateException once 10 seconds have passed.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) { check(System.currentTimeMillis() < end); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Test
    fun downloadsAnObjectUnderItsPrefixWithItsMetadata() {
        // Byte i holds i % 251, so byte 251 is 0 again; a shifted or truncated copy fails
        // assertArrayEquals.
        val bytes = ByteArray(40_000) { (it % 251).toByte() }
        // The object path is bucket/prefix/name, so the manager's prefix "CBookDatas/" plus the
        // requested name must form exactly this path.
        File(store.root, "${CosBucketConfig.bucket}/CBookDatas/Book1.sqlite.zip").apply { parentFile!!.mkdirs(); writeBytes(bytes) }

        var got: ByteArray? = null
        var meta: FileMetaInfo? = null
        var progress = 0
        // The progress callback keeps only the last value; the completion callback reads the local
        // file at once and ignores its third argument.
        CosFileManager("CBookDatas/").download("Book1.sqlite.zip", { progress = it }) { path, info, _ ->
            got = File(path!!).readBytes(); meta = info
        }
        await { meta != null }
        assertArrayEquals(bytes, got)
        assertEquals(40_000, meta!!.sizeInBytes)
        assertEquals("Book1.sqlite.zip", meta!!.fileName)
        assertNotNull(meta!!.updateDate)
        // The last progress value must be 100, so a download that completes without a final
        // progress report fails.
        assertEquals(100, progress)
    }

    @Test
    fun aMissingObjectFailsWithoutData() {
        var done = false
        var info: FileMetaInfo? = null
        var error: String? = null
        // done is set whatever the outcome, so await also ends when the lookup fails.
        CosFileManager("CBookDatas/").getFileInfo("Nothing.sqlite.zip") { i, e -> info = i; error = e; done = true }
        await { done }
        assertNull(info)
        assertNotNull(error)
    }
}
