package app.ui.home;

import com.galdarix.ctsq.ui.home.HomeFragment;
import com.galdarix.ctsq.ui.home.HomeViewModel;

/** Sets HomeFragment's injected field. */
public final class HomeMembersInjector {
    private HomeMembersInjector() {}

    public static void injectFactory(HomeFragment instance, HomeViewModel.Factory factory) {
        instance.factory = factory;
    }
}
