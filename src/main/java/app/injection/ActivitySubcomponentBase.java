package app.injection;

/**
 * Base type returned by ActivityComponentFactory; ActivityComponentImpl extends it.
 */
public abstract class ActivitySubcomponentBase implements i.a.b.a.b, i.a.b.b.c.a.a_2, i.a.c.a{

}
