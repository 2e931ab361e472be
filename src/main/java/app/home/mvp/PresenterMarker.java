package app.home.mvp;

/**
 * Presenter type injected into MainActivity.
 */
public interface PresenterMarker {
}
