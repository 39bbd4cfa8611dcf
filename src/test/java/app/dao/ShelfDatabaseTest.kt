/*
 * Checks the Room DAOs of AppDataBase as built by DatabaseModule. The tests cover which books
 * count as favourites and how the favourite search matches, that inserts replace rows with the
 * same key while updates and deletes go by id alone, how chapters are paged by index, and how read
 * records and web links are looked up. Each test gets a new database from provideDatabase and
 * closes it afterwards.
 */
package app.dao

import app.di2.DatabaseModule
import com.galdarix.ctsq.model.bean.BookBean
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.model.bean.ReadRecordBean
import com.galdarix.ctsq.model.bean.WebLinkCollectBean
import com.galdarix.ctsq.persistence.AppDataBase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShelfDatabaseTest {
    private lateinit var db: AppDataBase

    @Before
    fun open() {
        db = DatabaseModule().provideDatabase(RuntimeEnvironment.getApplication())
    }

    @After
    fun close() = db.close()

    private fun book(id: Int, name: String, favorite: Int) =
        BookBean().also { it.id = id; it.name = name; it.favorite = favorite }

    @Test
    fun favouritesAndSearchTakeOnlyFavoriteOne() = runBlocking {
        val dao = DatabaseModule().provideBookDao(db)
        // The module hands out the ShelfBookDao kind of dao.
        assertTrue(dao is ShelfBookDao)
        dao.insert(book(0, "Sword Song", 1))
        dao.insert(book(0, "Long Song", 2))
        dao.insert(book(0, "River Tale", 1))
        dao.insert(book(0, "Song of Ash", 0))
        // Only favorite 1 counts, not 2 or 0, and the results keep insertion order.
        assertEquals(listOf("Sword Song", "River Tale"), dao.getFavorites()!!.map { it.name })
        // The term matches inside a name, so "ord S" finds Sword Song across the space.
        assertEquals(listOf("Sword Song"), dao.searchFavorites("ord S").map { it.name })
        // An empty term returns every favourite.
        assertEquals(2, dao.searchFavorites("").size)
    }

    @Test
    fun updateAndDeleteGoByIdAndInsertsReplace() = runBlocking {
        val dao = db.bookDao()
        dao.insertAll(book(5, "A", 1), book(6, "B", 1))
        // Id 6 is replaced by B2 rather than stored twice.
        dao.insertList(listOf(book(6, "B2", 1), book(7, "C", 1)))
        assertEquals(listOf(5 to "A", 6 to "B2", 7 to "C"), dao.getFavorites()!!.map { it.id to it.name })
        dao.update(book(5, "A2", 1))
        // Updating an id that does not exist adds nothing.
        dao.update(book(99, "ghost", 1))
        // Delete matches id 7 alone, whatever the name and favourite say.
        dao.delete(book(7, "not its name", 0))
        assertEquals(listOf(5 to "A2", 6 to "B2"), dao.getFavorites()!!.map { it.id to it.name })
    }

    @Test
    fun chaptersPageByIndexAndCount() = runBlocking {
        val dao = db.chapterDao()
        // The chapters are inserted in reverse, yet read back sorted by index.
        dao.insertList((9 downTo 0).map { ChapterBean(url = "b/$it", bookUrl = "b", index = it, name = "c$it") })
        dao.insertAll(ChapterBean(url = "x/0", bookUrl = "x", index = 0, name = "x0"),
            ChapterBean(url = "b/3", bookUrl = "b", index = 3, name = "c3", content = "text"))
        // The arguments are the book url, the first index and a count: from index 3, four
        // chapters.
        assertEquals(listOf(3, 4, 5, 6), dao.getChapters("b", 3, 4)!!.map { it.index })
        // Near the end fewer come back: from 8, only 8 and 9.
        assertEquals(listOf(8, 9), dao.getChapters("b", 8, 4)!!.map { it.index })
        // Chapters of book x are not counted, and the replaced b/3 counts once.
        assertEquals(10, dao.countCachedChapters("b"))
        assertEquals("text", dao.getContent("b/3"))
        // A chapter without content and an unknown url both give null.
        assertNull(dao.getContent("b/4"))
        assertNull(dao.getContent("none"))
    }

    @Test
    fun readRecordByMd5AndWebLinksByUrlAndFavorite() = runBlocking {
        db.readRecordDao().insert(ReadRecordBean("md5a"))
        assertEquals("md5a", db.readRecordDao().getRecordByMd5("md5a")?.bookMd5)
        assertNull(db.readRecordDao().getRecordByMd5("md5b"))

        val links = db.webLinkCollectDao()
        links.insertList(listOf(WebLinkCollectBean("http://a", "A", favorite = 1),
            WebLinkCollectBean("http://b", "B", favorite = 0)))
        // Inserting the same url again replaces the row, which makes b a favourite.
        links.insert(WebLinkCollectBean("http://b", "B", favorite = 1))
        // Update goes by url and clears a's favourite.
        links.update(WebLinkCollectBean("http://a", "A", favorite = 0))
        assertEquals(listOf("http://b"), links.getFavoriteLinks()!!.map { it.url })
        assertEquals(2, links.getAllLinks()!!.size)
        assertEquals("A", links.getByUrl("http://a")?.title)
        assertNull(links.getByUrl("http://c"))
    }
}
