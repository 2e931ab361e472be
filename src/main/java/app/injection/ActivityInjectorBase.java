/*
 * Declares the activity-level injector as one abstract type that combines every screen's injector
 * interface with Hilt's ActivityComponent contract and its fragment-builder entry point.
 * AppComponent's ActivityInjectorImpl extends it, so one object built per activity answers each
 * screen's inject call and can also start fragment injection.
 */
package app.injection;

import app.auth.licensestep.MerchantCardAuthInjector;
import auth.settlement.di.ModifyCardInjector;
import auth.settlement.di.SettlementCardInjector;
import app.injection.base.MerchantInfoInjector;
import app.home.mvp.MainActivityInjector;
import h.n.f.m.security.ModifyPhoneInjector;
import app.machine.inject.ChangeBindSnInjector;
import app.trade.inject.QuotaRateInjector;
import app.trade.inject.gathering.QrcodeGatheringInjector;
import app.trade.inject.gathering.ScanGatheringInjector;
import app.trade.inject.gathering.WeChatQrcodeInjector;
import app.trade.inject.reward.MyRewardInjector;
import app.trade.inject.reward.WithdrawInjector;

/**
 * Adding a screen means adding its injector interface here and implementing its method in
 * ActivityInjectorImpl.
 */
public abstract class ActivityInjectorBase implements MerchantCardAuthInjector, ModifyCardInjector,
                    SettlementCardInjector, MainActivityInjector, MerchantInfoInjector, ModifyPhoneInjector,
                    ChangeBindSnInjector, QuotaRateInjector,QrcodeGatheringInjector,ScanGatheringInjector,WeChatQrcodeInjector,
                    MyRewardInjector,WithdrawInjector,

        dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent{

}
