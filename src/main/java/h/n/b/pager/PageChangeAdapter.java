/*
 * The scroll callbacks are left empty, so subclasses of this page-change listener need only
 * implement onPageSelected.
 */
package h.n.b.pager;

import androidx.viewpager.widget.ViewPager;

public abstract class PageChangeAdapter implements ViewPager.OnPageChangeListener {
	@Override
	public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int state) {}
}
