package app.di;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * ViewModel 组件的基础化
 */
public abstract class ViewModelComponentBase implements
        dagger.hilt.android.components.ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        dagger.hilt.internal.GeneratedComponent {}
