package h.n.b.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Empty overrides let subclasses implement only the page-selected callback.
 */
public abstract class PageChangeAdapter implements ViewPager.OnPageChangeListener {
	@Override
	public void onPageScrolled(int i,float v,int i2) {}

	@Override
	public void onPageScrollStateChanged(int i) {}
}
