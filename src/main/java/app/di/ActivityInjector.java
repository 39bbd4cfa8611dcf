/*
 * Bundles the activity injection interfaces for the main and reading screens with Hilt's activity
 * component and entry-point interfaces, so one subclass serves as both the injector and the Hilt
 * activity component.
 */
package app.di;

import app.reading.catalogue.BrowserReadingInjector;
import app.reading.catalogue.BrowserReadingsInjector;
import app.reading.catalogue.NativeReadingInjector;
import app.reading.catalogue.NovelReadInjector;

public abstract class ActivityInjector implements
        MainActivityInjector, BrowserReadingInjector, BrowserReadingsInjector,
        NativeReadingInjector, NovelReadInjector,
        dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
}
