/*
 * Lets the user pick any openable file through the system chooser and import it as an e-book, then
 * reports the result. The picked Uri is held in fileUri and the in-progress state in importing.
 * updateImportButton derives the import button's enabled state and opacity from both, and each
 * change to either is followed by a call to it. importBook passes the Uri to EBookImporter and
 * handles the callback on the UI thread. On success it finishes with RESULT_OK; on failure it
 * shows an error text.
 */
package com.ou.wordtree.root.ebook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import bindings.EBookImportBinding
import app.legacy.BookManager
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import app.ebook.EBookHelpNavigator
import app.ebook2.EBookImporter
import app.util2.ToastUtils
import app.ui.util.NotificationCenter

class EBookImportActivity : BaseActivity() {

    private lateinit var binding: EBookImportBinding

    /**
     * Null until a pick succeeds. A later pick replaces it, and a RESULT_OK with no data sets it
     * back to null, which disables import.
     */
    private var fileUri: Uri? = null

    /**
     * True from the start of an import until its callback runs. While it is set, the pick button
     * does nothing and the import button is disabled.
     */
    private var importing = false

    override fun getContentViewResId(): Int = R.layout.activity_ebook_import

    override fun getNavigationTitle(): String = ""

    override fun getContentView(): View {
        binding = EBookImportBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.titleText.text = getString(R.string.snip_park)
        binding.subtitleText.text = getString(R.string.vegetable)
        binding.pickFileButton.text = getString(R.string.beetroot)
        binding.helpLink.text = getString(R.string.turnip)
        binding.helpLink.paint.isUnderlineText = true

        binding.fileNameText.visibility = View.GONE
        binding.errorText.visibility = View.GONE
        binding.loadingView.visibility = View.GONE

        binding.backButton.setOnClickListener {
            finish()
            overridePendingTransition(backAnimIds[0], backAnimIds[1])
        }

        binding.importButton.setOnClickListener {
            importBook()
        }

        binding.pickFileButton.setOnClickListener {
            if (!importing) pickFile()
        }

        binding.helpLink.setOnClickListener {
            EBookHelpNavigator.start(this)
        }

        // Runs once at startup, so the import button starts disabled at alpha 0.4 while no file is
        // chosen.
        updateImportButton()
    }

    private fun pickFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(Intent.createChooser(intent, getString(R.string.snip_park)), REQUEST_PICK_FILE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK_FILE && resultCode == Activity.RESULT_OK) {
            fileUri = data?.data
            binding.errorText.visibility = View.GONE

            // The label shows the Uri's last path segment and is hidden when that segment is null
            // or empty.
            val displayName = fileUri?.lastPathSegment ?: ""
            if (displayName.isNotEmpty()) {
                binding.fileNameText.text = displayName
                binding.fileNameText.visibility = View.VISIBLE
            } else {
                binding.fileNameText.visibility = View.GONE
            }
            updateImportButton()
        }
    }

    private fun setImporting(importing: Boolean) {
        this.importing = importing
        binding.loadingView.visibility = if (importing) View.VISIBLE else View.GONE
        updateImportButton()
    }

    private fun importBook() {
        // Returns without doing anything when no file has been picked.
        val uri = fileUri ?: return
        setImporting(true)
        binding.errorText.visibility = View.GONE

        // The result is handled inside runOnUiThread, so the view updates run on the main thread
        // whichever thread invokes the callback.
        EBookImporter.getInstance().importFromUri(this, uri) { success ->
            runOnUiThread {
                setImporting(false)
                if (success) {
                    // The toast names the current book after import, or uses an empty name if
                    // there is none. Observers are then told that the book list changed.
                    val bookName = BookManager.UserProfileCache.getInstance().getCurrentBook()?.getName() ?: ""
                    ToastUtils.show(getString(R.string.purslane, bookName))
                    NotificationCenter.getInstance().notifyObservers("BookManager2Notification_BookListUpdated", null)
                    setResult(Activity.RESULT_OK)
                    finish()
                    overridePendingTransition(backAnimIds[0], backAnimIds[1])
                } else {
                    binding.errorText.text = getString(R.string.radish)
                    binding.errorText.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun updateImportButton() {
        // Example: with a file chosen and no import running, the button is enabled at alpha 1.0.
        // Before any pick, or during an import, it is disabled at alpha 0.4.
        val canImport = fileUri != null && !importing
        binding.importButton.apply {
            isEnabled = canImport
            alpha = if (canImport) 1.0f else 0.4f
        }
    }

    override fun getBackAnimIds(): IntArray = intArrayOf(R.anim.hc_enter_l, R.anim.hc_out_r)

    companion object {
        private const val REQUEST_PICK_FILE = 3101
    }
}
