/*
 * Base of MainActivity that builds its activity component on first request and uses it to inject
 * MainActivity at the start of onCreate. The component manager is created lazily from this
 * activity. View models from the default factory come from Hilt's activity factory.
 */
package com.galdarix.ctsq

import android.os.Bundle
import app.di.MainActivityInjector
import com.galdarix.ctsq.base.BaseActivity
import com.galdarix.ctsq.databinding.ActivityMainBinding
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/** What Hilt makes for @AndroidEntryPoint MainActivity: its activity component and the Hilt view-model factory. */
abstract class Hilt_MainActivity : BaseActivity<ActivityMainBinding>(), GeneratedComponentManagerHolder {
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        (generatedComponent() as MainActivityInjector).injectMainActivity(this as MainActivity)
        // Injection comes first, so the injected fields are already set when BaseActivity's
        // onCreate runs.
        super.onCreate(savedInstanceState)
    }

    override fun getDefaultViewModelProviderFactory() = DefaultViewModelFactories.getActivityFactory(this)
}
