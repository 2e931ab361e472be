/*
 * Clickable text span that opens customer service through the BannerNavigator companion whenever
 * its text is tapped.
 */
package app.auth.popup;

import android.text.style.ClickableSpan;
import android.view.View;

import app.common.BannerNavigator;

public final class ServiceClickableSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        BannerNavigator.Companion.openCustomerService();
    }
}
