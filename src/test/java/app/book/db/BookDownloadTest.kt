package app.book.db

import app.quiz.result.WordDetail
import app.ui.util.ContextHolder
import app.util2.ZipUtils
import com.ou.wordtree.common.TEApplication
import download.CosBucketConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BookDownloadTest {
    @Test
    fun downloadedBookIsUnzippedAndReady() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.getInstance().setContext(app)
        TEApplication.appContext = app
        // The cloud store holds Book_9.sqlite.zip, made from a book database built by the code.
        val store = Files.createTempDirectory("cos").toFile()
        System.setProperty("wordtree.cos.root", store.path)
        val made = File(store, "Book_9.sqlite")
        wordbook.db.WordManager.getDbPaths().insertWord(WordDetail().apply { word = "apple"; titleCn1 = "n. 苹果" }, made.path)
        val key = File(File(store, CosBucketConfig.bucket), "CBookDatas/Book_9.sqlite.zip")
        key.parentFile.mkdirs()
        assertTrue(ZipUtils.zip(made.path, key.path))

        val done = CountDownLatch(1)
        var ok = false
        BookManager.getInstance().downloadBookDbWithProgress("Book_9", null) { finished, _ -> ok = finished; done.countDown() }
        while (done.count > 0) { ShadowLooper.idleMainLooper(); done.await(50, TimeUnit.MILLISECONDS) }
        assertTrue(ok)
        assertTrue(BookManager.getInstance().isDbFileExists("Book_9"))
        val detail = wordbook.db.WordManager.getDbPaths().findWordPartUnit("apple", BookManager.getInstance().getDbFilePath("Book_9"))
        assertEquals("n. 苹果", detail?.titleCn1)
    }

    @After fun leaveTheStore() { System.clearProperty("wordtree.cos.root") }
}
