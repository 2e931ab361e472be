/*
 * Bottom-anchored filter popup with three sections: a grid of card options, a grid of state
 * options, and a payee checklist that starts with a synthetic "all" row. setData fills all three
 * and resets both grids to their first entry. Each grid keeps a single selected position, while
 * payees carry their own checked flags through setDefaultCashier. The confirm view passes both
 * grid positions and a comma-separated string of checked payee shop ids to the listener, then
 * dismisses. setData has to run before any payee row or the confirm view is tapped, because those
 * handlers read row 0 of the payee list.
 */
package app.trade.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import com.galbevo.auth.entity.CashiersListBean;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.widget.HcTextView;
import com.galbevo.commonbusiness.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import banner.PopupSelectAdapter;
import trade.adapter.PayeeSelectAdapter;
import androidx.core.content.ContextCompat;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

public final class CashierFilterPopup extends BasePopupWindow {
    public RecyclerView listView;
    /**
     * Single-choice adapter for the card grid; its selected position is the first value passed to
     * onConfirm.
     */
    public PopupSelectAdapter cardAdapter;
    public RecyclerView stateListView;
    /**
     * Single-choice adapter for the state grid; its selected position is the second value passed
     * to onConfirm.
     */
    public PopupSelectAdapter stateAdapter;
    public RecyclerView payeeListView;
    /**
     * Multi-choice adapter for payees; row 0 is the "all" row added by setData.
     */
    public PayeeSelectAdapter payeeAdapter;
    public HcTextView resetView;
    public HcTextView confirmView;
    /**
     * Receives the chosen filter; may be null, in which case confirm only dismisses the popup.
     */
    public CashierFilterPopup.OnFilterConfirmListener listener;

    public final CashierFilterPopup.OnFilterConfirmListener getListener() {
        return this.listener;
    }

    public final void setListener(CashierFilterPopup.OnFilterConfirmListener onFilterConfirmListener) {
        this.listener = onFilterConfirmListener;
    }

    @Override
    public View onCreateContentView() {
        View contentView = this.createPopupById(R.layout.business_popup_select);
        Intrinsics.checkNotNullExpressionValue(contentView, "createPopupById(R.layout.business_popup_select)");
        return contentView;
    }

    /**
     * These helpers let the anonymous listeners reach the adapters, throwing an
     * uninitialized-property exception if one has not been created yet.
     */
    public static final /* synthetic */ PopupSelectAdapter requireCardAdapter(CashierFilterPopup popup) {
        PopupSelectAdapter popupSelectAdapter = popup.cardAdapter;
        if (popupSelectAdapter != null) {
            return popupSelectAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    public static final /* synthetic */ PopupSelectAdapter requireStateAdapter(CashierFilterPopup popup) {
        PopupSelectAdapter popupSelectAdapter = popup.stateAdapter;
        if (popupSelectAdapter != null) {
            return popupSelectAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mStateAdapter");
        throw null;
    }

    public static final /* synthetic */ PayeeSelectAdapter requirePayeeAdapter(CashierFilterPopup popup) {
        PayeeSelectAdapter payeeSelectAdapter = popup.payeeAdapter;
        if (payeeSelectAdapter != null) {
            return payeeSelectAdapter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mPayeeAdapter");
        throw null;
    }

    public final void initView() {
        // Three items per grid row; the 12dp transparent horizontal divider adds vertical space
        // between grid rows.
        this.listView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        HorizontalDividerItemDecoration.Builder decorationBuilder = new HorizontalDividerItemDecoration.Builder(getContext());
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        decorationBuilder.size((int) context.getResources().getDimension(R.dimen.dp_12));
        decorationBuilder.color(ContextCompat.getColor(getContext(), R.color.transparent));
        this.listView.addItemDecoration(decorationBuilder.build());
        this.cardAdapter = new PopupSelectAdapter();
        this.listView.setAdapter(this.cardAdapter);
        if (this.cardAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        this.cardAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override 
            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                // Tapping the highlighted cell does nothing; otherwise, for example moving from 0
                // to 2, both cell 0 and cell 2 are redrawn so the old highlight clears.
                if (CashierFilterPopup.requireCardAdapter(CashierFilterPopup.this).getSelectedPosition() != position) {
                    int selectedPosition = CashierFilterPopup.requireCardAdapter(CashierFilterPopup.this).getSelectedPosition();
                    CashierFilterPopup.requireCardAdapter(CashierFilterPopup.this).setSelectedPosition(position);
                    CashierFilterPopup.requireCardAdapter(CashierFilterPopup.this).notifyItemChanged(selectedPosition);
                    CashierFilterPopup.requireCardAdapter(CashierFilterPopup.this).notifyItemChanged(position);
                }
            }
        });
        // The state grid repeats the card grid's layout, spacing and single-choice behaviour on
        // its own adapter.
        this.stateListView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        HorizontalDividerItemDecoration.Builder stateDecorationBuilder = new HorizontalDividerItemDecoration.Builder(getContext());
        Context stateContext = getContext();
        Intrinsics.checkNotNullExpressionValue(stateContext, "context");
        stateDecorationBuilder.size((int) stateContext.getResources().getDimension(R.dimen.dp_12));
        stateDecorationBuilder.color(ContextCompat.getColor(getContext(), R.color.transparent));
        this.stateListView.addItemDecoration(stateDecorationBuilder.build());
        this.stateAdapter = new PopupSelectAdapter();
        this.stateListView.setAdapter(this.stateAdapter);
        if (this.stateAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStateAdapter");
            throw null;
        }
        this.stateAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override 
            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                if (CashierFilterPopup.requireStateAdapter(CashierFilterPopup.this).getSelectedPosition() != position) {
                    int selectedPosition = CashierFilterPopup.requireStateAdapter(CashierFilterPopup.this).getSelectedPosition();
                    CashierFilterPopup.requireStateAdapter(CashierFilterPopup.this).setSelectedPosition(position);
                    CashierFilterPopup.requireStateAdapter(CashierFilterPopup.this).notifyItemChanged(selectedPosition);
                    CashierFilterPopup.requireStateAdapter(CashierFilterPopup.this).notifyItemChanged(position);
                }
            }
        });
        this.payeeListView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.payeeAdapter = new PayeeSelectAdapter();
        this.payeeListView.setAdapter(this.payeeAdapter);
        if (this.payeeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPayeeAdapter");
            throw null;
        }
        this.payeeAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override 
            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                int index = 0;
                Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
                Intrinsics.checkNotNullParameter(view, "view");
                // Example: with every row unchecked, tapping row 0 sets selectAll to true and
                // checks every row including row 0; tapping it again unchecks them all.
                if (position == 0) {
                    // The first entry toggles all payees at once
                    boolean selectAll = !CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).getData().get(0).getDefaultCashier();
                    for (Object item : CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).getData()) {
                        int nextIndex = index + 1;
                        if (index >= 0) {
                            ((CashiersListBean) item).setDefaultCashier(selectAll);
                            index = nextIndex;
                        } else {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                    }
                } else {
                    // Tapping any other row clears the "all" flag and flips only that row, so
                    // after checking all and tapping row 2, rows 0 and 2 end unchecked and the
                    // rest stay checked.
                    CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).getData().get(0).setDefaultCashier(false);
                    CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).getData().get(position).setDefaultCashier(!CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).getData().get(position).getDefaultCashier());
                }
                // The whole list is redrawn because one tap can change many rows.
                CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).notifyDataSetChanged();
            }
        });
        this.resetView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Reset moves both grids back to position 0 and calls onItemChecked(0) on the
                // payee adapter, redrawing all three lists; it does not dismiss the popup.
                CashierFilterPopup.requireCardAdapter(CashierFilterPopup.this).setSelectedPosition(0);
                CashierFilterPopup.requireCardAdapter(CashierFilterPopup.this).notifyDataSetChanged();
                CashierFilterPopup.requireStateAdapter(CashierFilterPopup.this).setSelectedPosition(0);
                CashierFilterPopup.requireStateAdapter(CashierFilterPopup.this).notifyDataSetChanged();
                CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).onItemChecked(0);
                CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).notifyDataSetChanged();
            }
        });
        this.confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                int index = 0;
                StringBuffer stringBuffer = new StringBuffer();
                // Reads row 0 here, so the list must already hold the "all" row from setData.
                List<CashiersListBean> payeeList = CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).getData();
                // With "all" checked the id string stays empty; otherwise each checked row adds
                // its shop id and a comma, so shops 5 and 9 checked give "5,9,". If nothing is
                // checked the string is also empty.
                if (!payeeList.get(0).getDefaultCashier()) {
                    for (Object item : CashierFilterPopup.requirePayeeAdapter(CashierFilterPopup.this).getData()) {
                        int nextIndex = index + 1;
                        if (index >= 0) {
                            CashiersListBean cashier = (CashiersListBean) item;
                            if (cashier.getDefaultCashier()) {
                                stringBuffer.append(cashier.getShopId() + ",");
                            }
                            index = nextIndex;
                        } else {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                    }
                }
                // The popup is dismissed even when no listener is set.
                OnFilterConfirmListener listener = CashierFilterPopup.this.getListener();
                if (listener != null) {
                    int cardPosition = CashierFilterPopup.requireCardAdapter(CashierFilterPopup.this).getSelectedPosition();
                    int statePosition = CashierFilterPopup.requireStateAdapter(CashierFilterPopup.this).getSelectedPosition();
                    String cashierIds = stringBuffer.toString();
                    Intrinsics.checkNotNullExpressionValue(cashierIds, "cashierId.toString()");
                    listener.onConfirm(cardPosition, statePosition, cashierIds);
                }
                CashierFilterPopup.this.dismiss();
            }
        });
    }

    /**
     * Loads the card and state options and the payee list; only cashiers whose audit status id is
     * 300 reach the payee list, and their order is kept.
     */
    public final void setData(List<String> list, List<String> stateList, ArrayList<CashiersListBean> cashiersList) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(stateList, "stateList");
        Intrinsics.checkNotNullParameter(cashiersList, "cashiersList");
        Collection approvedCashiers = new ArrayList();
        Iterator<CashiersListBean> it = cashiersList.iterator();
        while (it.hasNext()) {
            CashiersListBean next = it.next();
            if (next.getAuditStatus().getId() == 300) {
                approvedCashiers.add(next);
            }
        }
        List payeeList = CollectionsKt.toMutableList(approvedCashiers);
        if (this.cardAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        // Position 0 is set before the rows are installed, so the first card option is highlighted
        // when first drawn.
        this.cardAdapter.setSelectedPosition(0);
        if (this.cardAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }
        this.cardAdapter.setNewInstance(list);
        // The synthetic "all" row is created unchecked. Its flag is what confirm reads to choose
        // between sending every payee or a filtered list. The other fields hold the bean's defaults.
        payeeList.add(0, new CashiersListBean(new CommonEnum("", 0), null, "", "", "", "", "", 0, "",
                "", false, false, null, false, false, "", "", "全部", ""));
        if (this.payeeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPayeeAdapter");
            throw null;
        }
        // The payee list handed over holds the filtered cashiers with the "all" row at index 0.
        this.payeeAdapter.setNewInstance(payeeList);
        if (this.stateAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStateAdapter");
            throw null;
        }
        // The state grid is reset to position 0 the same way before setList installs its options.
        this.stateAdapter.setSelectedPosition(0);
        if (this.stateAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStateAdapter");
            throw null;
        }
        this.stateAdapter.setList(stateList);
    }

    public CashierFilterPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // The popup is anchored at the bottom. Views must be looked up before initView runs,
        // because it dereferences every field.
        setPopupGravity(Gravity.BOTTOM);
        this.listView = findViewById(R.id.rvList);
        Intrinsics.checkNotNullExpressionValue(this.listView, "findViewById(R.id.rvList)");
        this.stateListView = findViewById(R.id.rvStateList);
        Intrinsics.checkNotNullExpressionValue(this.stateListView, "findViewById(R.id.rvStateList)");
        this.payeeListView = findViewById(R.id.rvPayee);
        Intrinsics.checkNotNullExpressionValue(this.payeeListView, "findViewById(R.id.rvPayee)");
        this.resetView = findViewById(R.id.tvResetting);
        Intrinsics.checkNotNullExpressionValue(this.resetView, "findViewById(R.id.tvResetting)");
        this.confirmView = findViewById(R.id.tvFixOn);
        Intrinsics.checkNotNullExpressionValue(this.confirmView, "findViewById(R.id.tvFixOn)");
        initView();
    }

    /**
     * Called once per confirm tap with the card position, the state position and the payee id
     * string built in the confirm handler.
     */
    public interface OnFilterConfirmListener {
        void onConfirm(int cardPosition, int statePosition, String cashierIds);
    }
}
