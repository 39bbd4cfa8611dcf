package app.di;

/**
 * ApplicationComponent 的基础化
 */
public abstract class ApplicationInjector implements MyAppInjector,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
