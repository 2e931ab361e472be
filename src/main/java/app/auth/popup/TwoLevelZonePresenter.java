/*
 * Loads zones from the places API into a two-column wheel picker. The constructor requests the
 * root list. Its reply fills the first column, empties the second and requests the children of the
 * selected first-column zone; picking another first-column zone also requests that zone's
 * children. Root replies are always applied, while child replies are checked against a shared
 * sequence counter, so only the most recent child request fills the second column.
 */
package app.auth.popup;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import app.ui.base.LoadingView;
import app.share.WheelPickerDialog;
import network.ApiProvider;
import app.common.RequestExtKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Drives a two-column zone picker: setFirstLevelData fills the first column and
 * setSecondLevelData the second.
 */
public final class TwoLevelZonePresenter {
    public LoadingView baseView;
    public boolean dataLoaded;
    public WheelPickerDialog twoPickView;
    /**
     * Counts child requests. Root requests read it without incrementing it, and root replies never
     * compare against it.
     */
    private int childRequestSeq;

    public TwoLevelZonePresenter(LoadingView loadingView) {
        this.baseView = loadingView;
        initPickerView();
        fetchZonesWithDefaults(this, 0, true, false, 5, null);
    }

    // Fills in the default argument for every bit set in mask.
    public static void fetchZonesWithDefaults(TwoLevelZonePresenter presenter, long parentCode, boolean isRoot, boolean showAfterLoad, int mask, Object marker) {
        if ((mask & 1) != 0) {
            parentCode = 0;
        }
        if ((mask & 4) != 0) {
            showAfterLoad = false;
        }
        presenter.fetchZones(parentCode, isRoot, showAfterLoad);
    }

    public final void initPickerView() {
        this.twoPickView = new WheelPickerDialog(this.baseView.getContext());
        this.twoPickView.setFirstSelectListener(new WheelPickerDialog.OnFirstSelectListener() {
            @Override
            public final void onSelect(int position, Object item) {
                if (item instanceof ZoneInfo) {
                    fetchZonesWithDefaults(TwoLevelZonePresenter.this, ((ZoneInfo) item).getCode(), false, false, 4, null);
                }
            }
        });
        this.twoPickView.setSecondSelectListener(NoOpTwoLevelListener.INSTANCE);
    }

    // Root requests are sent without a parent code.
    public final void fetchZones(long parentCode, final boolean isRoot, final boolean showAfterLoad) {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (!isRoot) {
            hashMap.put("parent", Long.valueOf(parentCode));
        }
        // For example, quick picks of two first-column zones give seq 1 and then 2. If the reply
        // for 1 arrives last, it no longer matches the counter and is dropped.
        final int seq = isRoot ? this.childRequestSeq : ++this.childRequestSeq;
        io.reactivex.Observable observable = ApiProvider.getApiService().getPlaces(RequestBodyFactory.buildRequestBody(hashMap));
        RequestExtKt.subscribeWithTransform(observable, this.baseView, new BaseObserver() {
            public void onNext(ResponseInfo<List<ZoneInfo>> response) {
                if (response.isSuccessResult()) {
                    List<ZoneInfo> data = response.getData();
                    if (isRoot) {
                        TwoLevelZonePresenter.this.setFirstLevelData(data);
                        // dataLoaded is set only by a successful root reply, so showPicker keeps
                        // requesting the root list until one arrives.
                        TwoLevelZonePresenter.this.setDataLoaded(true);
                        if (showAfterLoad) {
                            TwoLevelZonePresenter.this.getTwoPickView().show();
                        }
                    } else if (seq == TwoLevelZonePresenter.this.childRequestSeq) {
                        TwoLevelZonePresenter.this.setSecondLevelData(data);
                    }
                }
            }

            @Override
            public void onNext(Object value) {
                onNext((ResponseInfo) value);
            }
        });
    }

    public final WheelPickerDialog getTwoPickView() {
        return this.twoPickView;
    }

    public final void setDataLoaded(boolean loaded) {
        this.dataLoaded = loaded;
    }

    public final void setSecondLevelData(List<ZoneInfo> list) {
        this.twoPickView.setSecondItems(list);
    }

    public final void setFirstLevelData(List<ZoneInfo> list) {
        this.twoPickView.setFirstItems(list);
        this.twoPickView.setSecondItems(new ArrayList());
        Object selectedItem = this.twoPickView.getSelectedItem();
        if (selectedItem != null) {
            // The selected item is cast to ZoneInfo with no type check, so the first column must
            // hold only ZoneInfo items. A null selection sends no child request.
            fetchZonesWithDefaults(this, ((ZoneInfo) selectedItem).getCode(), false, false, 4, null);
        }
    }

    public final void showPicker() {
        if (this.dataLoaded) {
            this.twoPickView.show();
        } else {
            // Mask 1 forces parentCode 0, while isRoot and showAfterLoad stay true, so the picker
            // opens once the root list arrives.
            fetchZonesWithDefaults(this, 0, true, true, 1, null);
        }
    }
}
