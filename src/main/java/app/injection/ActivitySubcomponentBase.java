/*
 * Abstract retained-activity component whose builder entry point hands out activity injector
 * builders.
 */
package app.injection;

public abstract class ActivitySubcomponentBase implements dagger.hilt.android.components.ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent{

}
