package app.ui.shelf;

import com.galdarix.ctsq.ui.bookshelf.BookShelfFragment;
import com.galdarix.ctsq.ui.bookshelf.ShelfViewModel;

/** Sets BookShelfFragment's injected field. */
public final class BookShelfMembersInjector {
    private BookShelfMembersInjector() {}

    public static void injectFactory(BookShelfFragment instance, ShelfViewModel.Factory factory) {
        instance.factory = factory;
    }
}
