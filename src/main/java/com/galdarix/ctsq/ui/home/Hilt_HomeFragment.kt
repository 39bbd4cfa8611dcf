/*
 * Base of HomeFragment that creates its fragment component lazily and injects the fragment once,
 * on the first onAttach, after the host is attached. The injected flag keeps a later reattach from
 * injecting again. View models from the default factory come from Hilt's fragment factory.
 */
package com.galdarix.ctsq.ui.home

import android.content.Context
import app.ui.home.HomeInjector
import com.galdarix.ctsq.base.BaseFragment
import com.galdarix.ctsq.databinding.FragmentHomeBinding
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/** What Hilt makes for @AndroidEntryPoint HomeFragment: its fragment component, injected on attach, and the Hilt view-model factory. */
abstract class Hilt_HomeFragment : BaseFragment<FragmentHomeBinding>(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { FragmentComponentManager(this) }
    private var injected = false

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach can run again after a detach, and this check keeps the fields from being
        // injected a second time.
        if (!injected) {
            injected = true
            (generatedComponent() as HomeInjector).injectHomeFragment(this as HomeFragment)
        }
    }

    override fun getDefaultViewModelProviderFactory() = DefaultViewModelFactories.getFragmentFactory(this)
}
