/*
 * Gives NovelReadActivity its Hilt activity component, injecting it through NovelReadInjector
 * before super.onCreate, and makes Hilt's factory the activity's default for view models.
 */
package com.galdarix.ctsq.ui.reading

import android.os.Bundle
import app.reading.catalogue.NovelReadInjector
import androidx.viewbinding.ViewBinding
import com.galdarix.ctsq.base.BaseActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/** What Hilt makes for @AndroidEntryPoint NovelReadActivity: its activity component and the Hilt view-model factory. */
abstract class Hilt_NovelReadActivity : BaseActivity<ViewBinding>(), GeneratedComponentManagerHolder {
    /**
     * Built lazily, so the component is created on the first inject() call.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun componentManager() = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        inject()
        super.onCreate(savedInstanceState)
    }

    /**
     * Open, so a subclass can swap in its own injector, as Hilt_BrowserReadingsActivity does for
     * the browser screen.
     */
    protected open fun inject() = (generatedComponent() as NovelReadInjector).injectNovelReadActivity(this as NovelReadActivity)

    override fun getDefaultViewModelProviderFactory() = DefaultViewModelFactories.getActivityFactory(this)
}
