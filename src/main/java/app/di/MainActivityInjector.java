/*
 * Declares the injection hook an activity component implements for MainActivity.
 */
package app.di;

import com.galdarix.ctsq.MainActivity;

public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
