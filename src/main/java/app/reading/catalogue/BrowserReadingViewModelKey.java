package app.reading.catalogue;

/** The key under which BrowserReadingViewModel stands in the Hilt view-model map. */
public final class BrowserReadingViewModelKey {
    private BrowserReadingViewModelKey() {
    }

    public static String provide() {
        return "com.galdarix.ctsq.ui.reading.BrowserReadingViewModel";
    }
}
