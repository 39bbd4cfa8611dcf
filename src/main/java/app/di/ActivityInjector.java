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
        dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
