/*
 * Shows the favourite books from ShelfViewModel and runs the shelf's edit mode. Edit mode lives in
 * the adapter's selectionMode and its set of selected positions. Entering or leaving it posts
 * event 400002 with type 2, and each selection change posts 400003 with the selected and total
 * counts. Select-all (400009) and delete (400010) arrive as events and act only in edit mode.
 * Every fresh list clears the selection, and an empty list ends edit mode.
 */
package com.galdarix.ctsq.ui.bookshelf

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.EventBusUtils
import app.util.IndexedValue
import app.util.RequestGuard
import com.galdarix.ctsq.R
import com.galdarix.ctsq.databinding.FragmentBookShelfBinding
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.model.bean.HomeNumOfCollectionRecordsBean
import com.galdarix.ctsq.model.bean.MainEditListBean
import com.galdarix.ctsq.ui.reading.NativeReadingActivity
import com.galdarix.ctsq.ui.reading.NovelReadActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * Bookshelf tab: the favourite books, searched by name, selected and deleted through MainActivity's
 * edit bar (edit type 2); a tap opens the book.
 */
@AndroidEntryPoint
class BookShelfFragment : Hilt_BookShelfFragment() {

    /**
     * Must be set before initData runs, since the view-model factory below calls factory.create().
     */
    lateinit var factory: ShelfViewModel.Factory

    lateinit var viewModel: ShelfViewModel
    /**
     * The adapter calls openBook on a tap outside edit mode and postCount after each checkbox
     * change.
     */
    private val adapter = ShelfBookAdapter(::openBook, ::postCount)

    override fun createBinding() = FragmentBookShelfBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rvShelf.layoutManager = LinearLayoutManager(context)
        binding.rvShelf.adapter = adapter
    }

    override fun initData() {
        // With this factory ViewModelProvider creates ShelfViewModel through factory.create(), and
        // one instance is kept for this fragment across configuration changes.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create() as T
        }).get(ShelfViewModel::class.java)
        viewModel.booksLiveData().observe(viewLifecycleOwner) {
            // Positions from the old list would point at other books, so the selection is cleared
            // before the new data is shown.
            adapter.selected.clear()
            adapter.setList(it)
            // Example: deleting the last two books in edit mode gives an empty list and ends edit
            // mode; deleting one of five keeps it and posts 0 of 4.
            if (adapter.selectionMode && it.isEmpty()) setEditing(false) else if (adapter.selectionMode) postCount()
        }
    }

    override fun initListener() {
        binding.tvEdit.setOnClickListener(this)
        // Only the search action runs a query and returns true to consume it. The text is trimmed,
        // so "  sea " searches "sea" and a blank field lists all favourites.
        binding.etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) viewModel.loadBooks(v.text.toString().trim())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading is skipped in edit mode, so the checked positions keep pointing at the same
        // rows.
        if (!adapter.selectionMode) viewModel.loadBooks()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Leaving the tab closes the edit bar; coming back shows books added meanwhile.
        if (hidden && adapter.selectionMode) setEditing(false) else if (!hidden && !adapter.selectionMode) viewModel.loadBooks()
    }

    override fun onClick(view: View) {
        // The same label toggles edit mode on and off.
        if (view.id == R.id.tv_edit) setEditing(!adapter.selectionMode)
    }

    private fun setEditing(on: Boolean) {
        // Setting selectionMode empties the selection and redraws every row, so the count posted
        // below is always 0 of the current total.
        adapter.selectionMode = on
        binding.tvEdit.setText(if (on) R.string.tabs_done else R.string.tabs_edit)
        EventBusUtils.post(IndexedValue(400002, MainEditListBean(2, on)))
        if (on) postCount()
    }

    private fun postCount() {
        // Counts the selected position set against the adapter's list, for example 2 of 7 after
        // two rows are checked.
        EventBusUtils.post(IndexedValue(400003, HomeNumOfCollectionRecordsBean(adapter.selected.size, adapter.data.size)))
    }

    private fun openBook(book: BookBean) {
        // Taps that come too soon after the previous one, as RequestGuard judges, are dropped.
        if (RequestGuard.isClickTooSoon()) return
        // The check runs in the view model's coroutine. Offline books open NovelReadActivity with
        // url, local path and name; others open NativeReadingActivity with the shop name and url.
        viewModel.checkReadableOffline(book) { offline ->
            startActivity(
                if (offline) Intent(requireContext(), NovelReadActivity::class.java)
                    .putExtra(NovelReadActivity.URL_EXTRA, book.url)
                    .putExtra(NovelReadActivity.PATH_EXTRA, book.bookFilePath)
                    .putExtra(NovelReadActivity.NAME_EXTRA, book.name)
                // A web book is read through the parser of its shop, as HtmlClient names them.
                else Intent(requireContext(), NativeReadingActivity::class.java)
                    .putExtra(NativeReadingActivity.HOST_EXTRA, book.shopName)
                    .putExtra(NativeReadingActivity.URL_EXTRA, book.url)
            )
        }
    }

    override fun onEvent(action: Any) {
        // Anything that is not an IndexedValue is ignored, and so is every event outside edit
        // mode.
        val event = action as? IndexedValue<*> ?: return
        if (!adapter.selectionMode) return
        when (event.index) {
            400009 -> {
                adapter.selected.clear()
                // A value of true selects positions 0 to size-1, and anything else leaves the set
                // empty; true on 5 books gives 5 of 5.
                if (event.value == true) adapter.selected.addAll(adapter.data.indices)
                // All rows are redrawn because convert reads each checkbox state from selected.
                adapter.notifyDataSetChanged()
                postCount()
            }
            400010 -> {
                // Selected positions map back to books by index. The view model deletes them and
                // reloads, and the observer then clears the selection.
                val chosen = adapter.data.filterIndexed { i, _ -> i in adapter.selected }
                if (chosen.isNotEmpty()) viewModel.deleteBooks(chosen)
            }
        }
    }
}
