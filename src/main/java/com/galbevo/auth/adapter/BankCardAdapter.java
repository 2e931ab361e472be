/*
 * Binds each BankInfo in the list to one auth_item_bank_card row, putting the bank name and the
 * card number into the row's two text views exactly as the item returns them.
 */
package com.galbevo.auth.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.BankInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description: 银行卡适配器 </p >
 */
public final class BankCardAdapter extends BaseQuickAdapter<BankInfo, BaseViewHolder> {

    public BankCardAdapter() {
        super(R.layout.auth_item_bank_card);
        // card colour list; the result is not kept
        CollectionsKt.listOf("#FFF44355", "#FF497CF7", "#FF29AE65", "#FFFF8B3F", "#FF8343E5", "#FF6B6B6B");
    }

    /**
     * BaseQuickAdapter calls this for every row it binds, so both texts are rewritten each time
     * and a recycled row never keeps an earlier card's values.
     */
    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull BankInfo item) {
        holder.setText(R.id.tvBankName, item.getBankName());
        holder.setText(R.id.tvBankCardNo, item.getCardNo());
    }
}
