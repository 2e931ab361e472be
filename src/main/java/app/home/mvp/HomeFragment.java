/*
 * Shows the home tab as a passive view. onViewCreated binds the widgets and both lists, then asks
 * the presenter to refresh. The presenter answers through the MainView show methods, and each of
 * those fills one widget. The icon grid, the make-money list and the carousel all send a tapped
 * item's StaticCommonBean to BannerNavigator, so each entry opens whatever its bean points to.
 * appCache and presenter are not assigned here, and presenter must be non-null by onViewCreated,
 * which calls it at once.
 */
package app.home.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.hxmeng.R;
import com.galbevo.hxmeng.entity.SysMsgBean;
import com.galbevo.hxmeng.entity.TodayPaymentBean;
import com.galbevo.hxmeng.entity.UserMsgBean;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import app.common.BannerNavigator;
import app.common.StaticConfig;
import app.feedback.photo.ImagePagerAdapter;
import app.feedback.photo.MakeMoneyAdapter;
import app.ui.base.BaseActivity;
import app.util.FormatUtils;
import banner.BannerImageAdapter;
import merchant.MerchantInfoManager;
import org.greenrobot.eventbus.EventBus;
import state.PayloadHolder;
import trade.adapter.HomeIconAdapter;

/**
 * The home tab of the main screen: today's takings, the carousel, the function icons, hot events,
 * the latest message with the unread count, and the "how to earn" list. The presenter fills it.
 */
public class HomeFragment extends BaseHiltFragment implements MainView {
    public MerchantInfoManager appCache;
    public HomePresenter presenter;

    private TextView tvTodayAmount;
    private TextView tvTodayCount;
    private TextView tvLatestMsg;
    private TextView tvUnreadCount;
    private Banner banner;
    private ViewPager2 vpHotEvents;
    /**
     * The adapters are created with the fragment, not with its view, so they and their data
     * outlive a rebuilt view. onViewCreated attaches them to the new RecyclerViews each time.
     */
    private final HomeIconAdapter iconAdapter = new HomeIconAdapter();
    private final MakeMoneyAdapter makeMoneyAdapter = new MakeMoneyAdapter();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTodayAmount = view.findViewById(R.id.tvTodayAmount);
        tvTodayCount = view.findViewById(R.id.tvTodayCount);
        tvLatestMsg = view.findViewById(R.id.tvLatestMsg);
        tvUnreadCount = view.findViewById(R.id.tvUnreadCount);
        banner = view.findViewById(R.id.homeBanner);
        vpHotEvents = view.findViewById(R.id.vpHotEvents);

        RecyclerView rvIcons = view.findViewById(R.id.rvHomeIcon);
        // Four icons per row.
        rvIcons.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        rvIcons.setAdapter(iconAdapter);
        iconAdapter.setOnItemClickListener((adapter, v, position) ->
                BannerNavigator.Companion.navigate(iconAdapter.getItem(position)));

        RecyclerView rvMakeMoney = view.findViewById(R.id.rvMakeMoney);
        rvMakeMoney.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvMakeMoney.setAdapter(makeMoneyAdapter);
        makeMoneyAdapter.setOnItemClickListener((adapter, v, position) ->
                BannerNavigator.Companion.navigate(makeMoneyAdapter.getItem(position)));

        // The earning guide lists what the home shows: MakeMoneyMethodActivity reads it as sticky event 9.
        view.findViewById(R.id.llMakeMoney).setOnClickListener(v -> {
            PayloadHolder guide = new PayloadHolder(9);
            // The list is copied at tap time, so later changes to the adapter's list do not alter
            // what the guide screen receives.
            guide.payload = new ArrayList<>(makeMoneyAdapter.getData());
            // The event is posted sticky before navigating, so it is still held when the opened
            // screen subscribes.
            EventBus.getDefault().postSticky(guide);
            ARouter.getInstance().build("/app/makeMoney").navigation();
        });
        view.findViewById(R.id.llLatestMsg).setOnClickListener(v -> ARouter.getInstance().build("/app/message").navigation());
        // This runs on every view creation, so coming back to the tab after its view was destroyed
        // loads the data again.
        presenter.refresh();
    }

    /**
     * This acts only when the host is a BaseActivity. Under any other host, or when detached
     * (getActivity() gives null), the instanceof test fails and nothing happens.
     */
    public void updateStatusBar() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setStatusBarDarkFont(true);
        }
    }

    @Override
    public void showCarousel(List<StaticCommonBean> list) {
        // Each call builds a new adapter, which replaces the carousel's whole content and its
        // click handling.
        BannerImageAdapter adapter = new BannerImageAdapter(list, 0);
        adapter.setOnBannerListener((data, position) -> BannerNavigator.Companion.navigate(data));
        banner.setAdapter(adapter);
    }

    @Override
    public void showMakeMoneyList(List<StaticCommonBean> list) {
        makeMoneyAdapter.setList(list);
    }

    @Override
    public void showSysMessages(List<SysMsgBean> list) {
        // A null list gives an empty pager instead of leaving the previous pages in place.
        vpHotEvents.setAdapter(new ImagePagerAdapter(list == null ? new ArrayList<>() : list));
    }

    @Override
    public void showLatestMessage(UserMsgBean bean) {
        // A null bean shows the placeholder text instead of a title.
        tvLatestMsg.setText(bean == null ? "暂无消息" : bean.getTitle());
    }

    @Override
    public void showTodayPayment(TodayPaymentBean bean) {
        tvTodayAmount.setText(FormatUtils.formatAmount(bean.getTodaySuccessAmount()));
        tvTodayCount.setText(String.valueOf(bean.getTodaySuccessNo()));
    }

    @Override
    public void showUnreadCount(int count) {
        // Zero or a negative count hides the badge. The text is still set, so it is current when
        // the badge shows again.
        tvUnreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvUnreadCount.setText(String.valueOf(count));
    }

    @Override
    public void showStaticResources(StaticConfig config) {
        List<StaticCommonBean> icons = config.getAppHomeIcons();
        // A missing icon list in the config clears the grid instead of keeping old icons.
        iconAdapter.setList(icons == null ? new ArrayList<>() : icons);
    }
}
