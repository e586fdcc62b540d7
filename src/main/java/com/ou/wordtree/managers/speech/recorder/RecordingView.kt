/*
 * Shows a recording panel whose title and stop button follow setRecording and whose wave area
 * follows setTalking. The wave area's height grows by the bottom system-bar inset. Tapping the
 * enabled button first switches the panel to the stopped state, which disables the button, and
 * only then tells the listener. A second tap therefore cannot reach the listener until
 * setRecording(true) is called again.
 */
package com.ou.wordtree.managers.speech.recorder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.bindings.WavePanelBinding

class RecordingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    interface RecordingViewListener {
        fun onStopRequested()
    }

    var recordingViewListener: RecordingViewListener? = null

    private val binding = WavePanelBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Height read from the inflated layout before any inset is added. The inset listener always
     * adds to this base, so repeated inset passes never stack: a base of 200 and an inset of 48
     * give 248 every time.
     */
    private val baseHeight = binding.waveView.layoutParams.height

    private var isRecording = false
    private var isTalking = false

    init {
        // 波形区域高度加上底部的系统 inset
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            // A base of zero or below, such as match_parent (-1) or wrap_content (-2), is left as
            // it is, since adding an inset to it would not give a pixel height.
            if (baseHeight > 0) {
                val newHeight = baseHeight + bottomInset
                val layoutParams = binding.waveView.layoutParams
                // Reassigning layoutParams only when the height differs avoids requesting a new
                // layout on every inset dispatch.
                if (layoutParams.height != newHeight) {
                    layoutParams.height = newHeight
                    binding.waveView.layoutParams = layoutParams
                }
            }
            // The insets are returned unchanged, so they are not consumed here.
            insets
        }
        // Asks for a dispatch so the height is adjusted even if insets were applied before the
        // listener was set.
        ViewCompat.requestApplyInsets(this)
        binding.actionButton.setOnClickListener {
            setRecording(false)
            recordingViewListener?.onStopRequested()
        }
        // The starting state is not recording, so the title reads stopped and the button is
        // disabled.
        updateUi()
    }

    fun setRecording(recording: Boolean) {
        isRecording = recording
        updateUi()
    }

    /**
     * Only the wave reacts to talking; the title and button are left as they are.
     */
    fun setTalking(talking: Boolean) {
        isTalking = talking
        updateWave()
    }

    private fun updateUi() {
        if (isRecording) {
            binding.titleView.text = "录音中..."
            binding.actionButton.isEnabled = true
        } else {
            binding.titleView.text = "录音已停止"
            binding.actionButton.isEnabled = false
        }
    }

    private fun updateWave() {
        binding.waveView.setSpeaking(isTalking)
    }

}
