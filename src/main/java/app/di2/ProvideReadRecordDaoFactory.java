/*
 * Asks the passed DatabaseModule for a read-record DAO over db; a null result throws
 * NullPointerException instead of being returned.
 */
package app.di2;

import app.dao.ReadRecordDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideReadRecordDaoFactory {
    public static ReadRecordDao provideReadRecordDao(DatabaseModule instance, AppDataBase db) {
        ReadRecordDao dao = instance.provideReadRecordDao(db);
        dagger.internal.Preconditions.checkNotNullFromProvides(dao);
        return dao;
    }
}
