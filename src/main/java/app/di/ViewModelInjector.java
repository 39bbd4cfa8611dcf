package app.di;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * ViewModel 组件的基础化
 */
public abstract class ViewModelInjector implements
        g.a.b.b.d,
        HiltViewModelFactory.b,
        g.a.c.a {}
