/*
 * Collects a required English word and an optional Chinese meaning, then hands them as a
 * WordDetail to the part/unit picker. The done button is enabled only while the English field
 * holds non-blank text, whether prefilled from the extra_initial_title_en extra or typed.
 * submitWord starts the picker with REQUEST_ADD_WORD, and onActivityResult closes this screen with
 * RESULT_OK only when the picker returns RESULT_OK for that code.
 */
package com.ou.wordtree.root.ebook

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity
import databinding.ManualAddWordBinding
import app.ebook.PartUnitPickerNavigator
import app.legacy.BookManager
import app.quiz.result.WordDetail

/**
 * 手动新增单词：英文词条必填，释义选填。
 * 点击完成后进入课本/单元选择页面。
 */
class ManualAddWordActivity : BaseActivity() {
    private lateinit var binding: ManualAddWordBinding

    override fun getContentViewResId(): Int =
        R.layout.manual_add_word

    override fun getNavigationTitle(): String? =
        null

    override fun getBackAnimIds(): IntArray =
        intArrayOf(R.anim.back_enter, R.anim.back_exit)

    override fun getContentView(): View {
        binding = ManualAddWordBinding.inflate(getLayoutInflater())
        return binding.getRoot()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.backButton.setOnClickListener(View.OnClickListener ({ v ->
            finish()
            overridePendingTransition(backAnimIds.get(0), backAnimIds.get(1))
        }))

        // Step 0: 填充国际化文案
        binding.titleText.setText(getString(R.string.manual_add_word_title))
        binding.titleEnLabel.setText(getString(R.string.manual_add_word_en_label))
        binding.titleEnInput.setHint(getString(R.string.manual_add_word_en_hint))
        binding.titleCnLabel.setText(getString(R.string.manual_add_word_cn_label))
        binding.titleCnInput.setHint(getString(R.string.manual_add_word_cn_hint))
        binding.doneButton.setText(getString(R.string.manual_add_word_done))
        binding.doneButton.setEnabled(false)

        // Step 1: 接收外部传入的默认英文名称，便于复用搜索关键词
        val initialTitle: String = intent.getStringExtra("extra_initial_title_en")?.trim() ?: ""
        if (initialTitle.isNotEmpty()) {
            binding.titleEnInput.setText(initialTitle)
            // The text watcher is added only after this setText, so the button state is set by
            // hand here.
            binding.doneButton.setEnabled(true)
        }

        // Step 2: 让“完成”按钮根据英文输入动态禁用/启用，避免无效提交
        binding.titleEnInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input such as "  " trims to empty and keeps the button disabled.
                binding.doneButton.setEnabled(s != null && s.toString().trim().isNotEmpty())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        binding.doneButton.setOnClickListener(View.OnClickListener ({ v -> submitWord() }))
    }

    private fun submitWord() {
        val titleEn = binding.titleEnInput.getText()?.toString()?.trim() ?: ""
        // Repeats the button's rule in case submitWord runs with blank text.
        if (titleEn.isEmpty()) return
        val detail = WordDetail()
        detail.word = titleEn
        val titleCn = binding.titleCnInput.getText()?.toString()?.trim()
        // An empty or missing meaning is stored as an empty string.
        detail.titleCn1 = titleCn ?: ""
        val uit = BookManager.UserProfileCache.getInstance().currentBook
        // With no current book, or an id below 1001, nothing happens and no message is shown.
        if (uit == null) return
        val vipLevel = uit.id ?: 0
        if (vipLevel < 1001) return
        // 复用课本/单元选择页写入，保证与自动新增逻辑一致
        PartUnitPickerNavigator.start(this, vipLevel, detail, REQUEST_ADD_WORD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel, leaves this screen open so the input can still be
        // edited.
        if (requestCode == REQUEST_ADD_WORD && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(backAnimIds.get(0), backAnimIds.get(1))
        }
    }

    companion object {
        private val REQUEST_ADD_WORD = 4201
    }
}
