package app.di;

import app.reading.catalogue.BrowserReadingMembersInjector;
import app.reading.catalogue.BrowserReadingsMembersInjector;
import app.reading.catalogue.NativeReadingMembersInjector;
import app.reading.catalogue.NovelReadMembersInjector;

/**
 * One type joining the inject methods of every activity, so a single ActivityComponentImpl serves
 * them all.
 */
public abstract class ActivityInjector implements
        MainActivityInjector, BrowserReadingMembersInjector, BrowserReadingsMembersInjector,
        NativeReadingMembersInjector, NovelReadMembersInjector,
        g.a.b.b.a, g.a.b.c.c.a.a_2, g.a.b.c.d.f_2.a, g.a.c.a {
}
