/*
 * Builds a BookRepository through the RepositoryModule singleton from the book, chapter and
 * read-record DAOs. It throws NullPointerException if the module returns null instead of passing
 * that null on.
 */
package app.di2;

import app.dao.BookDao;
import app.dao.ChapterDao;
import app.dao.ReadRecordDao;
import app.repository.BookRepository;

public final class ProvideBookRepositoryFactory {
    public static BookRepository provideBookRepository(BookDao bookDao, ChapterDao chapterDao,
            ReadRecordDao readRecordDao) {
        // Here the book DAO comes first, unlike in provideReaderRepository.
        BookRepository repository = RepositoryModule.INSTANCE.provideBookRepository(bookDao, chapterDao, readRecordDao);
        dagger.internal.Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
