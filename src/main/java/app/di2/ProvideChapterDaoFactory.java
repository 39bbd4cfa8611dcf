/*
 * Asks the passed DatabaseModule for a chapter DAO over db; a null result throws
 * NullPointerException instead of being returned.
 */
package app.di2;

import app.dao.ChapterDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideChapterDaoFactory {
    public static ChapterDao provideChapterDao(DatabaseModule instance, AppDataBase db) {
        ChapterDao dao = instance.provideChapterDao(db);
        dagger.internal.Preconditions.checkNotNullFromProvides(dao);
        return dao;
    }
}
