/*
 * Callbacks through which the home presenter delivers loaded data to the screen, on top of the
 * loading behaviour from LoadingView.
 */
package app.home.mvp;

import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.hxmeng.entity.SysMsgBean;
import com.galbevo.hxmeng.entity.TodayPaymentBean;
import com.galbevo.hxmeng.entity.UserMsgBean;

import java.util.List;

import app.common.StaticConfig;
import app.ui.base.LoadingView;

public interface MainView extends LoadingView {
    //轮播图资源
    void showCarousel(List<StaticCommonBean> list);

    //赚钱流程图资源
    void showMakeMoneyList(List<StaticCommonBean> list);

    //系统信息
    void showSysMessages(List<SysMsgBean> list);

    //最新消息
    void showLatestMessage(UserMsgBean bean);

    //今日交易
    void showTodayPayment(TodayPaymentBean bean);

    //未读消息数量
    void showUnreadCount(int count);

    /**
     * Receives the whole parsed config last, after any carousel or make-money list. It is called
     * even when the config holds no resources.
     */
    void showStaticResources(StaticConfig config);
}
