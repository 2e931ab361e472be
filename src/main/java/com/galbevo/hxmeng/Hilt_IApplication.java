/*
 * Base application class that builds the app's dependency component and injects the concrete
 * application before its startup code runs. A component manager holds a supplier that builds the
 * component through its builder, with this application wrapped as the context module.
 * generatedComponent returns whatever the manager holds. onCreate casts that component to the
 * injector and injects this instance as IApplication, so the subclass must be that type.
 */
package com.galbevo.hxmeng;

import app.injection.AppComponent;
import app.injection.AppInjector;

import app.ui.base.AppContext;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_IApplication extends AppContext implements GeneratedComponentManager<Object> {
    /**
     * Created with the instance, so the holder exists before onCreate asks it for the component;
     * the supplier only runs when the component is first requested.
     */
    public final ApplicationComponentManager componentHolder
            = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return AppComponent.builder()
                    .appModule(new ApplicationContextModule(Hilt_IApplication.this))
                    .build();
        }
    });

    public final ApplicationComponentManager getComponentHolder() {
        return componentHolder;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Inject the application's dependencies before the base class starts up.
        AppInjector appEntryPoint = (AppInjector) generatedComponent();
        UnsafeCasts.unsafeCast(this);
        appEntryPoint.inject((com.galbevo.hxmeng.IApplication) this);
        super.onCreate();
    }
}
