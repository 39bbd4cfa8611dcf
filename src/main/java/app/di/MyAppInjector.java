/*
 * Declares the injection hook an application component implements for MyApp.
 */
package app.di;

import com.galdarix.ctsq.MyApp;

public interface MyAppInjector {
    void injectApp(MyApp myApp);
}
