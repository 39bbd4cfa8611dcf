package app.di;

import app.ui.home.HomeInjector;
import app.ui.shelf.BookShelfInjector;

/**
 * FragmentComponent 的基础化
 */
public abstract class FragmentInjectorBase implements
        BookShelfInjector, HomeInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent {}
