/*
 * Builds the Room database and hands out its four DAOs. Each DAO method only reads from the
 * AppDataBase it is passed, so provideDatabase must run first, and each provideDatabase call
 * builds a new instance, so keeping a single one is up to the caller.
 */
package app.di2

import android.app.Application
import androidx.room.Room
import app.dao.BookDao
import app.dao.ChapterDao
import app.dao.ReadRecordDao
import app.dao.WebLinkDao
import com.galdarix.ctsq.persistence.AppDataBase

/**
 * 提供数据库及DAO实例
 */
class DatabaseModule {

    /**
     * 数据库实例
     */
    fun provideDatabase(application: Application): AppDataBase {
        // Stored in reader.db; if the schema version changes without a matching migration, Room
        // drops and recreates the tables, so stored books, chapters and records are lost.
        return Room.databaseBuilder(
            application,
            AppDataBase::class.java,
            "reader.db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * 书籍DAO实例
     */
    fun provideBookDao(appDataBase: AppDataBase): BookDao = appDataBase.bookDao()

    /**
     * 章节DAO实例
     */
    fun provideChapterDao(appDataBase: AppDataBase): ChapterDao = appDataBase.chapterDao()

    /**
     * 阅读记录DAO实例
     */
    fun provideReadRecordDao(appDataBase: AppDataBase): ReadRecordDao = appDataBase.readRecordDao()

    /**
     * 网站链接收集DAO实例
     */
    fun provideWebLinkCollectDao(appDataBase: AppDataBase): WebLinkDao = appDataBase.webLinkCollectDao()
}
