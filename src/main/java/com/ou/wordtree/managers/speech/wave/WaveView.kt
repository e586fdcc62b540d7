/*
 * Draws two filled sine waves, half a period apart, that scroll as a looping phase animator runs.
 * setSpeaking moves amplitude between 0.18 and 0.25 over 500 ms. Each step of that move resets the
 * phase loop's duration to 1000 / amplitude ms, so the waves scroll faster while speaking. The
 * drawn height comes from the fixed maxAmp, not from amplitude. Both animators are cancelled on
 * detach and started again on attach.
 */
package com.ou.wordtree.managers.speech.wave

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.ou.wordtree.R
import kotlin.math.PI
import kotlin.math.sin

class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * setSpeaking starts an amplitude animation only when this flag actually changes.
     */
    private var speaking = false
    private var phase = 0f
    private var phaseAnim: ValueAnimator? = null
    private var ampAnim: ValueAnimator? = null

    private var amplitudeActiveSpeaking = 0.25f // 说话中
    private var amplitudeActiveNoSpeaking = 0.18f // 没说话
    /**
     * Starts at the not-speaking value, so a first attach while not speaking needs no amplitude
     * animation.
     */
    private var amplitude = 0.18f
    private val maxAmp = 22f
    private var midY = 200f
    private val frontColor = ContextCompat.getColor(context, R.color.wave_front)
    private val backColor  = ContextCompat.getColor(context, R.color.wave_back)
    /**
     * One full period spans 864 px, because freq * 864 equals 2π.
     */
    private val freq = (2f * Math.PI / 864f).toFloat()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val pathFront = Path()
    private val pathBack = Path()

    init {
        startPhaseAnim()
    }

    private fun startPhaseAnim() {
        phaseAnim?.cancel()
        // The phase runs from 0 to 2π, and sine repeats there, so each restart of the loop
        // continues the wave without a visible jump.
        phaseAnim = ValueAnimator.ofFloat(0f, (2f * Math.PI).toFloat()).apply {
            // Amplitude 0.18 gives 5555 ms per cycle, and 0.25 gives 4000 ms.
            duration = (1000 / amplitude).toLong()
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                // Each frame stores the phase and invalidates, which triggers onDraw to rebuild
                // both paths.
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun animateAmp(to: Float) {
        ampAnim?.cancel()
        // Starts from the current amplitude, so a reversal in mid-animation continues from where
        // it is.
        ampAnim = ValueAnimator.ofFloat(amplitude, to).apply {
            duration = 500
            interpolator = LinearInterpolator()
            addUpdateListener {
                amplitude = it.animatedValue as Float // 0.18 <-> 0.25
                updateAnimSpeed()
            }
            start()
        }
    }

    /**
     * Runs on every frame of the amplitude animation, so the loop duration follows amplitude step
     * by step. Halfway from 0.18 to 0.25 the amplitude is 0.215, giving a duration of 4651 ms.
     */
    private fun updateAnimSpeed() {
        // amplitude 变化时同步调整 phaseAnim 的时长，保持波形连续
        val anim = phaseAnim ?: return
        // 保存当前播放时间
        val cur = anim.currentPlayTime
        anim.duration = (1000 / amplitude).toLong()
        // 恢复到原播放时间
        anim.currentPlayTime = cur
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // startPhaseAnim cancels any earlier loop, so the loop from init and the one started here
        // never run together.
        startPhaseAnim()
        val target = if (speaking) amplitudeActiveSpeaking else amplitudeActiveNoSpeaking
        // Detach cancels the amplitude animation partway, so on attach the amplitude is brought
        // back in line with the speaking state.
        if (amplitude != target) animateAmp(target)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        phaseAnim?.cancel()
        ampAnim?.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        midY = h / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWaves(canvas)
    }

    private fun drawWaves(canvas: Canvas) {
        pathFront.reset()
        pathBack.reset()

        // —— 前波
        pathFront.moveTo(0f, height / 2f)
        // Takes a point every 2 px. y swings up to 22 px above and below the vertical centre. The
        // two lineTo calls that follow drop to the bottom corners, so the filled area is
        // everything under the curve.
        for (x in 0..width step 2) {
            val y = maxAmp * sin(freq * x + phase) + height / 2f
            // The first sample moves the start from the centre line to the curve's own y.
            if (x == 0) pathFront.moveTo(x.toFloat(), y) else pathFront.lineTo(x.toFloat(), y)
        }
        pathFront.lineTo(width.toFloat(), height.toFloat()) // right-bottom
        pathFront.lineTo(0f, height.toFloat())
        pathFront.close()

        // —— 后波（+π 相位）
        pathBack.moveTo(0f, height / 2f)
        for (x in 0..width step 2) {
            // Adding π inverts the sine, so the back wave's crest sits under the front wave's
            // trough.
            val y = maxAmp * sin(freq * x + phase + PI.toFloat()) + height / 2f
            if (x == 0) pathBack.moveTo(x.toFloat(), y) else pathBack.lineTo(x.toFloat(), y)
        }
        pathBack.lineTo(width.toFloat(), height.toFloat())
        pathBack.lineTo(0f, height.toFloat())
        pathBack.close()

        paint.color = frontColor
        canvas.drawPath(pathFront, paint)

        // The back wave is drawn second, so it paints over the front wave where the two overlap.
        paint.color = backColor
        canvas.drawPath(pathBack, paint)
    }

    /**
     * Repeating the current state does nothing, so an amplitude animation already running is not
     * restarted.
     */
    fun setSpeaking(isSpeaking: Boolean) {
        if (speaking != isSpeaking) {
            speaking = isSpeaking
            animateAmp(if (speaking) {
                amplitudeActiveSpeaking
            } else {
                amplitudeActiveNoSpeaking
            })
        }
    }
}
