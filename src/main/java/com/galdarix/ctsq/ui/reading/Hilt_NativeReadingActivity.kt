/*
 * Gives NativeReadingActivity its Hilt activity component, injects it at the start of onCreate and
 * makes Hilt's view-model factory the default, the one NativeReadingActivity's
 * ViewModelProvider(this) uses.
 */
package com.galdarix.ctsq.ui.reading

import android.os.Bundle
import app.reading.catalogue.NativeReadingInjector
import androidx.viewbinding.ViewBinding
import com.galdarix.ctsq.base.BaseActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/** What Hilt makes for @AndroidEntryPoint NativeReadingActivity: its activity component and the Hilt view-model factory. */
abstract class Hilt_NativeReadingActivity : BaseActivity<ViewBinding>(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so injected fields are in place when the base class starts
        // setup.
        inject()
        super.onCreate(savedInstanceState)
    }

    protected open fun inject() = (generatedComponent() as NativeReadingInjector).injectNativeReadingActivity(this as NativeReadingActivity)

    /**
     * Any ViewModelProvider built on this activity without its own factory goes through this one.
     */
    override fun getDefaultViewModelProviderFactory() = DefaultViewModelFactories.getActivityFactory(this)
}
