/*
 * Loads a three-level zone hierarchy from the places API into a three-column wheel picker. The
 * constructor builds the picker and requests the top level. A successful reply fills its column
 * and empties the column below; if a row is selected there, it requests that row's children, so
 * loading cascades down column by column. Picking in the first or second column requests the
 * picked zone's children and resets the next column's index. Per-level sequence counters make sure
 * only the newest child request for a column fills it.
 */
package app.auth.popup;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.LoadingView;
import app.util.Logger;
import network.ApiProvider;
import app.common.RequestExtKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ThreeLevelZonePresenter {
    public LoadingView baseView;
    public boolean dataLoaded;
    public ThreeWheelPickerDialog threePickView;
    /**
     * Request counters for levels 1 and 2. Slot 0 is never incremented, because top-level replies
     * are accepted without a sequence check.
     */
    private final int[] childRequestSeq = new int[3];

    public ThreeLevelZonePresenter(LoadingView loadingView) {
        this.baseView = loadingView;
        initPickerView();
        fetchZonesWithDefaults(this, 0, 0, false, 6, null);
    }

    // Fills in the default argument for every bit set in mask.
    public static void fetchZonesWithDefaults(ThreeLevelZonePresenter presenter, long parentCode, int level, boolean showAfterLoad, int mask, Object marker) {
        if ((mask & 1) != 0) {
            parentCode = 0;
        }
        if ((mask & 2) != 0) {
            level = 0;
        }
        if ((mask & 4) != 0) {
            showAfterLoad = false;
        }
        presenter.fetchZones(parentCode, level, showAfterLoad);
    }

    public final void initPickerView() {
        this.threePickView = new ThreeWheelPickerDialog(this.baseView.getContext());
        this.threePickView.setFirstSelectListener(new ThreeWheelPickerDialog.FirstSelectListener() {
            @Override
            public final void onSelected(int position, Object item) {
                if (item instanceof ZoneInfo) {
                    fetchZonesWithDefaults(ThreeLevelZonePresenter.this, ((ZoneInfo) item).getCode(), 1, false, 4, null);
                }
                // The second column's index is reset even when the item is not a ZoneInfo and no
                // request is sent.
                ThreeLevelZonePresenter.this.getThreePickView().setSecondIndex(0);
            }
        });
        this.threePickView.setSecondSelectListener(new ThreeWheelPickerDialog.SecondSelectListener() {
            @Override
            public final void onSelected(int position, Object item) {
                if (item instanceof ZoneInfo) {
                    fetchZonesWithDefaults(ThreeLevelZonePresenter.this, ((ZoneInfo) item).getCode(), 2, false, 4, null);
                }
                ThreeLevelZonePresenter.this.getThreePickView().setThirdIndex(0);
            }
        });
        this.threePickView.setThirdSelectListener(NoOpThreeLevelListener.INSTANCE);
    }

    // level picks the column that receives the result: 0 first, 1 second, otherwise third.
    public final void fetchZones(long parentCode, final int level, final boolean showAfterLoad) {
        Logger.logDebug("===type", "-------" + level + "----------" + parentCode);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("parent", Long.valueOf(parentCode));
        // level must be 0, 1 or 2, because it indexes the three-slot array. Each child request
        // takes the next number: three quick picks give seq 1, 2 and 3 for level 1, and only the
        // reply carrying 3 is applied.
        final int seq = level == 0 ? 0 : ++this.childRequestSeq[level];
        io.reactivex.Observable observable = ApiProvider.getApiService().getPlaces(RequestBodyFactory.buildRequestBody(hashMap));
        RequestExtKt.subscribeWithTransform(observable, this.baseView, new BaseObserver() {
            public void onNext(ResponseInfo<List<ZoneInfo>> response) {
                // Failed responses and stale child replies are dropped silently, and the target
                // column keeps whatever it held.
                if (response.isSuccessResult() && (level == 0 || seq == ThreeLevelZonePresenter.this.childRequestSeq[level])) {
                    List<ZoneInfo> data = response.getData();
                    if (level == 0) {
                        ThreeLevelZonePresenter.this.setFirstLevelData(data);
                        ThreeLevelZonePresenter.this.setDataLoaded(true);
                        if (showAfterLoad) {
                            ThreeLevelZonePresenter.this.getThreePickView().show();
                        }
                    } else if (level == 1) {
                        ThreeLevelZonePresenter.this.setSecondLevelData(data);
                    } else {
                        ThreeLevelZonePresenter.this.setThirdLevelData(data);
                    }
                }
            }

            @Override
            public void onNext(Object value) {
                onNext((ResponseInfo) value);
            }
        });
    }

    public final ThreeWheelPickerDialog getThreePickView() {
        return this.threePickView;
    }

    public final void setDataLoaded(boolean loaded) {
        this.dataLoaded = loaded;
    }

    public final void setFirstLevelData(List<ZoneInfo> list) {
        this.threePickView.setFirstItems(list);
        // The second column is emptied before it reloads, so the children of an earlier top-level
        // zone are not shown while the request is in flight.
        this.threePickView.setSecondItems(new ArrayList());
        Object firstSelected = this.threePickView.getFirstSelected();
        if (firstSelected != null && (firstSelected instanceof ZoneInfo)) {
            // Starts the cascade: the selected first-column zone's children load into column 2,
            // and that reply in turn loads column 3 through setSecondLevelData.
            fetchZonesWithDefaults(this, ((ZoneInfo) firstSelected).getCode(), 1, false, 4, null);
        }
    }

    public final void setSecondLevelData(List<ZoneInfo> list) {
        this.threePickView.setSecondItems(list);
        this.threePickView.setThirdItems(new ArrayList());
        Object secondSelected = this.threePickView.getSecondSelected();
        if (secondSelected != null && (secondSelected instanceof ZoneInfo)) {
            fetchZonesWithDefaults(this, ((ZoneInfo) secondSelected).getCode(), 2, false, 4, null);
        }
    }

    public final void setThirdLevelData(List<ZoneInfo> list) {
        this.threePickView.setThirdItems(list);
    }

    public final void showPicker() {
        if (this.dataLoaded) {
            this.threePickView.show();
        } else {
            // Until a top-level load has succeeded, this requests the top level again with mask 3
            // (parent 0, level 0). The picker opens when that reply arrives.
            fetchZonesWithDefaults(this, 0, 0, true, 3, null);
        }
    }
}
