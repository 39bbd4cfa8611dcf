package app.reading.catalogue;

/** The key under which NativeReadingViewModel stands in the Hilt view-model map. */
public final class NativeReadingViewModelKey {
    private NativeReadingViewModelKey() {
    }

    public static String provide() {
        return "com.galdarix.ctsq.ui.reading.NativeReadingViewModel";
    }
}
