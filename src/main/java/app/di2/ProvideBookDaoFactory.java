package app.di2;

import app.dao.BookDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideBookDaoFactory implements i.a.a {
    public static BookDao provideBookDao(DatabaseModule instance, AppDataBase db) {
        // Only the given database is used; the caller supplies the module instance.
        BookDao dao = instance.provideBookDao(db);
        g.b.e_2.d(dao);
        return dao;
    }
}
