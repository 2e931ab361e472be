/*
 * Builds the application's dependency graph by hand in Hilt's component shape. AppComponentBuilder
 * creates AppComponent, which hands out retained-activity components, which hand out per-activity
 * injectors, which in turn hand out per-fragment injectors. Each level is a non-static inner
 * class, so every injector reaches the one MerchantInfoManager slot held in the outer
 * AppComponent. Injection always goes through a builder: activity() or fragment() must be called
 * before build(). The built injector's inject method then writes a fresh presenter, the shared
 * manager, or both into the target through static setter helpers.
 */
package app.injection;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.auth.licensestep.MerchantCardAuthFieldInjector;
import auth.settlement.di.ModifyCardFieldInjector;
import auth.settlement.di.SettlementCardFieldInjector;
import di.MerchantModule;
import merchant.MerchantInfoManager;
import app.provider.FragmentProvider;
import app.provider.MainActivityProvider;
import app.injection.base.FragmentInjectHelper;
import app.injection.base.SettingsFragment;
import app.home.mvp.FragmentFieldInjector;
import app.home.mvp.HomeFragment;
import app.home.mvp.MainActivityFieldInjector;
import app.home.mvp.MainPresenter;
import app.home.mvp.PlaceholderPresenter;
import h.n.f.m.security.ActivityFieldInjector;
import app.machine.inject.ChangeBindSnInjects;
import app.trade.inject.gathering.QrcodeGatheringActivityUtil;
import app.trade.inject.gathering.ScanGatheringActivityUtil;
import app.trade.inject.gathering.WeChatQrcodeActivityUtil;
import app.trade.inject.reward.MyRewardActivityUtil;
import com.galbevo.auth.ui.MerchantCardAuthActivity;
import com.galbevo.auth.ui.settlement.ModifyCardActivity;
import com.galbevo.auth.ui.settlement.SettlementCardActivity;
import com.galbevo.hxmeng.IApplication;
import com.galbevo.hxmeng.ui.main.MainActivity;
import com.galbevo.hxmeng.ui.my.MerchantInfoActivity;
import com.galbevo.hxmeng.ui.security.ModifyPhoneActivity;
import com.galbevo.machine.ui.ChangeBindSnActivity;
import com.galbevo.trade.ui.QuotaRateActivity;
import com.galbevo.trade.ui.gathering.QrcodeGatheringActivity;
import com.galbevo.trade.ui.gathering.ScanGatheringActivity;
import com.galbevo.trade.ui.gathering.WeChatQrcodeActivity;
import com.galbevo.trade.ui.reward.MyRewardActivity;
import com.galbevo.trade.ui.reward.WithdrawActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import androidx.lifecycle.ViewModelProvider;

import java.util.Collections;
import java.util.Set;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppComponent extends AppComponentBase {
  // Holds a MemoizedSentinel until the first getComponent() call swaps in the manager; volatile so
  // a thread reading it outside the lock sees a fully constructed object.
  private volatile Object component = new MemoizedSentinel();

  // Private, so instances come only from AppComponentBuilder.build().
  private AppComponent() {

  }

  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Returns a new factory on each call; every retained component built from it still shares this
    // AppComponent's manager.
    return new ActivityComponentFactory();
  }

  @Override
  public void inject(IApplication application) {

  }

  // Entry point for creating the component: builder().build() needs no further setup.
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  // Lazily creates the shared MerchantInfoManager with double-checked locking.
  private MerchantInfoManager getComponent() {
    // Fast path: after the first initialization this read sees the manager and skips locking
    // entirely.
    Object local = component;
    if (local instanceof MemoizedSentinel) {
      // Locks on the sentinel itself, so every thread that saw the sentinel contends on the same
      // object; the re-read inside the lock stops a second thread from creating another manager.
      synchronized (local) {
        local = component;
        if (local instanceof MemoizedSentinel) {
          local = MerchantModule.provideMerchantManager();
          // DoubleCheck.reentrantCheck stores the new instance, and throws if providing the
          // manager re-entered getComponent and already stored a different one.
          component = DoubleCheck.reentrantCheck(component, local);
        }
      }
    }
    return (MerchantInfoManager) local;
  }

  // Stateless factory; each build() creates a new ActivityComponentImpl with nothing bound.
  private final class ActivityComponentFactory implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    @Override
    public ActivitySubcomponentBase build() {
      return new ActivityComponentImpl();
    }
  }

  // Retained-activity level; it holds no state of its own and only creates activity builders.
  private final class ActivityComponentImpl extends ActivitySubcomponentBase {
    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // A new builder on each call, so an activity bound on one builder never reaches another
      // activity's injector.
      return new ActivityBuilder();
    }

    private final class ActivityBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
      /**
       * Set by activity(). build() refuses to build while it is still null.
       */
      private Activity activity;

      @Override
      public ActivityBuilder activity(Activity activity) {
        // Fails fast on null so build() can rely on a non-null activity; calling it again replaces
        // the earlier binding.
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }

      @Override
      public ActivityInjectorBase build() {
        // Throws IllegalStateException if activity() was never called.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        // The injector captures this activity and uses it for every inject call made through it.
        return new ActivityInjectorImpl(activity);
      }
    }

    private final class ActivityInjectorImpl extends ActivityInjectorBase {
      /**
       * The activity this injector was built for; mainActivity() derives the MainActivity from it.
       */
      private final Activity activity;

      @Override
      public void inject(MerchantInfoActivity merchantInfoActivity) {

      }

      @Override
      public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
        // Each call returns a fresh FragmentBuilder, which must be given a fragment before
        // build().
        return new FragmentBuilder();
      }

      private MainActivity mainActivity() {
        // Resolves the MainActivity through MainActivityProvider from the bound activity, not from
        // the instance being injected.
        return MainActivityProvider.provideMainActivity(activity);
      }

      private PlaceholderPresenter mainPresenterModule() {
        // Unscoped: every call creates a new PlaceholderPresenter tied to the bound activity.
        return new PlaceholderPresenter(mainActivity());
      }

      /**
       * Sets the presenter first, then the shared manager; injecting the same activity twice
       * passes a new presenter but the same manager.
       */
      private MainActivity injectMainMembers(MainActivity instance) {
        MainActivityFieldInjector.setPresenter(instance, mainPresenterModule());
        MainActivityFieldInjector.setCommonBean(instance, AppComponent.this.getComponent());
        return instance;
      }

      private MerchantCardAuthActivity injectMerchantCardAuthMembers(
          MerchantCardAuthActivity instance) {
        // This and the other single-field helpers below give the target only the app-wide
        // MerchantInfoManager, creating it on first use; nothing activity-specific is built for
        // them.
        MerchantCardAuthFieldInjector.injectAuthInfo(instance, AppComponent.this.getComponent());
        return instance;
      }

      private MyRewardActivity injectMyRewardMembers(MyRewardActivity instance) {
        MyRewardActivityUtil.setInjectedComponent(instance, AppComponent.this.getComponent());
        return instance;
      }

      private QrcodeGatheringActivity injectQrcodeGatheringMembers(QrcodeGatheringActivity instance) {
        QrcodeGatheringActivityUtil.setInjectedComponent(instance, AppComponent.this.getComponent());
        return instance;
      }

      private ScanGatheringActivity injectScanGatheringMembers(ScanGatheringActivity instance) {
        ScanGatheringActivityUtil.setInjectedComponent(instance, AppComponent.this.getComponent());
        return instance;
      }

      private SettlementCardActivity injectSettlementCardMembers(SettlementCardActivity instance) {
        SettlementCardFieldInjector.injectSettlementInfo(instance, AppComponent.this.getComponent());
        return instance;
      }

      private ModifyCardActivity injectModifyCardMembers(ModifyCardActivity instance) {
        ModifyCardFieldInjector.injectCardInfo(instance, AppComponent.this.getComponent());
        return instance;
      }

      private ChangeBindSnActivity injectChangeBindSnMembers(ChangeBindSnActivity instance) {
        // Passes the shared MerchantInfoManager, the same object the other screens receive.
        ChangeBindSnInjects.injectPresenter(instance, AppComponent.this.getComponent());
        return instance;
      }

      private WeChatQrcodeActivity injectWeChatQrcodeMembers(WeChatQrcodeActivity instance) {
        WeChatQrcodeActivityUtil.setInjectedComponent(instance, AppComponent.this.getComponent());
        return instance;
      }

      private ModifyPhoneActivity injectModifyPhoneMembers(ModifyPhoneActivity instance) {
        ActivityFieldInjector.injectWallet(instance, AppComponent.this.getComponent());
        return instance;
      }

      /**
       * Private; instances come only from ActivityBuilder.build(), after the activity requirement
       * check.
       */
      private ActivityInjectorImpl(Activity activity) {
        this.activity = activity;
      }

      @Override
      public void injectMainActivity(MainActivity activity) {
        // Each public inject method delegates to its private helper and discards the returned
        // instance.
        injectMainMembers(activity);

      }

      @Override
      public void injectChangeBindSnActivity(ChangeBindSnActivity changeBindSnActivity) {
        injectChangeBindSnMembers(changeBindSnActivity);

      }

      @Override
      public void injectSettlementCard(SettlementCardActivity settlementCardActivity) {
        injectSettlementCardMembers(settlementCardActivity);

      }

      @Override
      public void inject(ModifyPhoneActivity modifyPhoneActivity) {
        injectModifyPhoneMembers(modifyPhoneActivity);

      }

      @Override
      public void injectModifyCard(ModifyCardActivity modifyCardActivity) {
        injectModifyCardMembers(modifyCardActivity);

      }

      @Override
      public void injectMerchantCardAuth(MerchantCardAuthActivity merchantCardAuthActivity) {
        injectMerchantCardAuthMembers(merchantCardAuthActivity);

      }

      @Override
      public void injectWeChatQrcodeActivity(WeChatQrcodeActivity weChatQrcodeActivity) {
        injectWeChatQrcodeMembers(weChatQrcodeActivity);

      }

      @Override
      public void injectWithdrawActivity(WithdrawActivity withdrawActivity) {

      }

      @Override
      public void injectMyRewardActivity(MyRewardActivity myRewardActivity) {
        injectMyRewardMembers(myRewardActivity);

      }

      @Override
      public void injectQuotaRateActivity(QuotaRateActivity quotaRateActivity) {

      }

      @Override
      public void injectQrcodeGatheringActivity(QrcodeGatheringActivity qrcodeGatheringActivity) {
        injectQrcodeGatheringMembers(qrcodeGatheringActivity);

      }

      @Override
      public void injectScanGatheringActivity(ScanGatheringActivity scanGatheringActivity) {
        injectScanGatheringMembers(scanGatheringActivity);

      }

      /**
       * Same pattern as ActivityBuilder: fragment() binds a non-null fragment, and build() throws if none was
       * bound.
       */
      private final class FragmentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        private Fragment fragment;

        @Override
        public FragmentBuilder fragment(Fragment fragment) {
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public FragmentInjectorBase build() {
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          // Hands the checked fragment to a new injector, so each build() gives a separate
          // injector.
          return new FragmentInjectorImpl(fragment);
        }
      }

      private final class FragmentInjectorImpl extends FragmentInjectorBase {
        private final Fragment fragment;

        private HomeFragment fragmentTarget() {
          // Resolves the HomeFragment through FragmentProvider from the bound fragment, not from
          // the instance passed to inject.
          return FragmentProvider.provideFragment(fragment);
        }

        private MainPresenter fragmentPresenterModule() {
          // Unscoped: a new MainPresenter on each call, tied to the bound fragment.
          return new MainPresenter(fragmentTarget());
        }

        private HomeFragment injectHomeMembers(HomeFragment instance) {
          FragmentFieldInjector.setPresenter(instance, fragmentPresenterModule());
          // HomeFragment and SettingsFragment get the same MerchantInfoManager instance as every
          // activity injected through this AppComponent.
          FragmentFieldInjector.setCommonBean(instance, AppComponent.this.getComponent());
          return instance;
        }

        private SettingsFragment injectSettingsMembers(SettingsFragment instance) {
          FragmentInjectHelper.injectHelper(instance, AppComponent.this.getComponent());
          return instance;
        }

        private FragmentInjectorImpl(Fragment fragment) {
          this.fragment = fragment;
        }

        @Override
        public void inject(HomeFragment homeFragment) {
          // Overload resolution picks this method or the SettingsFragment one by the argument's
          // declared type.
          injectHomeMembers(homeFragment);

        }

        @Override
        public void inject(SettingsFragment settingsFragment) {
          injectSettingsMembers(settingsFragment);

        }

        @Override
        public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
          // Collections.emptySet() is immutable, so no view model factory is contributed at
          // fragment level and callers cannot add one.
          return Collections.emptySet();
        }
      }
    }

    /**
     * Private; created only by ActivityComponentFactory.build().
     */
    private ActivityComponentImpl() {

    }
  }

  // Builder with no required inputs; build() can be called directly.
  public static final class AppComponentBuilder {
    private AppComponentBuilder() {
    }

    @Deprecated
    public AppComponentBuilder appModule(dagger.hilt.android.internal.modules.ApplicationContextModule appModule) {
      // Rejects a null module and returns this builder for chaining.
      Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponentBase build() {
      // Each call creates a separate AppComponent with its own memoized slot; whether two
      // components end up with one manager depends on MerchantModule.provideMerchantManager().
      return new AppComponent();
    }
  }
}
