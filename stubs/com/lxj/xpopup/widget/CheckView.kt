// Stand-in for XPopup (com.github.li-xiaojun:XPopup 2.x), com.lxj.xpopup.widget.CheckView.
// Not the library's code: a small View that draws a check mark while checked.
package com.lxj.xpopup.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Draws a check mark scaled to the view's size, only while checked; setChecked redraws only when
 * the state changes, while setColor always redraws.
 */
class CheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 2 * resources.displayMetrics.density
        color = 0xFF1FB3E2.toInt()
    }
    private val path = Path()

    var isChecked: Boolean = false
        private set

    fun setChecked(checked: Boolean) {
        if (isChecked == checked) return
        isChecked = checked
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isChecked) return
        val w = width.toFloat()
        val h = height.toFloat()
        path.reset()
        path.moveTo(w * 0.15f, h * 0.5f)
        path.lineTo(w * 0.42f, h * 0.75f)
        path.lineTo(w * 0.85f, h * 0.28f)
        canvas.drawPath(path, paint)
    }
}
