/*
 * Shows help topics grouped by type in a list and opens an item's link when it is tapped. onCreate
 * builds an InstructionsAdapter over the instructionGroups container and attaches it to the
 * RecyclerView. onStart reloads the topics each time the screen becomes visible. Loading checks
 * the network, empties instructionGroups and asks InstructionManager for the list. The result is
 * passed through FileUtils.runAsync to applyInstructionsResult, which fills the groups and
 * refreshes the adapter.
 */
package com.ou.wordtree.root.setting.instruction

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import ui.base.BaseListAdapter.OnItemClickListener
import app.bindings.InstructionsBinding
import app.dialog.FileUtils
import app.instructions.InstructionsAdapter
import app.util2.ToastUtils
import com.ou.android.common.SectionedData
import com.ou.wordtree.R
import com.ou.wordtree.common.BaseActivity as TEActivity
import com.ou.wordtree.managers.instruction.Instruction
import com.ou.wordtree.managers.instruction.InstructionManager
import com.ou.wordtree.util.NetworkGuard
import ui.LinkOpener

class InstructionsActivity : TEActivity() {
    private lateinit var binding: InstructionsBinding
    private var adapter: InstructionsAdapter? = null
    /**
     * Shared with the adapter, which is built over this same container, so changes here show only
     * after notifyDataSetChanged.
     */
    private val instructionGroups = SectionedData()
    private val itemListener: OnItemClickListener = ItemClickListener()

    override fun getContentViewResId(): Int = R.layout.instructions

    override fun getContentView(): View {
        binding = InstructionsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getNavigationTitle(): String = "Help"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = InstructionsAdapter(
            this,
            R.layout.instructions_item,
            R.layout.instructions_group_item,
            instructionGroups
        )
        adapter!!.setItemClickListener(itemListener)

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@InstructionsActivity)
            adapter = this@InstructionsActivity.adapter
            addItemDecoration(
                DividerItemDecoration(
                    this@InstructionsActivity,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        loadInstructions()
    }

    private fun loadInstructions() {
        // Without a network the old groups are kept, because this return comes before the clear.
        if (!NetworkGuard.ensureNetwork(applicationContext)) return
        instructionGroups.clear()
        InstructionManager.instance.loadInstructions { isSuccess, msg, data ->
            postInstructionsResult(isSuccess, msg, data)
        }
    }

    private fun postInstructionsResult(
        isSuccess: Boolean,
        msg: String?,
        data: List<Instruction>?
    ) {
        FileUtils.runAsync { applyInstructionsResult(isSuccess, data, msg) }
    }

    private fun applyInstructionsResult(
        isSuccess: Boolean,
        data: List<Instruction>?,
        msg: String?
    ) {
        if (isSuccess) {
            // Each topic is filed under its type; a null type goes into the group named "-".
            data?.forEach { instruction ->
                instructionGroups.addItem(instruction?.type ?: "-", instruction)
            }
        } else {
            ToastUtils.showToast(msg ?: "error")
        }
        // Runs on success and failure alike, so after a failed load the list shows the cleared,
        // empty groups.
        adapter?.notifyDataSetChanged()
    }

    private inner class ItemClickListener : OnItemClickListener {
        override fun onItemClick(view: View?, pos: Int) {
            // Taps are ignored while the activity reports itself locked.
            if (isLockActivity()) return
            val item = adapter?.getItem(pos) as Instruction?
            if (item != null) {
                val link = item.link
                if (link != null) {
                    // The title falls back to the link itself when it is null; items without a
                    // link do nothing on tap.
                    LinkOpener.openLink(this@InstructionsActivity, item.title ?: link, link)
                }
            }
        }

        override fun onItemLongClick(view: View?, pos: Int) {
            // Unimplemented
        }
    }
}
