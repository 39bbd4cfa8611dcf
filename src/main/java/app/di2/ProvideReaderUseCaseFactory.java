package app.di2;

import app.webpage.HtmlClient;
import app.dao.BookDao;
import app.dao.ChapterDao;
import app.dao.ReadRecordDao;
import app.dao.WebLinkDao;
import app.repository.ReaderRepository;

public final class ProvideReaderUseCaseFactory {
    public static ReaderRepository provideReaderUseCase(HtmlClient client, ChapterDao historyDao,
            ReadRecordDao bookmarkDao, WebLinkDao settingsDao, BookDao bookDao) {
        // Arguments go in this order: client, ChapterDao, ReadRecordDao, WebLinkDao, then BookDao.
        ReaderRepository repository = RepositoryModule.INSTANCE.provideReaderRepository(client, historyDao, bookmarkDao, settingsDao, bookDao);
        dagger.internal.Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
