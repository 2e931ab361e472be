/*
 * Abstract application component combining AppInjector with Hilt's retained-component builder
 * entry point.
 */
package app.injection;

public abstract class AppComponentBase implements AppInjector, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent{


}
