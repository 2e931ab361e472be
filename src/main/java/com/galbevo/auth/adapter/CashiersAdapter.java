/*
 * Binds each shop record to a list row: name, category, a shop index label, the pay channel name,
 * the supported trade types and an audit-state area. The audit status id picks which of the state
 * text, the status icon, the signing row (llSign) and the real-name row (llAuthRealName) are
 * shown. The branches set visibility explicitly on the views they touch because rows are recycled
 * between items.
 */
package com.galbevo.auth.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.CashiersListBean;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.DisplayUtils;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description: 店铺列表适配器 </p >
 */
public final class CashiersAdapter extends BaseQuickAdapter<CashiersListBean, BaseViewHolder> {

    public CashiersAdapter() {
        super(R.layout.auth_cashiers_item_layout);
        // colour list; the result is not kept
        CollectionsKt.listOf("#FFF44355", "#FF497CF7", "#FF29AE65", "#FFFF8B3F", "#FF8343E5", "#FF6B6B6B");
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull CashiersListBean item) {
        holder.setText(R.id.itemCashiersName, item.getShopName());
        holder.setText(R.id.tvMccName, item.getMccName());
        // The label comes from the adapter position plus one, so the first row reads 店铺1; it
        // follows list order, not any field of the item.
        holder.setText(R.id.tvShopIndex, "店铺" + (holder.getAdapterPosition() + 1));
        CommonEnum payChannel = item.getPayChannel();
        // Channel id 1200 gets a fixed display name in place of the channel's own name; any other
        // channel, or none, shows its name or an empty string.
        if (payChannel != null && 1200 == payChannel.getId()) {
            holder.setText(R.id.tvChannelName, "金运通");
        } else {
            CommonEnum channel = item.getPayChannel();
            String channelName = channel != null ? channel.getName() : null;
            holder.setText(R.id.tvChannelName, String.valueOf(channelName != null ? channelName : ""));
        }
        // Visibility is worked out apart from the text above. A null channel, a null name or an
        // empty name hides tvChannelName, even for id 1200, whose fixed text is then set but not
        // shown.
        boolean noChannelName;
        CommonEnum channelInfo = item.getPayChannel();
        if (channelInfo != null && channelInfo.getName() != null) {
            if (channelInfo.getName().length() == 0) {
                noChannelName = true;
            } else {
                noChannelName = false;
            }
        } else {
            noChannelName = true;
        }

        if (noChannelName) {
            holder.setGone(R.id.tvChannelName, true);
        } else {
            holder.setGone(R.id.tvChannelName, false);
        }

        CharSequence supportTradeTypes = item.getSupportTradeTypes();
        // A null or empty value hides the pay-type row; otherwise the row is shown and filled with
        // the same text.
        boolean noTradeTypes = supportTradeTypes == null || supportTradeTypes.length() == 0;

        if (noTradeTypes) {
            holder.setGone(R.id.llPayType, true);
        } else {
            holder.setVisible(R.id.llPayType, true);
            holder.setText(R.id.supportTradeTypes, item.getSupportTradeTypes());
        }

        TextView tvState = holder.getView(R.id.tvState);
        // getAuditStatus is used without a null check, so every item must carry an audit status.
        int auditStatusId = item.getAuditStatus().getId();
        // Ids 200, 300, 400 and 500 each get their own layout. Any other id only hides both action
        // rows and does not touch tvState or stateImg.
        if (auditStatusId != 200) {
            if (auditStatusId != 300) {
                if (auditStatusId != 400) {
                    if (auditStatusId != 500) {
                        holder.setGone(R.id.llSign, true);
                        holder.setGone(R.id.llAuthRealName, true);
                    } else {
                        // Status 500 shows the status name in the same colour as status 400 and
                        // hides the icon, the real-name row and the signing row.
                        tvState.setText(item.getAuditStatus().getName());
                        tvState.setTextColor(DisplayUtils.getColor(R.color.common_color_FFD63B18));
                        ((ImageView) holder.getView(R.id.stateImg)).setVisibility(View.GONE);
                        ((HcLinearLayout) holder.getView(R.id.llAuthRealName)).setVisibility(View.GONE);
                        holder.setGone(R.id.llSign, true);
                    }
                } else {
                    // Status 400 shows the status name in colour common_color_FFD63B18 and hides
                    // the icon and both action rows.
                    tvState.setText(item.getAuditStatus().getName());
                    tvState.setTextColor(DisplayUtils.getColor(R.color.common_color_FFD63B18));
                    ((ImageView) holder.getView(R.id.stateImg)).setVisibility(View.GONE);
                    holder.setGone(R.id.llAuthRealName, true);
                    holder.setGone(R.id.llSign, true);
                }
            } else {
                // Status 300 clears the state text and shows the icon instead; the signing row
                // stays hidden.
                tvState.setText("");
                ((ImageView) holder.getView(R.id.stateImg)).setVisibility(View.VISIBLE);
                // Shown here, but the isWxAuth/isZfbAuth check below sets its final visibility.
                holder.setGone(R.id.llAuthRealName, false);
                holder.setGone(R.id.llSign, true);
                // 重新报备
                if (Boolean.TRUE.equals(item.isReReporting())) {
                    ((ImageView) holder.getView(R.id.imgScan)).setVisibility(View.GONE);
                    // Reached only when isReReporting is exactly TRUE; null or false falls through
                    // to the scan-to-verify prompt.
                    holder.setText(R.id.tvTitle1, "商家报备");
                    holder.setText(R.id.tvTitle2, "报备失败请重新报备");
                } else {
                    ((ImageView) holder.getView(R.id.imgScan)).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tvTitle1, "扫码实名");
                    holder.setText(R.id.tvTitle2, "获取微信及支付宝交易权限");
                }

                // The real-name row is hidden only when isWxAuth and isZfbAuth both return TRUE; a
                // null flag counts as not done.
                if (Boolean.TRUE.equals(item.isWxAuth()) && Boolean.TRUE.equals(item.isZfbAuth())) {
                    ((HcLinearLayout) holder.getView(R.id.llAuthRealName)).setVisibility(View.GONE);
                } else {
                    ((HcLinearLayout) holder.getView(R.id.llAuthRealName)).setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Status 200 shows the status name in colour common_color_FFF4AC57 and hides the icon
            // and the real-name row. The signing row appears only when getAuditMerSignUrl is
            // non-null and non-empty.
            tvState.setText(item.getAuditStatus().getName());
            tvState.setTextColor(DisplayUtils.getColor(R.color.common_color_FFF4AC57));
            ((ImageView) holder.getView(R.id.stateImg)).setVisibility(View.GONE);

            CharSequence signUrl = item.getAuditMerSignUrl();
            boolean hasSignUrl = signUrl != null && signUrl.length() != 0;

            if (hasSignUrl) {
                holder.setGone(R.id.llSign, false);
            } else {
                holder.setGone(R.id.llSign, true);
            }
            holder.setGone(R.id.llAuthRealName, true);
        }
    }
}
