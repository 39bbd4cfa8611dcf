package app.di2;

import app.webpage.HtmlClient;
import app.dao.BookDao;
import app.dao.ChapterDao;
import app.dao.ReadRecordDao;
import app.dao.WebLinkDao;
import app.repository.BookRepository;

public final class ProvideReaderUseCaseFactory implements i.a.a {
    public static BookRepository provideReaderUseCase(HtmlClient client, ChapterDao historyDao,
            ReadRecordDao bookmarkDao, WebLinkDao settingsDao, BookDao bookDao) {
        // Returns a BookRepository despite its name. Arguments go in this order: client,
        // ChapterDao, ReadRecordDao, WebLinkDao, then BookDao.
        BookRepository repository = RepositoryModule.INSTANCE.provideBookRepository(client, historyDao, bookmarkDao, settingsDao, bookDao);
        g.b.e_2.d(repository);
        return repository;
    }
}
