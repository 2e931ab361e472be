/*
 * Centered popup that lets the user pick one activity type from two lists, a deposit list and a
 * first-deal list, and hands the chosen BindActivityTypeBean to a callback. Both lists share a
 * single Selection, so picking a row in one list clears any choice in the other. updateSelection
 * redraws only the old and new rows and makes the confirm button clickable once something is
 * chosen. setData loads both lists, resets the selection, stores the callback and shows the popup.
 * Confirm passes the selected item on and dismisses; cancel only dismisses.
 */
package app.machine.popup;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.widget.HcRelativeLayout;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.BindActivityInfo;
import com.galbevo.machine.entity.BindActivityTypeBean;

import app.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import razerdp.basepopup.BasePopupWindow;

public final class ActivityTypePopup extends BasePopupWindow {

    /**
     * Adapter for the deposit list; its rows use selection type 1.
     */
    public ActivityTypePopup.ActivityTypeAdapter depositAdapter;
    /**
     * Adapter for the first-deal list; its rows use selection type 2.
     */
    public ActivityTypePopup.ActivityTypeAdapter firstDealAdapter;
    /**
     * The one current choice across both lists, read by each adapter's convert to decide which row
     * looks checked.
     */
    public Selection selection;
    /**
     * Receives the chosen item on confirm; while it is null, the confirm button does nothing.
     */
    public Function1<? super BindActivityTypeBean, Unit> onSelect;
    public TextView cancelView;
    public TextView sureView;
    public RecyclerView activityFeeView;
    public RecyclerView firstSwipeView;

    @Override
    public View onCreateContentView() {
        return this.createPopupById(R.layout.machine_select_bind_activity_type_popup);
    }

    /**
     * Moves the single selection and redraws only the affected rows. The old row is notified
     * before the field is reassigned; notifyItemChanged only schedules a rebind, so convert later
     * sees the new selection and draws the old row unchecked. Example: from (1, 2), tapping
     * first-deal row 0 notifies deposit row 2, stores (2, 0), then notifies first-deal row 0.
     * Tapping the row that is already selected changes nothing.
     */
    public final void updateSelection(Selection selection) {
        if (selection.getType() != this.selection.getType() || selection.getIndex() != this.selection.getIndex()) {
            switch (this.selection.getType()) {
                // Nothing was selected before, so no old row needs clearing.
                case 0:
                    this.selection = selection;
                    switch (selection.getType()) {
                        case 1:
                            this.depositAdapter.notifyItemChanged(selection.getIndex());
                            break;
                        case 2:
                            this.firstDealAdapter.notifyItemChanged(selection.getIndex());
                    }
                    break;
                case 1:
                    this.depositAdapter.notifyItemChanged(this.selection.getIndex());
                    this.selection = selection;
                    switch (selection.getType()) {
                        case 1:
                            this.depositAdapter.notifyItemChanged(selection.getIndex());
                            break;
                        case 2:
                            this.firstDealAdapter.notifyItemChanged(selection.getIndex());
                    }
                    break;
                case 2:
                    this.firstDealAdapter.notifyItemChanged(this.selection.getIndex());
                    this.selection = selection;
                    switch (selection.getType()) {
                        case 1:
                            this.depositAdapter.notifyItemChanged(selection.getIndex());
                            break;
                        case 2:
                            this.firstDealAdapter.notifyItemChanged(selection.getIndex());
                    }
            }

            // The confirm button is dimmed and not clickable only in the empty state (0, -1); any
            // real choice makes it clickable at full opacity.
            if(this.selection.getType() == 0 && this.selection.getIndex() == -1) {
                this.sureView.setClickable(false);
                this.sureView.setAlpha(0.5F);
            } else {
                this.sureView.setClickable(true);
                this.sureView.setAlpha(1.0F);
            }

        }
    }

    /**
     * Gives both lists vertical layouts with transparent spacing dividers sized from dp_6. Row
     * clicks become Selections tagged with their list type, and the cancel and confirm handlers
     * are set here. The views and both adapters must already exist, which the constructor ensures
     * before calling this.
     */
    public final void initViews() {
        this.activityFeeView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        RecyclerView recyclerView = this.activityFeeView;
        HorizontalDividerItemDecoration.Builder divider = new HorizontalDividerItemDecoration.Builder(this.getContext());
        Context context = this.getContext();
        Resources resources = context.getResources();
        divider.size(resources.getDimensionPixelSize(R.dimen.dp_6));
        divider.color(ContextCompat.getColor(this.getContext(), R.color.transparent));
        recyclerView.addItemDecoration(divider.build());
        this.activityFeeView.setAdapter(this.depositAdapter);
        this.depositAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The tapped position becomes the index under type 1, so a later confirm reads the
                // item from depositAdapter.
                select(ActivityTypePopup.this, new Selection(1, position));
            }
        });
        this.firstSwipeView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        recyclerView = this.firstSwipeView;
        divider = new HorizontalDividerItemDecoration.Builder(this.getContext());
        context = this.getContext();
        resources = context.getResources();
        divider.size(resources.getDimensionPixelSize(R.dimen.dp_6));
        divider.color(ContextCompat.getColor(this.getContext(), R.color.transparent));
        recyclerView.addItemDecoration(divider.build());
        this.firstSwipeView.setAdapter(this.firstDealAdapter);
        this.firstDealAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Type 2 ties this position to firstDealAdapter.
                select(ActivityTypePopup.this, new Selection(2, position));
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dismiss();
            }
        });
        this.sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // With no callback registered, the tap is ignored entirely, including the hint
                // toast.
                Function1 onSelect = ActivityTypePopup.this.onSelect;
                if(onSelect != null) {
                    switch (ActivityTypePopup.this.selection.getType()) {
                        case 0:
                            // Nothing is chosen yet: a toast asks the user to pick an activity,
                            // and the popup stays open.
                            ToastUtils.showLong("请选择活动");
                            break;
                        case 1:
                            // The index is an adapter position in the list named by the selection
                            // type. The callback receives that item, and the popup then closes.
                            Object param = ActivityTypePopup.this.depositAdapter.getItem(ActivityTypePopup.this.selection.getIndex());
                            onSelect.invoke(param);
                            dismiss();
                            break;
                        case 2:
                            param = ActivityTypePopup.this.firstDealAdapter.getItem(ActivityTypePopup.this.selection.getIndex());
                            onSelect.invoke(param);
                            dismiss();
                    }
                }

            }
        });
    }

    /**
     * Replaces both lists and clears the existing selection, so an old index cannot point at a
     * different item or past the end of the new data.
     */
    public final void setData(BindActivityInfo bean, Function1<? super BindActivityTypeBean, Unit> callback) {
        this.selection = new Selection(0, -1);
        this.depositAdapter.setNewData(bean.getDepositMarketList());
        this.firstDealAdapter.setNewData(bean.getFirstDealMarketList());
        this.onSelect = callback;
        // The popup is shown only after the lists and the callback are in place, so the first
        // confirm already reaches the new callback.
        this.showPopupWindow();
    }

    public ActivityTypePopup(Context context) {
        super(context);
        // Mask 3 selects both defaults, which gives the empty selection (0, -1).
        this.selection = new Selection(0, 0, 3, (DefaultConstructorMarker) null);

        this.cancelView = this.findViewById(R.id.tvCancel);
        this.sureView = this.findViewById(R.id.tvSure);
        this.activityFeeView = this.findViewById(R.id.rvActivityFee);
        this.firstSwipeView = this.findViewById(R.id.rvFirstSwipeActivity);
        this.setPopupGravity(Gravity.CENTER);
        // Touching outside is ignored; only the cancel and confirm handlers call dismiss.
        this.setAllowDismissWhenTouchOutside(false);
        // Both adapters must exist before initViews attaches them to the RecyclerViews and sets
        // their click listeners.
        this.depositAdapter = new ActivityTypePopup.ActivityTypeAdapter(this, 1);
        this.firstDealAdapter = new ActivityTypePopup.ActivityTypeAdapter(this, 2);
        this.initViews();
    }

    /**
     * Static entry the row click listeners use to route into updateSelection.
     */
    public static final void select(ActivityTypePopup popup, Selection selection) {
        popup.updateSelection(selection);
    }

    public static final Function1 getOnSelect(ActivityTypePopup popup) {
        return popup.onSelect;
    }

    public static final ActivityTypePopup.ActivityTypeAdapter getDepositAdapter(ActivityTypePopup popup) {
        return popup.depositAdapter;
    }

    public static final ActivityTypePopup.ActivityTypeAdapter getFirstDealAdapter(ActivityTypePopup popup) {
        return popup.firstDealAdapter;
    }

    /**
     * Lets ActivityTypeAdapter.convert read the popup's current selection.
     */
    public static final Selection getSelection(ActivityTypePopup popup) {
        return popup.selection;
    }

    public final class Selection {
        // 0 = nothing selected, 1 = deposit list, 2 = first-deal list
        public int type;
        /**
         * Row position in the list named by type, or -1 when nothing is selected.
         */
        public int index;

        public final int getIndex() {
            return this.index;
        }

        public final int getType() {
            return this.type;
        }

        public Selection(int type, int index) {
            this.type = type;
            this.index = index;
        }

        // Kotlin default-arguments constructor: type defaults to 0, index to -1.
        public Selection(int type, int index, int mask, DefaultConstructorMarker marker) {
            // With mask 3 both bits are set and the result is (0, -1). With mask 0, the given type
            // and index pass through unchanged.
            this((mask & 1) != 0 ? 0 : type, (mask & 2) != 0 ? -1 : index);
        }
    }

    /**
     * Draws one activity row and shows it as checked only when it is the popup's current
     * selection.
     */
    public static final class ActivityTypeAdapter extends BaseQuickAdapter<BindActivityTypeBean, BaseViewHolder> {
        public final ActivityTypePopup popup;
        /**
         * The list type this adapter stands for, matched against the selection type: 1 for
         * deposit, 2 for first-deal.
         */
        public int activityType;

        public ActivityTypeAdapter(ActivityTypePopup popup, int activityType) {
            super(R.layout.machine_bind_activity_item, (List) null);
            this.popup = popup;
            this.activityType = activityType;
        }

        @Override
        public void convert(BaseViewHolder holder, BindActivityTypeBean item) {
            holder.setText(R.id.tvContent, item.getDesc());
            HcRelativeLayout container = holder.getView(R.id.rlContainer);
            ImageView checkView = holder.getView(R.id.ivIsCheck);
            Context context = getContext();
            // A row is checked only when both the list type and the holder's position match the
            // selection. Each branch sets both the stroke color and the icon, so a recycled row
            // never keeps a checked look from an earlier bind.
            if(this.activityType != ActivityTypePopup.getSelection(this.popup).getType() || holder.getAdapterPosition() != ActivityTypePopup.getSelection(this.popup).getIndex()) {
                container.setStrokeColor(ContextCompat.getColor(context, R.color.common_bg_eee));
                container.refresh();
                checkView.setImageResource(R.drawable.common_ic_check_box_unselect);
            } else {
                container.setStrokeColor(ContextCompat.getColor(context, R.color.common_theme_color));
                container.refresh();
                checkView.setImageResource(R.drawable.common_ic_check_box_select);
            }

        }
    }
}
