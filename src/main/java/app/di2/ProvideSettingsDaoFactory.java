package app.di2;

import app.dao.WebLinkDao;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideSettingsDaoFactory implements i.a.a {
    public static WebLinkDao provideSettingsDao(DatabaseModule instance, AppDataBase db) {
        // Named for settings, but it returns the WebLinkDao from provideWebLinkCollectDao.
        WebLinkDao dao = instance.provideWebLinkCollectDao(db);
        g.b.e_2.d(dao);
        return dao;
    }
}
