/*
 * Binds merchant category entries to rows, reusing the branch-bank row layout and writing each
 * category's name into its tvContent view.
 */
package h.n.auth.mcc;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.MerchantMccBean;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description: 商户类目适配器 </p >
 */
public final class MccAdapter extends BaseQuickAdapter<MerchantMccBean, BaseViewHolder> {
    public MccAdapter() {
        super(R.layout.auth_item_branch_bank);
    }

    /**
     * Runs on every bind, so a recycled row always shows the current category.
     */
    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull MerchantMccBean item) {
        holder.setText(R.id.tvContent, item.getName());
    }
}
