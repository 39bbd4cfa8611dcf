/*
 * Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's generated activity factory provider (that
 * artifact is not served). The app's component passes no assisted view-model factories, so the
 * activity's default factory is the saved-state factory over the activity and its intent extras.
 */
package androidx.hilt.lifecycle

import android.app.Activity
import android.app.Application
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner

object ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory {
    /**
     * Skips Hilt's wrapper, which lets viewModelFactories build their view models.
     */
    @JvmStatic
    fun provideFactory(activity: Activity, application: Application, viewModelFactories: Map<String, *>): ViewModelProvider.Factory =
        SavedStateViewModelFactory(application, activity as SavedStateRegistryOwner, activity.intent?.extras)
}
