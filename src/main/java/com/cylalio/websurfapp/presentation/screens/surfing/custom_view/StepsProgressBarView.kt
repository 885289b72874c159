/*
 * Draws a horizontal bar split into equal segments, one per step of the assigned StepsProgressBar.
 * Earlier steps use the done color, the current step uses a color chosen by its state, and later
 * steps use the initial color. Colors come from styled attributes, or from fixed defaults when no
 * attribute set is given, and are turned into fill paints once during construction. Segment width
 * and bar bounds are cached from the view size and recomputed both when a model is assigned and
 * when the size changes.
 */
package com.cylalio.websurfapp.presentation.screens.surfing.custom_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.cylalio.websurfapp.R
import com.cylalio.websurfapp.presentation.screens.surfing.StepState
import kotlin.properties.Delegates
import model.StepsProgressBar

/**
 * A customizable view for displaying progress steps.
 *
 * @constructor Creates an instance of StepsProgressBarView.
 * @param context The context in which the view is running.
 * @param attributeSet The attribute set from which to retrieve custom parameters.
 * @param defStyleAttr A style resource identifier.
 * @param defStyleRes An explicit style resource to use if none is specified in the layout.
 */
@Suppress("TooManyFunctions")
class StepsProgressBarView(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : View(context, attributeSet, defStyleAttr, defStyleRes) {

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
        this(context, attributeSet, defStyleAttr, R.attr.stepsProgressBarViewStyle)

    constructor(context: Context, attributeSet: AttributeSet) :
        this(context, attributeSet, R.attr.stepsProgressBarViewStyle)

    /**
     * Delegates.notNull makes reading a color before readAttributes or applyDefaultColors assigns
     * it throw, so createPaints must run after one of them.
     */
    private var initialColor: Int by Delegates.notNull()
    private var doneColor: Int by Delegates.notNull()
    private var errorColor: Int by Delegates.notNull()
    private var readyColor: Int by Delegates.notNull()

    private lateinit var initialPaint: Paint
    private lateinit var donePaint: Paint
    private lateinit var readyPaint: Paint
    private lateinit var errorPaint: Paint

    /**
     * Horizontal offset between step starts; stays zero until both a model and a measured width
     * exist.
     */
    private var stepWidth = 0f
    /**
     * Shared right and bottom edges of every step rectangle; only those two fields are ever
     * updated. Declared before init so it exists when the edit-mode preview assigns a model.
     */
    private val bounds = RectF(0f, 0f, 0f, 0f)

    /**
     * Assigning before layout computes stepWidth from a zero width; onSizeChanged recomputes it
     * once the real size is known.
     */
    var stepsProgressBar: StepsProgressBar? = null
        set(value) {
            field = value
            updateDimensions()
            requestLayout() // In case the view needs a new size after attribute change
            invalidate()    // Redraw the view with new values
        }

    /**
     * Colors must be set first, then paints, then the preview model, because the paints read the
     * colors and drawing needs the paints.
     */
    init {
        if (attributeSet != null) {
            readAttributes(
                attributeSet,
                defStyleAttr,
                defStyleRes
            )
        } else {
            applyDefaultColors()
        }
        createPaints()

        // In the layout editor a six-step sample with the third step ready is shown.
        if (isInEditMode) {
            stepsProgressBar = StepsProgressBar(
                stepCount = 6,
                currentStep = 2,
                state = StepState.Ready
            )
        }
    }

    private fun drawSteps(canvas: Canvas) {
        val progressBar = stepsProgressBar ?: return
        val currentStep = progressBar.currentStep
        val stepCount = progressBar.stepCount

        // Each rectangle spans from its own start to the right edge, and later steps paint over
        // it, so only the slice up to the next step start stays visible. With width 600, six steps
        // and currentStep 2, 0–200 is done, 200–300 has the state color and 300–600 is initial. A
        // currentStep at or above stepCount makes every segment done; a negative one makes every
        // segment initial.
        for (index in 0 until stepCount) {
            val leftPosition = stepWidth * index

            if (index < currentStep) { // Draw steps that are already done
                canvas.drawRect(
                    leftPosition,
                    0f,
                    bounds.right,
                    bounds.bottom,
                    donePaint
                )
            } else if (index == currentStep) { // Draw current step
                val currentStepPainter = when (progressBar.state) {
                    StepState.Initial -> initialPaint
                    StepState.Ready -> readyPaint
                    StepState.Done -> donePaint
                    StepState.Error -> errorPaint
                }

                canvas.drawRect(leftPosition, 0f, bounds.right, bounds.bottom, currentStepPainter)
            } else { // Draw steps that are not yet done
                canvas.drawRect(leftPosition, 0f, bounds.right, bounds.bottom, initialPaint)
            }
        }
    }

    private fun readAttributes(
        attributeSet: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Values set in the layout take precedence over the default style; any color left
        // unspecified falls back to the literal defaults below, which match applyDefaultColors.
        val typedArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.StepsProgressBarView,
            defStyleAttr,
            defStyleRes
        )

        initialColor = typedArray.getColor(R.styleable.StepsProgressBarView_step_initial_color, Color.GRAY)
        doneColor = typedArray.getColor(R.styleable.StepsProgressBarView_step_done_color, Color.GREEN)
        readyColor = typedArray.getColor(R.styleable.StepsProgressBarView_step_ready_color, Color.YELLOW)
        errorColor = typedArray.getColor(R.styleable.StepsProgressBarView_step_error_color, Color.RED)

        // Released only after all four colors are read; the TypedArray must not be used
        // afterwards.
        typedArray.recycle()
    }

    private fun applyDefaultColors() {
        initialColor = Color.GRAY
        doneColor = Color.GREEN
        readyColor = Color.YELLOW
        errorColor = Color.RED
    }

    private fun createPaints() {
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

    private fun updateDimensions() {
        val progressBar = stepsProgressBar ?: return
        // 600 px with 6 steps gives 100 px offsets. With stepCount 0 the float division yields
        // infinity instead of throwing, and the loop draws nothing.
        stepWidth = width.toFloat() / progressBar.stepCount
        bounds.right = width.toFloat()
        bounds.bottom = height.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (stepsProgressBar == null) return
        drawSteps(canvas)
    }

    /**
     * Recomputes the cached geometry for the new size; does nothing until a model is assigned.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateDimensions()
    }
}
