/*
 * Renders one row per profit record in a load-more list. Each row shows the account type's name
 * and icon, the amount with a plus sign, the creation time and an optional remark.
 */
package app.feedback.photo;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.hxmeng.R;
import com.galbevo.trade.entity.ProfitListBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.util.FormatUtils;

public final class ProfitListAdapter extends BaseQuickAdapter<ProfitListBean, BaseViewHolder>
        implements com.chad.library.adapter.base.module.LoadMoreModule {
    public ProfitListAdapter() {
        super(R.layout.item_profit_list);
    }

    @Override
    public void convert(BaseViewHolder holder, ProfitListBean item) {
        // A missing account type leaves the tag text null rather than failing.
        holder.setText(R.id.tag, (item.getAccType() == null) ? null : item.getAccType().getName())
                .setText(R.id.tv_profit, "+" + FormatUtils.formatAmount(item.getAmount()))
                .setText(R.id.tv_profit_time, item.getCreateTime());
        TextView tvRemark = holder.getView(R.id.tv_remark);
        CharSequence remark = item.getRemark();
        // The remark line is shown with a fixed label prefix only when the remark is non-empty.
        // Otherwise it is hidden with GONE, so it takes no space.
        if (remark != null && remark.length() != 0) {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText("备注：" + item.getRemark());
        } else {
            tvRemark.setVisibility(View.GONE);
        }
        if (item.getAccType() != null) {
            CommonEnum accType = item.getAccType();
            // Unboxing happens only after the null check, so an account type without an id sets no
            // icon.
            Integer id = (accType != null) ? accType.getId() : null;
            if (id != null) {
                int accTypeId = id;
                // Ids map to icons in groups: 100, then 200 to 201, 300 to 302 and 400 to 402. The
                // nested switches act as one. For example, 301 falls to the first default, matches
                // in the second switch and shows icon_sb_profit. Any other id leaves the previous
                // image in place.
                switch (accTypeId) {
                    case 100:
                        holder.setImageResource(R.id.img, R.mipmap.icon_fg_profit);
                        break;
                    case 200:
                    case 201:
                        holder.setImageResource(R.id.img, R.mipmap.icon_eq_profit);
                        break;
                    default:
                        switch (accTypeId) {
                            case 300:
                            case 301:
                            case 302:
                                holder.setImageResource(R.id.img, R.mipmap.icon_sb_profit);
                                break;
                            default:
                                switch (accTypeId) {
                                    case 400:
                                    case 401:
                                    case 402:
                                        holder.setImageResource(R.id.img, R.mipmap.icon_si_profit);
                                        break;
                                }
                                break;
                        }
                }
            }
        }
    }
}
