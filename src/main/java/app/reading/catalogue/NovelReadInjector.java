package app.reading.catalogue;

import com.galdarix.ctsq.ui.reading.NovelReadActivity;

/** The activity component's inject method for NovelReadActivity. */
public interface NovelReadInjector {
    void injectNovelReadActivity(NovelReadActivity activity);
}
