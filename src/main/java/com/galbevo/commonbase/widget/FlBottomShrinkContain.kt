/*
 * Lets a bottom panel be dragged over a list by changing the panel's bottom margin. The margin
 * runs from mMaxBottomMargin, which is negative and leaves only the peek height showing, up to 0,
 * where the panel is fully open. bindViews finds both children after inflation, and onSizeChanged
 * then sets the range and starts the panel collapsed. Drags on the panel, and some drags on the
 * list, go through applyScrollDelta. On release, the tracked velocity picks a duration and an end
 * for startSettleAnimation.
 */
package com.galbevo.commonbase.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.recyclerview.widget.RecyclerView
import com.galbevo.commonbase.R
import app.util.Logger

/**
 * 描述：可以上滑活着下滑的布局 要求 两个子布局 必须为一个Recycleview 一个View
 */
class FlBottomShrinkContain @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  FrameLayout(context, attrs, defStyleAttr) {

  /**
   * Panel whose bottomMargin is moved; it must be a child with the container id looked up in
   * bindViews.
   */
  lateinit var llBottomContainer: View

  lateinit var rvList: RecyclerView

  /**
   * Raw screen coordinates of the last panel event; raw values keep deltas steady while the panel
   * moves under the finger.
   */
  var mLastX = 0

  var mLastY = 0

  /**
   * Kept apart from the panel's last position so list gestures do not disturb panel tracking.
   */
  var mLastRvX = 0

  var mLastRvY = 0

  var dyDistance = 0

  private var velocityTracker: VelocityTracker? = null

  /**
   * Set in onSizeChanged; e.g. a list height of 1000 and a peek of 240 give -760.
   */
  var mMaxBottomMargin = 0  //可拖拽到的最大值

  private var bottomPeekHeight = 0

  private val mScroller = Scroller(context)

  private var settleAnimator: ValueAnimator? = null

  /**
   * One animator is reused, and a running settle is cancelled before it is retargeted, so two
   * animations never write the margin at once. Zero or downward velocity collapses the panel,
   * upward velocity opens it to 0, and the duration is capped at 600 ms.
   */
  fun startSettleAnimation(velocity: Float, settleDuration: Int) {

    if (settleAnimator == null) {
      settleAnimator = ValueAnimator().apply {
        addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
          override fun onAnimationUpdate(animation: ValueAnimator) {
            val v = animation.animatedValue
            if (v is Int) {
              setBottomMargin(v)
            }
          }
        })
      }
    } else {
      settleAnimator?.cancel()
    }

    settleAnimator?.duration = minOf(settleDuration, 600).toLong()
    if (velocity >= 0) {
      settleAnimator?.setIntValues(getBottomMargin(), mMaxBottomMargin)
      settleAnimator?.start()
    } else {
      settleAnimator?.setIntValues(getBottomMargin(), 0)
      settleAnimator?.start()
    }
  }

  /**
   * Downward velocity measures the distance left to the collapsed end, and other velocity measures
   * it to 0. E.g. 300 px at 1500 px/s gives 3 × 200 = 600 ms. At zero speed, 300 px on a 1200 px
   * layout gives 1.25 × 150 = 187 ms.
   */
  fun computeSettleDuration(yvel: Float): Int {
    var distance: Int
    distance = if (yvel > 0) {
      Math.abs(-mMaxBottomMargin - -getBottomMargin())
    } else {
      Math.abs(getBottomMargin())
    }
    val duration: Int
    val velocity = Math.abs(yvel)

    if (velocity > 0) {
      duration = 3 * Math.round(1000 * (distance / velocity))
    } else {
      val distanceRatio = distance.toFloat() / height + 1
      duration = (distanceRatio * 150).toInt()
    }
    return duration
  }

  //手指释放，开始惯性动画
  fun onTouchReleased() {
    val velocityTracker = velocityTracker ?: return
    // Units of 1000 give pixels per second; a positive value means the finger moved down.
    velocityTracker.computeCurrentVelocity(1000)
    val velocityY = velocityTracker.yVelocity
    Logger.logDebug("FlBottomShrinkContain", "=== velocityY $velocityY")
    startSettleAnimation(velocityY, computeSettleDuration(velocityY))
  }


  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    velocityTracker?.addMovement(ev)
    return super.dispatchTouchEvent(ev)
  }

  init {
    velocityTracker = VelocityTracker.obtain()
    //  最大抛掷速度
    ViewConfiguration.get(context).scaledMaximumFlingVelocity
    //最小抛掷速度  判定为一次Fling操作
    ViewConfiguration.get(context).scaledMinimumFlingVelocity
  }


  fun bindViews() {
    // Runs from onFinishInflate, so the lateinit views are set before any size change or touch
    // uses them.
    llBottomContainer = findViewById(R.id.id_bottom_shrink_contanier)
    rvList = findViewById(R.id.id_bottom_shrink_rv)
    bottomPeekHeight = context.resources.getDimensionPixelSize(R.dimen.dp_80)
    setupTouchListeners()

  }

  //处理滑动
  fun applyScrollDelta(dy: Int) {
    // A downward delta lowers the margin and pushes the panel down, clamped to [mMaxBottomMargin,
    // 0]. A bound that is already reached returns without touching the params. E.g. margin -300
    // and dy 50 give -350, which is in range and is set directly.
    Logger.logDebug("FlBottomShrinkContain", "=== dyDistance $dy")
    val bottomNewScrollY = (llBottomContainer.layoutParams as LayoutParams).bottomMargin
    val nextMargin = bottomNewScrollY - dy
    if (nextMargin >= 0) {
      if (bottomNewScrollY == 0) {
        return
      }
      val layoutParams = llBottomContainer.layoutParams as LayoutParams
      layoutParams.bottomMargin = 0
      llBottomContainer.layoutParams = layoutParams
    } else if (nextMargin > mMaxBottomMargin) {
      val layoutParams = llBottomContainer.layoutParams as LayoutParams
      layoutParams.bottomMargin = nextMargin
      llBottomContainer.layoutParams = layoutParams
    } else {
      if (bottomNewScrollY == mMaxBottomMargin) {
        return
      }
      val layoutParams = llBottomContainer.layoutParams as LayoutParams
      layoutParams.bottomMargin = mMaxBottomMargin
      llBottomContainer.layoutParams = layoutParams
    }
  }

  //设置bottomMargin
  fun setBottomMargin(margin: Int) {
    val layoutParams = llBottomContainer.layoutParams as LayoutParams
    layoutParams.bottomMargin = margin
    llBottomContainer.layoutParams = layoutParams
  }

  fun getBottomMargin(): Int {
    return (llBottomContainer.layoutParams as LayoutParams).bottomMargin
  }

  //设置监听器
  fun setupTouchListeners() {

    // Always returns true, so every drag that starts on the panel is consumed here.
    llBottomContainer.setOnTouchListener(object : OnTouchListener {
      override fun onTouch(v: View, ev: MotionEvent): Boolean {

        val x = ev.rawX.toInt()
        val y = ev.rawY.toInt()
        when (ev.action) {
          MotionEvent.ACTION_DOWN -> {
            mLastX = x
            mLastY = y
          }
          MotionEvent.ACTION_MOVE -> {
            dyDistance = y - mLastY
            applyScrollDelta(dyDistance)
            mLastY = y
            mLastX = x
          }
          MotionEvent.ACTION_UP,
          MotionEvent.ACTION_CANCEL,
          MotionEvent.ACTION_OUTSIDE -> {
            onTouchReleased()
          }
          else -> {
          }
        }
        return true
      }
    })

    // For each move, this decides whether the drag belongs to the panel or the list. If the base
    // onTouchEvent returns false, the RecyclerView handles the event itself.
    rvList.setOnTouchListener(object : OnTouchListener {
      override fun onTouch(v: View, ev: MotionEvent): Boolean {

        val x = ev.rawX.toInt()
        val y = ev.rawY.toInt()
        // Adapter position of the first visible row; 0 is taken as the list being at its top.
        val first = rvList.getChildAt(0)
        val childAdapterPosition = rvList.getChildAdapterPosition(first)
        when (ev.action) {
          MotionEvent.ACTION_DOWN -> {
            mLastRvX = x
            mLastRvY = y
            return super@FlBottomShrinkContain.onTouchEvent(ev)
          }
          MotionEvent.ACTION_MOVE -> {
            Logger.logDebug("FlBottomShrinkContain", "=== childAdapterPosition $childAdapterPosition")
            val dyDistance = y - mLastRvY
            mLastRvX = x
            mLastRvY = y
            Logger.logDebug("FlBottomShrinkContain", "=== getBottomMargin()= ${getBottomMargin()}")
            when {
              // At the top, a downward drag collapses the panel instead of scrolling the list.
              childAdapterPosition == 0 && dyDistance > 0 -> {
                applyScrollDelta(dyDistance)
              }
              // An upward drag while the panel is not fully open opens it before the list scrolls.
              dyDistance < 0 && getBottomMargin() < 0 -> {
                applyScrollDelta(dyDistance)
              }
              else -> {
                return super@FlBottomShrinkContain.onTouchEvent(ev)
              }
            }
          }
          MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
            when {
              // Settles only when the gesture may have moved the panel; the event is still passed
              // on afterwards.
              childAdapterPosition == 0 -> {
                onTouchReleased()
              }
              getBottomMargin() < 0 -> {
                onTouchReleased()
              }
            }
            return super@FlBottomShrinkContain.onTouchEvent(ev)
          }
          else -> {
            return super@FlBottomShrinkContain.onTouchEvent(ev)
          }
        }
        return true
      }
    })

  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    bindViews()
  }


  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)

  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // The panel starts collapsed at the peek height, and its height is fixed to its measured
    // value.
    val layoutParams = llBottomContainer.layoutParams as LayoutParams

    mMaxBottomMargin = (-rvList.measuredHeight + bottomPeekHeight)
    layoutParams.bottomMargin = mMaxBottomMargin
    layoutParams.height = llBottomContainer.measuredHeight

  }
}
