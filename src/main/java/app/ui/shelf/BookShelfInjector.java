package app.ui.shelf;

import com.galdarix.ctsq.ui.bookshelf.BookShelfFragment;

/** The fragment component's entry point that injects a BookShelfFragment. */
public interface BookShelfInjector {
    void injectBookShelfFragment(BookShelfFragment fragment);
}
