package app.di2;

import app.dao.ReadRecordDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideBookmarkDaoFactory {
    public static ReadRecordDao provideBookmarkDao(DatabaseModule instance, AppDataBase db) {
        // Named for bookmarks, but it returns the ReadRecordDao from provideReadRecordDao.
        ReadRecordDao dao = instance.provideReadRecordDao(db);
        dagger.internal.Preconditions.checkNotNullFromProvides(dao);
        return dao;
    }
}
