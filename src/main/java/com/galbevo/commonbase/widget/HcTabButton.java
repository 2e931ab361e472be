/*
 * A three-tab switcher that inflates a layout holding three tab labels and an indicator view,
 * which slides horizontally to the chosen tab and copies its label. Tab clicks and setStatus share
 * one path: move the indicator, store selectPostion, notify the optional HcTabSelectListener, then
 * copy the tab's text onto the indicator. selectPostion is the shared state; clicks on the tab
 * already selected do nothing. setStatus(3) hides the indicator, and child views are reached
 * through findCachedView, which caches each lookup.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HcTabButton extends FrameLayout {
  /**
   * Starts at 0, so clicking the first tab does nothing until another tab has been selected;
   * setStatus may store any value, including 3.
   */
  public int selectPostion;

  public HcTabSelectListener hcTabSelectListener;
  /**
   * Maps a child view id to its view; findCachedView creates it on first use.
   */
  public HashMap viewCache;

  public final HcTabSelectListener getHcTabSelectListener() {
    return this.hcTabSelectListener;
  }

  public final void setHcTabSelectListener(
      final HcTabSelectListener hcTabSelectListener) {
    this.hcTabSelectListener = hcTabSelectListener;
  }

  public final int getSelectPostion() {
    return this.selectPostion;
  }

  public final void setSelectPostion(final int selectPostion) {
    this.selectPostion = selectPostion;
  }

  /** Names the tabs, first to last. */
  public final void setTabText(String... texts) {
    // Extra texts beyond three are ignored, and fewer texts leave later tabs unchanged; the
    // indicator's copied label is not refreshed.
    int[] tabs = {R.id.tvOne, R.id.tvTwo, R.id.tvThree};
    for (int i = 0; i < texts.length && i < tabs.length; i++) {
      ((TextView) this.findCachedView(tabs[i])).setText(texts[i]);
    }
  }

  public final void readAttributes(AttributeSet attrs) {
  }

  public final void animateIndicator(final int position, final int lastPosition) {
    // The step between tabs is the dp_42 dimension in pixels; translationX is absolute, so
    // position 2 always ends at two steps, wherever the indicator started.
    float dimension = this.getContext().getResources().getDimension(R.dimen.dp_42);
    float s = position == 0 ? 0.0F : dimension;
    ((HcTextView) this.findCachedView(R.id.fview)).animate().translationX(s * (float) position).setDuration(200L).setUpdateListener(EmptyAnimatorUpdateListener.INSTANCE);
  }

  /**
   * Unlike a click, this always fires the listener, even when position equals the current one.
   */
  public final void setStatus(final int position) {
    // The position is stored before the listener runs, so the listener reads the new value from
    // getSelectPostion.
    this.selectPostion = position;
    if (position == 0) {
      TextView indicator = (HcTextView) this.findCachedView(R.id.fview);
      indicator.setVisibility(View.VISIBLE);
      this.animateIndicator(0, 1);
      // The listener runs before the indicator text is copied, so during the callback the
      // indicator still shows the previous label.
      HcTabSelectListener listener = this.hcTabSelectListener;
      if (listener != null) {
        listener.onTabSelected(position);
      }

      indicator = (HcTextView) this.findCachedView(R.id.fview);
      TextView tab = (TextView) this.findCachedView(R.id.tvOne);
      indicator.setText(tab.getText().toString());
    }

    if (position == 1) {
      TextView indicator = (HcTextView) this.findCachedView(R.id.fview);
      indicator.setVisibility(View.VISIBLE);
      this.animateIndicator(1, 0);
      HcTabSelectListener listener = this.hcTabSelectListener;
      if (listener != null) {
        listener.onTabSelected(position);
      }

      indicator = (HcTextView) this.findCachedView(R.id.fview);
      TextView tab = (TextView) this.findCachedView(R.id.tvTwo);
      indicator.setText(tab.getText().toString());
    }

    if (position == 2) {
      TextView indicator = (HcTextView) this.findCachedView(R.id.fview);
      indicator.setVisibility(View.VISIBLE);
      this.animateIndicator(2, 0);
      HcTabSelectListener listener = this.hcTabSelectListener;
      if (listener != null) {
        listener.onTabSelected(position);
      }

      indicator = (HcTextView) this.findCachedView(R.id.fview);
      TextView tab = (TextView) this.findCachedView(R.id.tvThree);
      indicator.setText(tab.getText().toString());
    }

    // Position 3 hides the indicator without animating or notifying; other values outside 0 to 3
    // only change selectPostion.
    if (position == 3) {
      TextView indicator = (HcTextView) this.findCachedView(R.id.fview);
      indicator.setVisibility(View.GONE);
    }

  }

  /**
   * Each of the three handlers differs only in its tab index and label view.
   */
  public final void setupClickListeners() {
    ((TextView) this.findCachedView(R.id.tvOne)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // A repeated click on the current tab returns early: no animation, listener call or text
        // change.
        if (HcTabButton.this.getSelectPostion() != 0) {
          // The old position is read before setSelectPostion overwrites it.
          HcTabButton.this.animateIndicator(0, HcTabButton.this.getSelectPostion());
          HcTabButton.this.setSelectPostion(0);
          HcTabButton.HcTabSelectListener listener = HcTabButton.this.getHcTabSelectListener();
          if (listener != null) {
            // getSelectPostion already returns the new index here, because it was stored just
            // above.
            listener.onTabSelected(HcTabButton.this.getSelectPostion());
          }

          TextView indicator = (HcTextView) HcTabButton.this.findCachedView(R.id.fview);
          TextView tab = (TextView) HcTabButton.this.findCachedView(R.id.tvOne);
          indicator.setText(tab.getText().toString());
          indicator = (HcTextView) HcTabButton.this.findCachedView(R.id.fview);
          indicator.setVisibility(View.VISIBLE);
        }

      }
    });
    ((TextView) this.findCachedView(R.id.tvTwo)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        if (HcTabButton.this.getSelectPostion() != 1) {
          HcTabButton.this.animateIndicator(1, HcTabButton.this.getSelectPostion());
          HcTabButton.this.setSelectPostion(1);
          HcTabButton.HcTabSelectListener listener = HcTabButton.this.getHcTabSelectListener();
          if (listener != null) {
            listener.onTabSelected(HcTabButton.this.getSelectPostion());
          }

          TextView indicator = (HcTextView) HcTabButton.this.findCachedView(R.id.fview);
          TextView tab = (TextView) HcTabButton.this.findCachedView(R.id.tvTwo);
          indicator.setText(tab.getText().toString());
          indicator = (HcTextView) HcTabButton.this.findCachedView(R.id.fview);
          indicator.setVisibility(View.VISIBLE);
        }

      }
    });
    ((TextView) this.findCachedView(R.id.tvThree)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        if (HcTabButton.this.getSelectPostion() != 2) {
          HcTabButton.this.animateIndicator(2, HcTabButton.this.getSelectPostion());
          HcTabButton.this.setSelectPostion(2);
          HcTabButton.HcTabSelectListener listener = HcTabButton.this.getHcTabSelectListener();
          if (listener != null) {
            listener.onTabSelected(HcTabButton.this.getSelectPostion());
          }

          TextView indicator = (HcTextView) HcTabButton.this.findCachedView(R.id.fview);
          TextView tab = (TextView) HcTabButton.this.findCachedView(R.id.tvThree);
          indicator.setText(tab.getText().toString());
          indicator = (HcTextView) HcTabButton.this.findCachedView(R.id.fview);
          indicator.setVisibility(View.VISIBLE);
        }

      }
    });
  }

  public HcTabButton(Context context) {
    // Mask 6 clears both attrs and defStyleAttr; mask 4 below clears only defStyleAttr.
    this(context, null, 0, 6, null);
  }

  public HcTabButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0, 4, null);
  }

  public HcTabButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.readAttributes(attrs);
    LayoutInflater.from(context).inflate(R.layout.common_hc_tab_button, this, true);
    // Listeners are attached after the inflate, because the tab views must exist for
    // findCachedView to find them.
    this.setupClickListeners();
  }

  // Looks up a child view by id, caching the result.
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view;
    View cached = (View) this.viewCache.get(id);
    // A null result from findViewById is stored but treated as uncached, so a missing child is
    // searched again on each call.
    if (cached == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    } else {
      view = cached;
    }

    return view;
  }

  // Falls back to defaults for the arguments flagged in mask.
  public HcTabButton(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  /**
   * Receives the newly selected index, 0 to 2, after each tab change or any setStatus call from 0
   * to 2.
   */
  public interface HcTabSelectListener {
    void onTabSelected(int position);
  }
}
