package app.di2;

import app.dao.ReadRecordDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideBookmarkDaoFactory implements i.a.a {
    public static ReadRecordDao provideBookmarkDao(DatabaseModule instance, AppDataBase db) {
        // Named for bookmarks, but it returns the ReadRecordDao from provideReadRecordDao.
        ReadRecordDao dao = instance.provideReadRecordDao(db);
        g.b.e_2.d(dao);
        return dao;
    }
}
