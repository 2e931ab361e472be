/*
 * Keeps two ordinal-indexed int tables for LoadType, both sized to the enum's constant count. Each
 * table gives 1 for PulltoRefresh, 2 for LoadMore and 0 for anything else, and both are filled
 * once in the static initializer.
 */
package app.entry.mode;

import app.ui.base.LoadType;

/**
 * <desc>
 *      LoadType 在 when 分支中使用的序号映射表
 * </desc>
 */
public final class PullModeSwitchMap {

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
