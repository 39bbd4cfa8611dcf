/*
 * Keeps the shelf's book list in LiveData and reloads it from BookRepository after each search or
 * delete. The last search word is remembered, so a reload without an argument repeats it, and a
 * blank word lists all favourites. Work runs in its own MainScope and is cancelled when the view
 * model is cleared.
 */
package com.galdarix.ctsq.ui.bookshelf

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.repository.BookRepository
import com.galdarix.ctsq.model.bean.BookBean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The bookshelf's favourite books, optionally narrowed by part of the name. */
class ShelfViewModel(private val bookRepository: BookRepository) : ViewModel() {

    /**
     * The fragment's ViewModelProvider factory calls create to obtain the instance.
     */
    interface Factory {
        fun create(): ShelfViewModel
    }

    private val scope = MainScope()
    private val books = MutableLiveData<MutableList<BookBean>>()
    private var keyword = ""

    fun booksLiveData(): LiveData<MutableList<BookBean>> = books

    fun loadBooks(name: String = keyword) {
        keyword = name
        // Example: loadBooks("sea") stores "sea"; a later loadBooks() searches "sea" again, while
        // loadBooks("") goes back to all favourites.
        scope.launch { books.value = query().toMutableList() }
    }

    private suspend fun query(): List<BookBean> =
        if (keyword.isBlank()) bookRepository.getFavorites() else bookRepository.searchFavorites(keyword)

    fun deleteBooks(selected: List<BookBean>) {
        scope.launch {
            bookRepository.deleteBooks(selected)
            books.value = query().toMutableList()
        }
    }

    /** True when the book can be paged from a local file or its cached chapters. */
    fun checkReadableOffline(book: BookBean, then: (Boolean) -> Unit) {
        scope.launch {
            // A non-empty file path decides it without a query; otherwise a null url is counted as
            // an empty one.
            then(!book.bookFilePath.isNullOrEmpty() || bookRepository.countCachedChapters(book.url.orEmpty()) > 0)
        }
    }

    override fun onCleared() {
        // Cancelling stops pending loads, deletes and checks, so no callback such as
        // checkReadableOffline's runs after clearing.
        scope.cancel()
    }
}
