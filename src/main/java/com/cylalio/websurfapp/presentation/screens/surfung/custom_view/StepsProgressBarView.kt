/*
 * Draws a horizontal bar split into equal steps. Finished steps get the done color, the current
 * step gets the color for its state, and the remaining steps get the initial color. In init the
 * colors come from styled attributes or fixed fallbacks, and they must be set before initPaints
 * builds the four fill paints from them. Assigning stepsProgressBar or a size change recomputes
 * the per-step width and the full-size rect. onDraw then walks the steps left to right using those
 * cached metrics, and nothing is drawn until a StepsProgress is assigned.
 */
package com.cylalio.websurfapp.presentation.screens.surfung.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.presentation.screens.surfung.StepState
import kotlin.properties.Delegates
import steps.StepsProgress

class StepsProgressBarView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int,
    defStyleRes: Int
) : View(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Delegates.notNull throws if a color is read before it is assigned, so loadAttributes or
     * applyDefaultColors must run before initPaints.
     */
    private var initialColor by Delegates.notNull<Int>()
    private var doneColor by Delegates.notNull<Int>()
    private var errorColor by Delegates.notNull<Int>()
    private var readyColor by Delegates.notNull<Int>()

    /**
     * Assigning recomputes the metrics from the current size. Before the first layout the width is
     * 0, so stepWidth stays 0 until onSizeChanged runs updateLayoutMetrics again.
     */
    var stepsProgressBar: StepsProgress? = null
        set(x) {
            field = x
            updateLayoutMetrics()
            requestLayout()
            invalidate()
        }

    private var stepWidth = 0F
    /**
     * Only right and bottom are ever updated while left and top stay 0, so the rect spans the
     * whole view.
     */
    private val progressRect = RectF(0F, 0F, 0F, 0F)

    private lateinit var initialPaint: Paint
    private lateinit var donePaint: Paint
    private lateinit var errorPaint: Paint
    private lateinit var readyPaint: Paint

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : this(
        context, attributeSet, defStyleAttr, R.attr.stepsProgressBarStyle
    )

    constructor(context: Context, attributeSet: AttributeSet) : this(
        context, attributeSet, R.attr.stepsProgressBarStyle
    )

    /**
     * Runs after the property initializers above, so the edit-mode assignment below can already
     * use progressRect through the setter.
     */
    init {
        if (attrs != null) {
            loadAttributes(attrs, defStyleAttr, defStyleRes)
        } else {
            applyDefaultColors()
        }

        initPaints()

        if (isInEditMode) {
            // Sample progress for the layout editor preview
            stepsProgressBar = StepsProgress(6, 2, StepState.Ready)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (stepsProgressBar == null) {
            return
        }
        drawSteps(canvas)
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        updateLayoutMetrics()
    }

    private fun drawSteps(canvas: Canvas) {
        val stepsProgressBar = stepsProgressBar ?: return
        val total = stepsProgressBar.total
        val done = stepsProgressBar.done

        // Each rect runs from its own start to the right edge, and later steps paint over it, so
        // step i stays visible only from i*stepWidth to (i+1)*stepWidth. With total 6, done 2 and
        // state Ready, steps 0 and 1 get the done color, step 2 the ready color, and steps 3 to 5
        // the initial color. If done is total or more, every step is drawn in the done color.
        for (i in 0 until total) {
            val x1 = i * stepWidth
            when {
                i < done -> {
                    // Draw completed steps
                    canvas.drawRect(x1, 0F, progressRect.right, progressRect.bottom, donePaint)
                }
                i == done -> {
                    // Draw current step
                    val paint = when (stepsProgressBar.state) {
                        StepState.Initial -> {
                            initialPaint
                        }
                        StepState.Ready -> {
                            readyPaint
                        }
                        StepState.Error -> {
                            errorPaint
                        }
                        StepState.Done -> {
                            donePaint
                        }
                    }
                    canvas.drawRect(x1, 0F, progressRect.right, progressRect.bottom, paint)
                }
                else -> {
                    // Draw incomplete steps
                    canvas.drawRect(x1, 0F, progressRect.right, progressRect.bottom, initialPaint)
                }
            }
        }
    }

    private fun loadAttributes(attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) {
        // A color missing from both the layout and the style falls back to a fixed color. The
        // TypedArray is recycled after the four reads.
        context.obtainStyledAttributes(
            attrs, R.styleable.StepsProgressBarView, defStyleAttr, defStyleRes
        ).let { typedArray ->
            initialColor = typedArray.getColor(R.styleable.StepsProgressBarView_initialColor, Color.GRAY)
            doneColor = typedArray.getColor(R.styleable.StepsProgressBarView_doneColor, Color.GREEN)
            readyColor = typedArray.getColor(R.styleable.StepsProgressBarView_readyColor, Color.YELLOW)
            errorColor = typedArray.getColor(R.styleable.StepsProgressBarView_errorColor, Color.RED)
            typedArray.recycle()
        }
    }

    /**
     * Uses the same fallbacks as loadAttributes and applies when the view is built without an
     * AttributeSet.
     */
    private fun applyDefaultColors() {
        initialColor = Color.GRAY
        doneColor = Color.GREEN
        readyColor = Color.YELLOW
        errorColor = Color.RED
    }

    private fun initPaints() {
        initialPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = initialColor
            style = Paint.Style.FILL
        }

        donePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = doneColor
            style = Paint.Style.FILL
        }

        readyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = readyColor
            style = Paint.Style.FILL
        }

        errorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = errorColor
            style = Paint.Style.FILL
        }
    }

    private fun updateLayoutMetrics() {
        // Without a StepsProgress there is nothing to measure; the next assignment to the property
        // runs this again.
        val stepsProgressBar = stepsProgressBar ?: return

        // For example, width 600 and total 6 gives 600/6 = 100, so step 2 starts at x = 200 and
        // the last step covers 500..600.
        stepWidth = width.toFloat() / stepsProgressBar.total

        progressRect.apply {
            right = width.toFloat()
            bottom = height.toFloat()
        }
    }
}
