package com.galdarix.ctsq.ui.reading

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.di2.DatabaseModule
import app.repository.ReaderRepository
import app.webpage.HtmlClient
import app.webpage.HtmlService
import com.galdarix.ctsq.persistence.AppDataBase
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until cond holds (background fetches and Room calls finish on their own threads). */
fun waitFor(cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

fun readerRepository(db: AppDataBase) = DatabaseModule().run {
    ReaderRepository(
        HtmlClient(HtmlService()), provideChapterDao(db), provideReadRecordDao(db),
        provideWebLinkCollectDao(db), provideBookDao(db)
    )
}

/** Puts the view model into owner's store, where the activity's ViewModelProvider(this).get finds it. */
fun <T : ViewModel> seed(owner: ViewModelStoreOwner, vm: T): T =
    ViewModelProvider(owner, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>) = vm as V
    }).get(vm.javaClass)
