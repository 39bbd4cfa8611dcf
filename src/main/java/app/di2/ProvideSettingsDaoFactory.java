package app.di2;

import app.dao.WebLinkDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideSettingsDaoFactory {
    public static WebLinkDao provideSettingsDao(DatabaseModule instance, AppDataBase db) {
        // Named for settings, but it returns the WebLinkDao from provideWebLinkCollectDao.
        WebLinkDao dao = instance.provideWebLinkCollectDao(db);
        dagger.internal.Preconditions.checkNotNullFromProvides(dao);
        return dao;
    }
}
