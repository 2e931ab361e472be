package app.share.poster;

import com.app.base.ui.RefreshType;

public final class PullRefreshSwitchMap {

  /**
   * Switch table for RefreshType: PulltoRefresh is case 1, LoadMore case 2, other values 0.
   */
  public static final int[] $SwitchMap$com$app$base$ui$RefreshType = new int[RefreshType.values().length];
  public static final int[] $SwitchMap$com$app$base$ui$RefreshType$;

  static {
    RefreshType pullToRefresh = RefreshType.PulltoRefresh;
    $SwitchMap$com$app$base$ui$RefreshType[pullToRefresh.ordinal()] = 1;
    RefreshType loadMore = RefreshType.LoadMore;
    $SwitchMap$com$app$base$ui$RefreshType[loadMore.ordinal()] = 2;
    // A second table with the same numbering for another switch over RefreshType.
    $SwitchMap$com$app$base$ui$RefreshType$ = new int[RefreshType.values().length];
    $SwitchMap$com$app$base$ui$RefreshType$[pullToRefresh.ordinal()] = 1;
    $SwitchMap$com$app$base$ui$RefreshType$[loadMore.ordinal()] = 2;
  }
}
