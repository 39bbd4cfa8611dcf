package app.di2;

import app.dao.BookDao;
import app.dao.ChapterDao;
import app.dao.ReadRecordDao;
import app.repository.ReaderRepository;

public final class ProvideShelfUseCaseFactory implements i.a.a {
    public static ReaderRepository provideShelfUseCase(BookDao bookDao, ChapterDao historyDao,
            ReadRecordDao bookmarkDao) {
        // Returns a ReaderRepository despite its name. Here the book DAO comes first, unlike in
        // provideBookRepository.
        ReaderRepository repository = RepositoryModule.INSTANCE.provideReaderRepository(bookDao, historyDao, bookmarkDao);
        g.b.e_2.d(repository);
        return repository;
    }
}
