/*
 * Gets the AppDataBase that the passed DatabaseModule builds for application, throwing
 * NullPointerException if that module returns null.
 */
package app.di2;

import android.app.Application;

import com.galdarix.ctsq.persistence.AppDataBase;

public final class ProvideDatabaseFactory {
    public static AppDataBase provideDatabase(DatabaseModule instance, Application application) {
        AppDataBase base = instance.provideDatabase(application);
        dagger.internal.Preconditions.checkNotNullFromProvides(base);
        return base;
    }
}
