package app.ui.base;

/**
 * How a list request was started: with the loading dialog, by pull-to-refresh, or by loading more.
 */
public enum LoadType {
    NoPullToRefresh,
    PulltoRefresh,
    LoadMore
}
