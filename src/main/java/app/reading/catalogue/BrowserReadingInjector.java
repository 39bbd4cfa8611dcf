package app.reading.catalogue;

import com.galdarix.ctsq.ui.reading.BrowserReadingActivity;

/** The activity component's inject method for BrowserReadingActivity. */
public interface BrowserReadingInjector {
    void injectBrowserReadingActivity(BrowserReadingActivity activity);
}
