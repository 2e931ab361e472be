/*
 * Draws a divider row by inflating common_hc_line into itself. It insets the vLine child by the
 * hc_leftPadding and hc_rightPadding dimensions and sets the background from hc_lineBg. Attributes
 * are read before styling, since applyLineStyle uses the stored values.
 */
package com.galbevo.commonbase.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.galbevo.commonbase.R

class HcLineView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  RelativeLayout(context, attrs, defStyleAttr) {

  private var leftPadding = 0f
  private var rightPadding = 0f
  private var lineBg = 0

  init {
    readAttributes(attrs)
    LayoutInflater.from(context).inflate(R.layout.common_hc_line, this, true)
    applyLineStyle()
  }

  fun applyLineStyle() {
    (findViewById<View>(R.id.vLine).layoutParams as LayoutParams).leftMargin = leftPadding.toInt()
    (findViewById<View>(R.id.vLine).layoutParams as LayoutParams).rightMargin = rightPadding.toInt()
    // A resource id of 0 means hc_lineBg was not given, so the common white color is used.
    if (lineBg==0){
      setBackgroundColor(ContextCompat.getColor(context, R.color.common_bg_white))
    }else{
      setBackgroundResource(lineBg)
    }
  }

  fun readAttributes(attrs: AttributeSet?) {
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HcLineView)
    // Dimensions come back in pixels; applyLineStyle truncates them to whole margins.
    leftPadding = typedArray.getDimension(R.styleable.HcLineView_hc_leftPadding, 0f)
    rightPadding = typedArray.getDimension(R.styleable.HcLineView_hc_rightPadding, 0f)
    lineBg  = typedArray.getResourceId(R.styleable.HcLineView_hc_lineBg,0)
  }


}
