/*
 * Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's generated fragment factory provider (that
 * artifact is not served): the saved-state factory over the fragment and its arguments.
 */
package androidx.hilt.lifecycle

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider

object ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory {
    /**
     * Ignores viewModelFactories, which Hilt's wrapper uses to build view models.
     */
    @JvmStatic
    fun provideFactory(fragment: Fragment, application: Application, viewModelFactories: Map<String, *>): ViewModelProvider.Factory =
        SavedStateViewModelFactory(application, fragment, fragment.arguments)
}
