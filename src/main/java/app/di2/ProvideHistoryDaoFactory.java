package app.di2;

import app.dao.ChapterDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideHistoryDaoFactory {
    public static ChapterDao provideHistoryDao(DatabaseModule instance, AppDataBase db) {
        // Named for history, but it returns the ChapterDao from provideChapterDao.
        ChapterDao dao = instance.provideChapterDao(db);
        dagger.internal.Preconditions.checkNotNullFromProvides(dao);
        return dao;
    }
}
