/*
 * Asks the passed DatabaseModule for a WebLinkDao over db via provideWebLinkCollectDao; a null
 * result throws NullPointerException.
 */
package app.di2;

import app.dao.WebLinkDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideWebLinkCollectDaoFactory {
    public static WebLinkDao provideWebLinkCollectDao(DatabaseModule instance, AppDataBase db) {
        WebLinkDao dao = instance.provideWebLinkCollectDao(db);
        dagger.internal.Preconditions.checkNotNullFromProvides(dao);
        return dao;
    }
}
