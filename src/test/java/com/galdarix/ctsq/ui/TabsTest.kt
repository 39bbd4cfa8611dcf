/*
 * Shows each tab fragment in a bare Hilt host and drives it with rows in a Room database, the
 * StubBackend and EventBus messages. The test object subscribes to EventBus and records the
 * selection counts and edit-bar states the fragments post, so each step is checked against counts
 * and bar. setUp opens the database and registers the subscriber; tearDown unregisters and closes.
 * Rows are reached by laying out a RecyclerView 1080 px wide, and clicks go straight to the row
 * views, as taps would.
 */
package com.galdarix.ctsq.ui

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di2.DatabaseModule
import app.storage.prefs.UserInfoPrefs
import app.util.EventBusUtils
import app.util.IndexedValue
import backend.StubBackend
import com.galdarix.ctsq.R
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.model.bean.HomeNumOfCollectionRecordsBean
import com.galdarix.ctsq.model.bean.MainEditListBean
import com.galdarix.ctsq.model.bean.RecommendationBean
import com.galdarix.ctsq.model.bean.UserBean
import com.galdarix.ctsq.model.bean.WebLinkCollectBean
import com.galdarix.ctsq.persistence.AppDataBase
import com.galdarix.ctsq.ui.bookshelf.BookShelfFragment
import com.galdarix.ctsq.ui.home.HomeAddLinkRecommendationAdapter
import com.galdarix.ctsq.ui.home.HomeFragment
import com.galdarix.ctsq.ui.home.HomeRecommendationAdapter
import com.galdarix.ctsq.ui.my.LoginActivity
import com.galdarix.ctsq.ui.my.MyFragment
import com.galdarix.ctsq.ui.reading.NativeReadingActivity
import com.galdarix.ctsq.ui.reading.NovelReadActivity
import com.galdarix.ctsq.ui.user.EditProfileActivity
import com.galdarix.ctsq.waitFor
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built with DatabaseModule.provideDatabase; the rows inserted through it are the ones the
     * fragments list.
     */
    private lateinit var db: AppDataBase
    /**
     * One pair of numOfDelete and numOfAll for each HomeNumOfCollectionRecordsBean posted, in
     * order.
     */
    private val counts = mutableListOf<Pair<Int, Int>>()
    /**
     * Every MainEditListBean posted, in order; the last one is the current edit-bar state.
     */
    private val bar = mutableListOf<MainEditListBean>()

    @Subscribe
    fun onEvent(e: IndexedValue<*>) {
        (e.value as? HomeNumOfCollectionRecordsBean)?.let { counts += it.numOfDelete to it.numOfAll }
        (e.value as? MainEditListBean)?.let { bar += it }
    }

    @Before
    fun setUp() {
        db = DatabaseModule().provideDatabase(app)
        // Register fails for a class without a @Subscribe method, and onEvent is this class's one.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        db.close()
    }

    /** A host activity with its own component, as Hilt's fragments need; they get their factories from AppComponent. */
    class HiltHost : AppCompatActivity(), GeneratedComponentManagerHolder {
        /**
         * Lazy, so the manager is made on first use, once the activity exists.
         */
        private val componentManager by lazy { ActivityComponentManager(this) }
        override fun componentManager() = componentManager
        override fun generatedComponent(): Any = componentManager.generatedComponent()
    }

    /**
     * Each call builds a new host. commitNow brings the fragment up to its view before returning,
     * so binding is ready when the caller gets it.
     */
    private fun <F : Fragment> show(fragment: F): F {
        val activity = Robolectric.buildActivity(HiltHost::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * With an unbounded height, every row is laid out and bound, so any position has a holder; the
     * !! fails the test when one has none.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.text(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()

    @Test
    fun homeShowsRankedListsAndEditsCollectedLinks() {
        // Only this test needs the network, so the backend is started here and stopped at the end.
        val backend = StubBackend().start()
        System.setProperty("app.api.url", backend.url)
        val links = db.webLinkCollectDao()
        runBlocking {
            // Three links have favorite 1 and one has favorite 0; the collected list leaves the
            // last one out, so it shows 3.
            links.insertAll(*(1..3).map { WebLinkCollectBean("http://l$it.example", "链接$it", "", 1) }.toTypedArray())
            links.insert(WebLinkCollectBean("http://old.example", "旧", "", 0))
        }
        val home = show(HomeFragment())
        val sites = home.binding.rvRecommendation
        val linkList = home.binding.rvAddLinkRecommendation
        val collected = home.binding.rvReadingCollect
        // The 3 sites and 2 hot links come from the backend; the 3 collected rows are the
        // favourites inserted above.
        waitFor { sites.adapter!!.itemCount == 3 && linkList.adapter!!.itemCount == 2 && collected.adapter!!.itemCount == 3 }
        assertEquals("笔趣书阁", sites.text(0, R.id.tv_recommendation_name))
        assertEquals("540", sites.text(0, R.id.tv_recommendation_recommend_count))
        // Each ranked list is headed on its first row by its own name, and no heading repeats.
        assertEquals(listOf("推荐网站", "热门链接"), listOf(sites, linkList).map { it.text(0, R.id.tv_title) })
        // findViewsWithText searches the fragment's whole view tree, so a single match means the
        // heading appears only once.
        val headings = ArrayList<View>().also { home.requireView().findViewsWithText(it, "热门链接", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, headings.size)
        assertEquals("链接1", collected.text(0, R.id.tv_title))
        assertEquals("http://l1.example", collected.text(0, R.id.tv_reading_collect_item_url))

        // Collecting a recommended link (600002) stores it among the collected links.
        linkList.row(0).findViewById<View>(R.id.tv_recommendation_collect_count).performClick()
        waitFor { collected.adapter!!.itemCount == 4 }
        // Looked up by the url as the backend gives it; favorite 1 marks it as collected.
        assertEquals(1, runBlocking { links.getByUrl("m.wx.example/fanren/")!!.favorite })

        // Edit mode on the home tab posts MainEditListBean(1, true); the shelf tab below posts 2
        // instead of 1.
        home.binding.tvEdit.performClick()
        assertEquals(MainEditListBean(1, true), bar.last())
        collected.row(0).performClick()
        collected.row(2).performClick()
        // Entering edit mode posts 0 of 4, and each tapped row adds one, giving 1 of 4 and then 2
        // of 4.
        assertEquals(listOf(0 to 4, 1 to 4, 2 to 4), counts)
        // 400004 selects every collected row, giving 4 of 4; 400005 deletes the selection, which
        // leaves only the non-favourite link and ends edit mode.
        EventBusUtils.post(IndexedValue(400004, true))
        assertEquals(4 to 4, counts.last())
        EventBusUtils.post(IndexedValue(400005, true))
        waitFor { runBlocking { links.getAllLinks()!!.size } == 1 }
        waitFor { bar.last() == MainEditListBean(1, false) }
        assertEquals(0, collected.adapter!!.itemCount)
        backend.stop()
    }

    @Test
    fun rankArtFollowsTheRowAHolderIsBoundTo() {
        // A plain activity is enough here, because the adapters need only a context.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val items = (1..5).map { RecommendationBean("站$it", link = "s$it.example") }
        for (adapter in listOf(HomeRecommendationAdapter(items.toMutableList()), HomeAddLinkRecommendationAdapter(items.toMutableList()))) {
            // One row shows at a time; after a reload the row shown binds the one holder again.
            val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
            activity.setContentView(list)
            fun show(position: Int): View {
                adapter.notifyDataSetChanged()
                list.scrollToPosition(position)
                // A list 1 px tall has room for one row, so the single holder is rebound for each
                // position shown.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 1)
                return list.findViewHolderForAdapterPosition(position)!!.itemView
            }
            // Recycled from a lower row to a ranked one, a holder gets its medal back; back down, it loses its rank.
            val row = show(3)
            assertSame(row, show(0))
            // Position 0 is ranked: the medal is visible and the head image has a drawable.
            assertEquals(View.VISIBLE, row.findViewById<ImageView>(R.id.img_option).visibility)
            assertNotNull(row.findViewById<ImageView>(R.id.img_head).drawable)
            assertSame(row, show(4))
            // Position 4 is past the ranked rows: the medal turns INVISIBLE, keeping its space,
            // and the head drawable is cleared, so nothing from position 0 is left.
            assertEquals(View.INVISIBLE, row.findViewById<ImageView>(R.id.img_option).visibility)
            assertNull(row.findViewById<ImageView>(R.id.img_head).drawable)
        }
    }

    /**
     * favorite 1 puts a book on the shelf list. A book with a bookFilePath opens
     * NovelReadActivity, and one without opens NativeReadingActivity, as the clicks below show.
     */
    private fun book(name: String, favorite: Int, path: String? = null) = BookBean().apply {
        this.name = name; author = "作者"; url = "http://b.example/$name/"; this.favorite = favorite; bookFilePath = path
    }

    @Test
    fun shelfSearchesOpensAndEditsFavourites() {
        val books = db.bookDao()
        runBlocking {
            // Three of the four books are favourites, so the shelf shows 3.
            books.insertAll(book("斗破苍穹", 1, "/sdcard/dp.txt"), book("凡人修仙传", 1), book("遮天", 1), book("旧书", 0))
        }
        val shelf = show(BookShelfFragment())
        val list = shelf.binding.rvShelf
        waitFor { list.adapter!!.itemCount == 3 }
        assertEquals("斗破苍穹", list.text(0, R.id.tv_title))

        list.row(0).performClick()
        // The start is awaited, because opening a book may first go off the main thread. peek
        // leaves the intent for the next line to take.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(NovelReadActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        Thread.sleep(650)
        list.row(1).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(NativeReadingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        shelf.binding.etSearch.setText("修仙")
        // The search runs on IME_ACTION_SEARCH; 修仙 is contained only in 凡人修仙传, leaving one row.
        shelf.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { list.adapter!!.itemCount == 1 }
        shelf.binding.etSearch.setText("")
        // An empty query brings back all three favourites.
        shelf.binding.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { list.adapter!!.itemCount == 3 }

        shelf.binding.tvEdit.performClick()
        assertEquals(MainEditListBean(2, true), bar.last())
        list.row(1).performClick()
        list.row(2).performClick()
        // Edit mode starts at 0 of 3, and the two taps raise it to 1 and then 2.
        assertEquals(listOf(0 to 3, 1 to 3, 2 to 3), counts)
        // After a delete the list reloads with nothing selected.
        EventBusUtils.post(IndexedValue(400010, true))
        waitFor { list.adapter!!.itemCount == 1 }
        // Two of the three were deleted, so the single row left shows 0 of 1.
        assertEquals(0 to 1, counts.last())
        assertFalse(list.row(0).findViewById<CheckBox>(R.id.checkbox).isChecked)
        // 400009 selects all, so the count becomes 1 of 1.
        EventBusUtils.post(IndexedValue(400009, true))
        assertEquals(1 to 1, counts.last())
        EventBusUtils.post(IndexedValue(400010, true))
        // Deleting the last favourite empties the list and ends edit mode with MainEditListBean(2,
        // false).
        waitFor { runBlocking { books.getFavorites()!!.isEmpty() } && list.adapter!!.itemCount == 0 }
        assertEquals(MainEditListBean(2, false), bar.last())
        // Reading the my_shelf table directly shows that the delete removed only favourites: the
        // non-favourite book is still stored.
        db.openHelper.readableDatabase.query("SELECT name FROM my_shelf").use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("旧书", it.getString(0))
        }
    }

    @Test
    fun myTabFollowsStoredUser() {
        val my = show(MyFragment())
        // With no stored user, the name shows the tabs_login string.
        assertEquals(app.getString(R.string.tabs_login), my.binding.tvUserName.text.toString())
        my.binding.llUser.performClick()
        // Tapping the user row while logged out opens LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        UserInfoPrefs.saveUser(app, UserBean(id = 7, username = "读者", vipetime = "2031-05-06", vip = 1))
        // 1000008 makes the tab show the stored user; the VIP line turns the date's dashes into
        // slashes.
        EventBusUtils.post(IndexedValue(1000008, true))
        assertEquals("读者", my.binding.tvUserName.text.toString())
        assertEquals("会员 2031/05/06 到期", my.binding.tvVip.text.toString())
        my.binding.tvEditProfile.performClick()
        assertEquals(EditProfileActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        UserInfoPrefs.saveUser(app, UserBean(id = 7, username = "读者", vipetime = "2020-01-02", vip = 0))
        EventBusUtils.post(IndexedValue(1000008, true))
        // With vip 0 and a past vipetime, the same line reads as expired.
        assertEquals("会员 2020/01/02 已过期", my.binding.tvVip.text.toString())

        UserInfoPrefs.clearAll(app)
        // After the prefs are cleared, 1000001 with a null value brings back the logged-out name
        // and VIP strings.
        EventBusUtils.post(IndexedValue(1000001, null))
        assertEquals(app.getString(R.string.tabs_login), my.binding.tvUserName.text.toString())
        assertEquals(app.getString(R.string.tabs_not_vip), my.binding.tvVip.text.toString())
    }
}
