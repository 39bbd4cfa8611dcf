/*
 * Holds the Home tab's three lists as LiveData and fills them. The two ranked lists come through
 * RequestHandler callbacks, and the collected links come from ReaderRepository in coroutines on a
 * main-thread scope. Every write to the collected links (collect, un-collect, delete) is followed
 * by a full reload from the repository, so the fragment always receives the stored list, never a
 * patched copy. Cancelling the scope in onCleared drops any pending write or reload.
 */
package com.galdarix.ctsq.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.net.callback.ResultCallback
import app.net.request.RequestHandler
import app.repository.ReaderRepository
import com.galdarix.ctsq.model.bean.RecommendationBean
import com.galdarix.ctsq.model.bean.WebLinkCollectBean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The Home tab's data: the two ranked lists from the backend and the collected links. */
class HomeViewModel(private val readerRepository: ReaderRepository) : ViewModel() {

    interface Factory {
        fun create(): HomeViewModel
    }

    /**
     * MainScope runs on the main thread, so its coroutines can set LiveData.value directly.
     */
    private val scope = MainScope()
    private val sites = MutableLiveData<MutableList<RecommendationBean>>()
    private val links = MutableLiveData<MutableList<RecommendationBean>>()
    private val collectLinks = MutableLiveData<MutableList<WebLinkCollectBean>>()

    fun sitesLiveData(): LiveData<MutableList<RecommendationBean>> = sites

    fun linksLiveData(): LiveData<MutableList<RecommendationBean>> = links

    fun collectLinksLiveData(): LiveData<MutableList<WebLinkCollectBean>> = collectLinks

    fun loadRecommendations() {
        val handler = RequestHandler(null)
        // The two requests are independent; each fills only its own LiveData, in whichever order
        // they answer.
        handler.subscribeSilently(handler.apiService().siteRecommendations(), listCallback(sites))
        handler.subscribeSilently(handler.apiService().linkRecommendations(), listCallback(links))
    }

    private fun listCallback(target: MutableLiveData<MutableList<RecommendationBean>>) =
        object : ResultCallback<List<RecommendationBean>?> {
            override fun onResult(result: List<RecommendationBean>?) {
                // A null result becomes an empty list, so the adapter is cleared rather than left
                // unchanged.
                target.value = result.orEmpty().toMutableList()
            }
        }

    fun loadCollectLinks() {
        scope.launch { collectLinks.value = readerRepository.getFavoriteLinks().toMutableList() }
    }

    /** Keeps web_link_collect in step with a recommendation's collect flag, then reloads the list. */
    fun syncCollect(bean: RecommendationBean) {
        scope.launch {
            if (bean.collect) readerRepository.collectLink(bean.link, bean.linkName) else readerRepository.unCollectLink(bean.link)
            collectLinks.value = readerRepository.getFavoriteLinks().toMutableList()
        }
    }

    fun deleteLinks(selected: List<WebLinkCollectBean>) {
        scope.launch {
            readerRepository.deleteLinks(selected)
            collectLinks.value = readerRepository.getFavoriteLinks().toMutableList()
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
