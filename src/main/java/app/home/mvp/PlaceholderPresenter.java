package app.home.mvp;

/**
 * Implementation of {@link PresenterMarker} that does nothing.
 */
public final class PlaceholderPresenter implements PresenterMarker {
    /**
     * The view argument is ignored; nothing is kept.
     */
    public PlaceholderPresenter(PlaceholderView mView) {
    }
}
