package app.injection;

/**
 * Type returned by AppComponentBuilder.build(), through which callers see AppComponent.
 */
public abstract class AppComponentBase implements AppInjector, i.a.b.b.c.b.c, i.a.c.a{


}
