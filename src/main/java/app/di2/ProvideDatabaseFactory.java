package app.di2;

import android.app.Application;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideDatabaseFactory implements i.a.a {
    public static AppDataBase provideDatabase(DatabaseModule instance, Application application) {
        // Unlike the HtmlModule factories, the module instance here is passed in by the caller.
        AppDataBase base = instance.provideDatabase(application);
        g.b.e_2.d(base);
        return base;
    }
}
