package app.di;

/**
 * ApplicationComponent 的基础化
 */
public abstract class ApplicationInjector implements MyAppInjector,
        g.a.b.c.d.b.b_2,
        g.a.c.a {
}
