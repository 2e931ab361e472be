/*
 * Binds branch-bank entries to one-line rows, where the showBankName flag decides whether each row
 * shows getBankName or getZbankName.
 */
package com.galbevo.auth.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.BranchBankInfo;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description: 支行适配器 </p >
 */
public final class BranchBankAdapter extends BaseQuickAdapter<BranchBankInfo, BaseViewHolder> {
    /**
     * False by default, so rows show getZbankName until the flag is set to true.
     */
    public boolean showBankName;

    public BranchBankAdapter() {
        super(R.layout.auth_item_branch_bank);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull BranchBankInfo item) {
        holder.setText(R.id.tvContent, this.showBankName ? item.getBankName() : item.getZbankName());
    }

    /**
     * Only stores the flag; rows already on screen keep their text until they are bound again.
     */
    public final void setShowBankName(boolean showBankName) {
        this.showBankName = showBankName;
    }
}
