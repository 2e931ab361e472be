/*
 * Provides two LoadType lookup tables, each indexed by ordinal, that map PulltoRefresh to 1 and
 * LoadMore to 2. The static block fills both tables when the class loads, and every other constant
 * stays at 0.
 */
package app.entry.mode;

import app.ui.base.LoadType;

/**
 * <desc>
 *      LoadType 在 when 分支中使用的序号映射表
 * </desc>
 */
public final class LoadModeSwitchMap {

    public static final int[] $EnumSwitchMapping$0 = new int[LoadType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        LoadType pullToRefresh = LoadType.PulltoRefresh;
        $EnumSwitchMapping$0[pullToRefresh.ordinal()] = 1;
        LoadType loadMore = LoadType.LoadMore;
        $EnumSwitchMapping$0[loadMore.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[LoadType.values().length];
        $EnumSwitchMapping$1[pullToRefresh.ordinal()] = 1;
        $EnumSwitchMapping$1[loadMore.ordinal()] = 2;
    }

}
