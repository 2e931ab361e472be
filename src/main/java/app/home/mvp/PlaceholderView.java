/*
 * View type with nothing beyond LoadingView, taken by PlaceholderPresenter's constructor.
 */
package app.home.mvp;

import app.ui.base.LoadingView;

public interface PlaceholderView extends LoadingView {
}
