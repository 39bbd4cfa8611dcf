package app.di2;

import app.dao.BookDao;
import app.dao.ChapterDao;
import app.dao.ReadRecordDao;
import app.repository.BookRepository;

public final class ProvideShelfUseCaseFactory {
    public static BookRepository provideShelfUseCase(BookDao bookDao, ChapterDao historyDao,
            ReadRecordDao bookmarkDao) {
        // Here the book DAO comes first, unlike in provideReaderRepository.
        BookRepository repository = RepositoryModule.INSTANCE.provideBookRepository(bookDao, historyDao, bookmarkDao);
        dagger.internal.Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
