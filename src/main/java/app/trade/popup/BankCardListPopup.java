/*
 * Bottom-anchored popup that lists bank cards and lets the user pick one. setData fills the list
 * and highlights the card whose id matches a value stored under a fixed preference key. A row tap
 * moves the highlight and records that row's card in selectedCard. The confirm view hands
 * selectedCard to the callback given in setOnSelectedListener, which is also what shows the popup.
 */
package app.trade.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevo.trade.R;
import com.galbevo.trade.entity.CardListBean;

import app.util.SpUtil;

import java.util.List;

import trade.adapter.BankCardAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import razerdp.basepopup.BasePopupWindow;

public final class BankCardListPopup extends BasePopupWindow {
    public final ImageView cancelView;
    public BankCardAdapter adapter;
    public final RecyclerView listView;
    /**
     * Card chosen by a row tap; null until the user taps a row, and confirm does nothing while it
     * is null.
     */
    public CardListBean selectedCard;
    /**
     * Receives the chosen card when confirm is tapped; may be null, in which case confirm only
     * dismisses.
     */
    public Function1<? super CardListBean, Unit> onSelectedCallback;
    public final TextView fixOnView;

    @Override
    public View onCreateContentView() {
        View contentView = this.createPopupById(R.layout.popup_bank_card_list);
        Intrinsics.checkNotNullExpressionValue(contentView, "createPopupById(R.layout.popup_bank_card_list)");
        return contentView;
    }

    public static final /* synthetic */ CardListBean getSelectedCard(BankCardListPopup popup) {
        return popup.selectedCard;
    }

    public static final /* synthetic */ Function1 getOnSelectedCallback(BankCardListPopup popup) {
        return popup.onSelectedCallback;
    }

    public static final /* synthetic */ BankCardAdapter getAdapter(BankCardListPopup popup) {
        return popup.adapter;
    }

    public static final /* synthetic */ void setSelectedCard(BankCardListPopup popup, CardListBean card) {
        popup.selectedCard = card;
    }

    /**
     * Wires the list, its row clicks and the cancel and confirm views; the constructor calls it
     * after the views are found.
     */
    public final void initView() {
        Intrinsics.checkNotNullExpressionValue(this.listView, "mList");
        this.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new BankCardAdapter();
        Intrinsics.checkNotNullExpressionValue(this.listView, "mList");
        this.listView.setAdapter(this.adapter);
        if (this.adapter != null) {
            this.adapter.setOnItemClickListener(new OnItemClickListener() {

                @Override 
                public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                    Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
                    Intrinsics.checkNotNullParameter(view, "view");
                    // The old position is read before it is overwritten so both the old and the
                    // new row can be redrawn; tapping the highlighted row redraws it twice and
                    // keeps it selected.
                    int selectedPosition = BankCardListPopup.getAdapter(BankCardListPopup.this).getSelectedPosition();
                    if (BankCardListPopup.getAdapter(BankCardListPopup.this) != null) {
                        BankCardListPopup.getAdapter(BankCardListPopup.this).setSelectedPosition(position);
                    }
                    if (BankCardListPopup.getAdapter(BankCardListPopup.this) != null) {
                        BankCardListPopup.getAdapter(BankCardListPopup.this).notifyItemChanged(selectedPosition);
                    }
                    if (BankCardListPopup.getAdapter(BankCardListPopup.this) != null) {
                        BankCardListPopup.getAdapter(BankCardListPopup.this).notifyItemChanged(position);
                    }
                    BankCardAdapter dataAdapter = BankCardListPopup.getAdapter(BankCardListPopup.this);
                    Intrinsics.checkNotNull(dataAdapter);
                    // The stored card is taken from the adapter's current data at the tapped
                    // position.
                    BankCardListPopup.setSelectedCard(BankCardListPopup.this, dataAdapter.getData().get(position));
                }
            });
        }
        this.cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                BankCardListPopup.this.dismiss();
            }
        });
        this.fixOnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Confirm is ignored until a card has been tapped; once one has, the callback runs
                // first and the popup is dismissed after it.
                if (BankCardListPopup.getSelectedCard(BankCardListPopup.this) != null) {
                    Function1 selectedCallback = BankCardListPopup.getOnSelectedCallback(BankCardListPopup.this);
                    if (selectedCallback != null) {
                        CardListBean selectedCard = BankCardListPopup.getSelectedCard(BankCardListPopup.this);
                        Intrinsics.checkNotNull(selectedCard);
                        selectedCallback.invoke(selectedCard);
                    }
                    BankCardListPopup.this.dismiss();
                }
            }
        });
    }

    /**
     * Replaces the adapter's rows, then preselects the row whose bank card id equals the stored
     * value; a missing or empty stored value skips the search.
     */
    public final void setData(List<CardListBean> list) {
        Intrinsics.checkNotNullParameter(list, "data");
        if (this.adapter != null) {
            this.adapter.setNewInstance(list);
        }
        CharSequence savedCardId = SpUtil.getString("WITH_DRAW_ACCOUNT_INFO");
        boolean hasSavedCard = true;
        if (savedCardId == null || savedCardId.length() == 0) {
            hasSavedCard = false;
        }
        if (hasSavedCard) {
            int index = 0;
            // The loop does not stop at a match, so if two cards share the stored id the later one
            // is highlighted; the index guard throws if the count wraps past the int range.
            for (Object item : list) {
                int nextIndex = index + 1;
                if (index >= 0) {
                    // Only the adapter's highlight is set here; selectedCard is still assigned
                    // only by the row click listener.
                    if (Intrinsics.areEqual(savedCardId, ((CardListBean) item).getBankCardId())) {
                        if (this.adapter != null) {
                            this.adapter.setSelectedPosition(index);
                        }
                    }
                    index = nextIndex;
                } else {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
            }
        }
    }

    /**
     * Storing the callback also shows the popup, so this is the call that displays it.
     */
    public final void setOnSelectedListener(Function1<? super CardListBean, Unit> callback) {
        this.onSelectedCallback = callback;
        showPopupWindow();
    }

    public BankCardListPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.cancelView = findViewById(R.id.imgCancel);
        this.listView = findViewById(R.id.mList);
        this.fixOnView = findViewById(R.id.tvFixOn);
        // The popup is anchored at the bottom of the screen.
        setPopupGravity(Gravity.BOTTOM);
        // A touch outside the popup dismisses it without invoking the callback.
        setAllowDismissWhenTouchOutside(true);
        initView();
    }
}
