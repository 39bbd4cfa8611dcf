package app.reading.catalogue;

import com.galdarix.ctsq.ui.reading.NativeReadingActivity;

/** The activity component's inject method for NativeReadingActivity. */
public interface NativeReadingInjector {
    void injectNativeReadingActivity(NativeReadingActivity activity);
}
