/*
 * Builds a ReaderRepository through the RepositoryModule singleton from the HTML client and four
 * DAOs, passing each one straight through. The webLinkCollectDao parameter fills the WebLinkDao
 * slot.
 */
package app.di2;

import app.webpage.HtmlClient;
import app.dao.BookDao;
import app.dao.ChapterDao;
import app.dao.ReadRecordDao;
import app.dao.WebLinkDao;
import app.repository.ReaderRepository;

public final class ProvideReaderRepositoryFactory {
    public static ReaderRepository provideReaderRepository(HtmlClient client, ChapterDao chapterDao,
            ReadRecordDao readRecordDao, WebLinkDao webLinkCollectDao, BookDao bookDao) {
        // Arguments go in this order: client, ChapterDao, ReadRecordDao, WebLinkDao, then BookDao.
        ReaderRepository repository = RepositoryModule.INSTANCE.provideReaderRepository(client, chapterDao, readRecordDao, webLinkCollectDao, bookDao);
        // A null repository stops here with NullPointerException, so no consumer receives null.
        dagger.internal.Preconditions.checkNotNullFromProvides(repository);
        return repository;
    }
}
