package app.ui.home;

import com.galdarix.ctsq.ui.home.HomeFragment;

/** The fragment component's entry point that injects a HomeFragment. */
public interface HomeInjector {
    void injectHomeFragment(HomeFragment fragment);
}
