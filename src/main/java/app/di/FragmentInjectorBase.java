package app.di;

import app.ui.home.HomeInjector;
import app.ui.shelf.BookShelfInjector;

/**
 * FragmentComponent 的基础化
 */
public abstract class FragmentInjectorBase implements
        BookShelfInjector, HomeInjector,
        g.a.b.b.c,
        g.a.b.c.c.a.b,
        g.a.c.a {}
