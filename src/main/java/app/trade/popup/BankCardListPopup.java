package app.trade.popup;

import android.content.Context;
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

/**
 * Bottom popup listing bank cards. A card is chosen by tapping it and is delivered only when
 * tvFixOn is pressed.
 */
public final class BankCardListPopup extends BasePopupWindow {
    public final ImageView cancelView;
    public BankCardAdapter adapter;
    public final RecyclerView listView;
    public CardListBean selectedCard;
    public Function1<? super CardListBean, Unit> onSelectedCallback;
    public final TextView fixOnView;

    @Override
    public View onCreateContentView() {
        View contentView = this.createPopupById(R.layout.popup_bank_card_list);
        Intrinsics.checkNotNullExpressionValue(contentView, "createPopupById(R.layout.popup_bank_card_list)");
        return contentView;
    }

    /**
     * The generated accessors let the anonymous listeners read and write private state.
     */
    public static final /* synthetic */ CardListBean access$getSelectedCard$p(BankCardListPopup bankCardListPopup) {
        return bankCardListPopup.selectedCard;
    }

    public static final /* synthetic */ Function1 access$getOnSelectedCallback$p(BankCardListPopup bankCardListPopup) {
        return bankCardListPopup.onSelectedCallback;
    }

    public static final /* synthetic */ BankCardAdapter access$getAdapter$p(BankCardListPopup bankCardListPopup) {
        return bankCardListPopup.adapter;
    }

    public static final /* synthetic */ void access$setSelectedCard$p(BankCardListPopup bankCardListPopup, CardListBean cardListBean) {
        bankCardListPopup.selectedCard = cardListBean;
    }

    public final void initView() {
        RecyclerView recyclerView = this.listView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "mList");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new BankCardAdapter();
        RecyclerView recyclerView2 = this.listView;
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "mList");
        recyclerView2.setAdapter(this.adapter);
        BankCardAdapter bankCardAdapter = this.adapter;
        if (bankCardAdapter != null) {
            bankCardAdapter.setOnItemClickListener(new OnItemClickListener() {

                @Override 
                public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                    Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
                    Intrinsics.checkNotNullParameter(view, "view");
                    // The old position is captured before it is replaced, so both the old row and
                    // the new row are rebound.
                    int selectedPosition = BankCardListPopup.access$getAdapter$p(BankCardListPopup.this).getSelectedPosition();
                    BankCardAdapter positionAdapter = BankCardListPopup.access$getAdapter$p(BankCardListPopup.this);
                    if (positionAdapter != null) {
                        positionAdapter.setSelectedPosition(position);
                    }
                    RecyclerView.Adapter previousItemAdapter = BankCardListPopup.access$getAdapter$p(BankCardListPopup.this);
                    if (previousItemAdapter != null) {
                        previousItemAdapter.notifyItemChanged(selectedPosition);
                    }
                    RecyclerView.Adapter currentItemAdapter = BankCardListPopup.access$getAdapter$p(BankCardListPopup.this);
                    if (currentItemAdapter != null) {
                        currentItemAdapter.notifyItemChanged(position);
                    }
                    BankCardListPopup bankCardListPopup = BankCardListPopup.this;
                    BankCardAdapter dataAdapter = BankCardListPopup.access$getAdapter$p(bankCardListPopup);
                    Intrinsics.checkNotNull(dataAdapter);
                    // The chosen card is stored, not delivered. Delivery waits for the confirm
                    // button.
                    BankCardListPopup.access$setSelectedCard$p(bankCardListPopup, (CardListBean) dataAdapter.getData().get(position));
                }
            });
        }
        this.cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                BankCardListPopup.this.dismiss();
            }
        });
        TextView textView = this.fixOnView;
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // Confirm does nothing, and the popup stays open, until a card has been tapped. A
                // preselection from setData does not count.
                if (BankCardListPopup.access$getSelectedCard$p(BankCardListPopup.this) != null) {
                    Function1 selectedCallback = BankCardListPopup.access$getOnSelectedCallback$p(BankCardListPopup.this);
                    if (selectedCallback != null) {
                        CardListBean selectedCard = BankCardListPopup.access$getSelectedCard$p(BankCardListPopup.this);
                        Intrinsics.checkNotNull(selectedCard);
                        Unit unit = (Unit) selectedCallback.invoke(selectedCard);
                    }
                    BankCardListPopup.this.dismiss();
                }
            }
        });
    }

    public final void setData(List<CardListBean> list) {
        Intrinsics.checkNotNullParameter(list, "data");
        BankCardAdapter bankCardAdapter = this.adapter;
        if (bankCardAdapter != null) {
            bankCardAdapter.setNewInstance(list);
        }
        // The stored card id only highlights its row. It does not set selectedCard, and when
        // several cards match, the last one wins.
        CharSequence savedCardId = SpUtil.getString2("WITH_DRAW_ACCOUNT_INFO");
        boolean hasSavedCard = true;
        if (savedCardId == null || savedCardId.length() == 0) {
            hasSavedCard = false;
        }
        if (hasSavedCard) {
            int index = 0;
            for (Object obj : list) {
                int nextIndex = index + 1;
                // The negative-index branch is an overflow guard generated for the indexed loop.
                // It does not fire for lists under Integer.MAX_VALUE.
                if (index >= 0) {
                    if (Intrinsics.areEqual(savedCardId, ((CardListBean) obj).getBankCardId())) {
                        BankCardAdapter bankCardAdapter2 = this.adapter;
                        if (bankCardAdapter2 != null) {
                            bankCardAdapter2.setSelectedPosition(index);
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
     * The listener is set before the popup is shown, so it is in place when confirm is pressed.
     */
    public final void setOnSelectedListener(Function1<? super CardListBean, Unit> callback) {
        this.onSelectedCallback = callback;
        showPopupWindow();
    }

    public BankCardListPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.cancelView = (ImageView) findViewById(R.id.imgCancel);
        this.listView = (RecyclerView) findViewById(R.id.mList);
        this.fixOnView = (TextView) findViewById(R.id.tvFixOn);
        // Gravity value 80 is Gravity.BOTTOM, so the popup is anchored at the bottom of the
        // screen.
        setPopupGravity(80);
        setAllowDismissWhenTouchOutside(true);
        initView();
    }
}
