/*
 * Shows two ranked lists, loaded once per view, and the collected links, reloaded on resume and on
 * return to the tab. An edit mode on the collected list rests on the single editing flag:
 * setEditing flips it, resets the adapter's checks and announces it on the event bus. While it is
 * on, every change in selection or list size is reported through postCount. Select-all, delete and
 * count refreshes arrive as indexed events, which onEvent acts on only while editing.
 */
package com.galdarix.ctsq.ui.home

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.EventBusUtils
import app.util.IndexedValue
import com.galdarix.ctsq.R
import com.galdarix.ctsq.databinding.FragmentHomeBinding
import com.galdarix.ctsq.model.bean.HomeNumOfCollectionRecordsBean
import com.galdarix.ctsq.model.bean.MainEditListBean
import com.galdarix.ctsq.model.bean.WebLinkCollectBean
import dagger.hilt.android.AndroidEntryPoint

/**
 * Home tab: the ranked sites and links from the backend and the collected links, which MainActivity's
 * edit bar selects and deletes (edit type 1).
 */
@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment() {

    /**
     * Must be set before initData runs, since the inline ViewModelProvider factory calls
     * factory.create().
     */
    lateinit var factory: HomeViewModel.Factory

    lateinit var viewModel: HomeViewModel
    private val siteAdapter = HomeRecommendationAdapter(mutableListOf())
    private val linkAdapter = HomeAddLinkRecommendationAdapter(mutableListOf())
    /**
     * Holds the checked positions that edit mode reads; they index its current data, so they are
     * reset whenever that data is replaced.
     */
    private val collectAdapter = HomeReadingCollectAdapter(mutableListOf())
    private var editing = false

    override fun createBinding() = FragmentHomeBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rvRecommendation.layoutManager = LinearLayoutManager(context)
        binding.rvRecommendation.adapter = siteAdapter
        binding.rvAddLinkRecommendation.layoutManager = LinearLayoutManager(context)
        binding.rvAddLinkRecommendation.adapter = linkAdapter
        binding.rvReadingCollect.layoutManager = LinearLayoutManager(context)
        binding.rvReadingCollect.adapter = collectAdapter
    }

    override fun initData() {
        // ViewModelProvider keeps one HomeViewModel per fragment, so factory.create() runs only
        // the first time and later views reuse the loaded lists.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create() as T
        }).get(HomeViewModel::class.java)
        viewModel.sitesLiveData().observe(viewLifecycleOwner) { siteAdapter.setList(it) }
        viewModel.linksLiveData().observe(viewLifecycleOwner) { linkAdapter.setList(it) }
        viewModel.collectLinksLiveData().observe(viewLifecycleOwner) { showCollectLinks(it) }
        viewModel.loadRecommendations()
    }

    override fun onResume() {
        super.onResume()
        // Skipped while editing because showCollectLinks clears the checks, which would drop the
        // user's selection.
        if (!editing) viewModel.loadCollectLinks()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Leaving the tab closes the edit bar; coming back shows links collected meanwhile.
        if (hidden && editing) setEditing(false) else if (!hidden && !editing) viewModel.loadCollectLinks()
    }

    override fun initListener() {
        binding.tvEdit.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tv_edit) setEditing(!editing)
    }

    private fun showCollectLinks(links: MutableList<WebLinkCollectBean>) {
        collectAdapter.clearCheckedPositions()
        collectAdapter.setList(links)
        // An empty reload, for example after every row is deleted, closes the edit bar; otherwise
        // the selection totals are posted again.
        if (editing && links.isEmpty()) setEditing(false) else if (editing) postCount()
    }

    private fun setEditing(on: Boolean) {
        editing = on
        collectAdapter.clearCheckedPositions()
        collectAdapter.setSelectionMode(if (on) 1 else 0)
        binding.tvEdit.setText(if (on) R.string.tabs_done else R.string.tabs_edit)
        // The edit bar receives the state as MainEditListBean(1, on), 1 being this tab's edit
        // type.
        EventBusUtils.post(IndexedValue(400002, MainEditListBean(1, on)))
        if (on) postCount()
    }

    private fun postCount() {
        // Posts the checked count and the total, so 2 ticked rows out of 5 go out as (2, 5).
        EventBusUtils.post(
            IndexedValue(
                400003,
                HomeNumOfCollectionRecordsBean(collectAdapter.getCheckedPositions().size(), collectAdapter.data.size)
            )
        )
    }

    override fun onEvent(action: Any) {
        val event = action as? IndexedValue<*> ?: return
        when (event.index) {
            400001 -> if (editing) postCount()
            400004 -> if (editing) {
                val checked = collectAdapter.getCheckedPositions()
                checked.clear()
                // A true value ticks every row: 3 rows give keys 0, 1 and 2, then the count (3,
                // 3). Any other value leaves all rows unticked.
                if (event.value == true) collectAdapter.data.indices.forEach { checked.put(it, true) }
                collectAdapter.notifyDataSetChanged()
                postCount()
            }
            400005 -> if (editing) {
                val checked = collectAdapter.getCheckedPositions()
                val selected = collectAdapter.data.filterIndexed { i, _ -> checked.get(i, false) }
                // With nothing ticked no delete runs; after a delete the reloaded list returns
                // through showCollectLinks, which clears the checks.
                if (selected.isNotEmpty()) viewModel.deleteLinks(selected)
            }
            // Like and collect taps on the link list both post the row: keep its collect flag stored.
            600002 -> linkAdapter.data.getOrNull(event.value as Int)?.let { viewModel.syncCollect(it) }
        }
    }
}
