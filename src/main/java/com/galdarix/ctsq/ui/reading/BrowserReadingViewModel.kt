/*
 * Holds whether the current link is collected and flips it only after the repository write
 * finishes, on a main-thread scope cancelled in onCleared.
 */
package com.galdarix.ctsq.ui.reading

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.ReaderRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Whether the link being read is collected in web_link_collect, and the toggle that changes it. */
class BrowserReadingViewModel(private val repository: ReaderRepository) : ViewModel() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Stays null until the activity seeds it from its extra.
     */
    val isCollected = MutableLiveData<Boolean>()

    fun toggleCollect(url: String, title: String?) {
        scope.launch {
            if (isCollected.value == true) repository.unCollectLink(url) else repository.collectLink(url, title)
            // A null state counts as not collected, so the first toggle collects the link and sets
            // true.
            isCollected.value = isCollected.value != true
        }
    }

    override fun onCleared() = scope.cancel()
}
