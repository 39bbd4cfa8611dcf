package app.reading.catalogue;

import com.galdarix.ctsq.ui.reading.BrowserReadingsActivity;

/** The activity component's inject method for BrowserReadingsActivity. */
public interface BrowserReadingsInjector {
    void injectBrowserReadingsActivity(BrowserReadingsActivity activity);
}
