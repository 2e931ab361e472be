package app.share.poster;

import app.ui.base.LoadType;

public final class PullRefreshSwitchMap {

  /**
   * Switch table for LoadType: PulltoRefresh is case 1, LoadMore case 2, other values 0.
   */
  public static final int[] $SwitchMap$com$app$base$ui$RefreshType = new int[LoadType.values().length];
  public static final int[] $SwitchMap$com$app$base$ui$RefreshType$;

  static {
    LoadType pullToRefresh = LoadType.PulltoRefresh;
    $SwitchMap$com$app$base$ui$RefreshType[pullToRefresh.ordinal()] = 1;
    LoadType loadMore = LoadType.LoadMore;
    $SwitchMap$com$app$base$ui$RefreshType[loadMore.ordinal()] = 2;
    // A second table with the same numbering for another switch over LoadType.
    $SwitchMap$com$app$base$ui$RefreshType$ = new int[LoadType.values().length];
    $SwitchMap$com$app$base$ui$RefreshType$[pullToRefresh.ordinal()] = 1;
    $SwitchMap$com$app$base$ui$RefreshType$[loadMore.ordinal()] = 2;
  }
}
