/*
 * Gets the book DAO from the passed DatabaseModule for db and throws NullPointerException instead
 * of returning null.
 */
package app.di2;

import app.dao.BookDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideBookDaoFactory {
    public static BookDao provideBookDao(DatabaseModule instance, AppDataBase db) {
        BookDao dao = instance.provideBookDao(db);
        dagger.internal.Preconditions.checkNotNullFromProvides(dao);
        return dao;
    }
}
