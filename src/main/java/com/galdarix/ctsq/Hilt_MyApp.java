/*
 * Application base holding one component manager whose supplier builds AppComponent with this
 * application as its context module. onCreate casts that component to MyAppInjector and injects
 * MyApp, then runs the rest of Application start-up.
 */
package com.galdarix.ctsq;

import android.app.Application;

import androidx.annotation.CallSuper;

import app.di.AppComponent;
import app.di.MyAppInjector;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * What Hilt's processor makes for {@code @HiltAndroidApp MyApp}: the application holds the app's
 * component, AppComponent, built on first use, and is injected before MyApp.onCreate goes on.
 */
public abstract class Hilt_MyApp extends Application implements GeneratedComponentManagerHolder {
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> AppComponent.builder().contextModule(new ApplicationContextModule(Hilt_MyApp.this)).build());

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onCreate() {
        ((MyAppInjector) generatedComponent()).injectApp((MyApp) this);
        super.onCreate();
    }
}
