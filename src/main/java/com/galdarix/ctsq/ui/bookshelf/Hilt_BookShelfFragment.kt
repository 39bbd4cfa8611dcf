/*
 * Base of BookShelfFragment that creates its fragment component lazily and injects the fragment on
 * its first onAttach. The injected flag stops a fragment that is detached and attached again from
 * being injected twice. The default view-model factory comes from Hilt's fragment factory.
 */
package com.galdarix.ctsq.ui.bookshelf

import android.content.Context
import app.ui.shelf.BookShelfInjector
import com.galdarix.ctsq.base.BaseFragment
import com.galdarix.ctsq.databinding.FragmentBookShelfBinding
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/** What Hilt makes for @AndroidEntryPoint BookShelfFragment: its fragment component, injected on attach, and the Hilt view-model factory. */
abstract class Hilt_BookShelfFragment : BaseFragment<FragmentBookShelfBinding>(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { FragmentComponentManager(this) }
    private var injected = false

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onAttach(context: Context) {
        // Attachment comes first because the fragment component is built from the host's
        // component, which is reachable only once the fragment is attached.
        super.onAttach(context)
        if (!injected) {
            injected = true
            (generatedComponent() as BookShelfInjector).injectBookShelfFragment(this as BookShelfFragment)
        }
    }

    override fun getDefaultViewModelProviderFactory() = DefaultViewModelFactories.getFragmentFactory(this)
}
