/*
 * Scrapes one web novel site into the app's beans. getChapterList turns a contents page into
 * ChapterBean entries, getWebpageBookInfo reads the contents, previous and next links from a
 * chapter page, and getChapterContent gathers a chapter's text. Each method fetches HTML through
 * the shared htmlService and parses it with HtmlParser. Exceptions raised after the fetch are
 * caught, so a bad page yields an empty list, null or LOAD_ERROR, and the parsed root is removed
 * in finally. getChapterContent hands its builder to getNextPage, which appends each continuation
 * page in turn.
 */
package app.novel.webpage.parse

import com.galdarix.ctsq.model.bean.BookShopInfo
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.model.bean.WebpageBookBean
import app.util.log.AppLog
import app.webpage.HtmlService
import app.parser.HtmlParser
import org.jsoup.nodes.Element

class XBQGParse(htmlService: HtmlService) : BaseWebpageParse(htmlService) {
    /**
     * Positional values whose meaning is defined by BookShopInfo; the search and category entries
     * are format patterns with two %s slots each.
     */
    override val shopInfo = BookShopInfo(
        "新笔趣阁", "https", "xbiquge.la", "/30/",
        "%s.html", ".html", "index.php?c=xs&a=search&keywords=%s&page=%s", "c/%s-%s.html"
    )

    override suspend fun getChapterContent(url: String): String {
        AppLog.log("getChapterContent   $url")

        val html = htmlService.getHtml(url, mapOf())
        var doc: Element? = null
        var result = ""
        try {
            doc = HtmlParser.parse(html)
            if (doc != null) {
                val builder = StringBuilder()
                // Each #nr1 element inside .nr_nr becomes one line: four tabs, its inner HTML with
                // markup kept, then a newline.
                val info = doc.select(".nr_nr").select("#nr1")

                var index = 0
                for (p in info) {
                    builder.append("\t\t\t\t").append(p.html()).append("\n")
                    AppLog.log("$index    ------------------------------------        ${p.html()}")
                    index++
                }

                // A page without a ".next" link ends the chapter with the text gathered so far.
                val nextUrl = doc.select(".next").select("a").first()?.attr("href") ?: ""
                AppLog.log("+++++++++   $nextUrl")
                // Continuation pages append to the same builder after this page's text. If this
                // page has no #nr1 text and its next link is "/30/2.html", the builder stays empty
                // and LOAD_ERROR is returned.
                result = getNextPage(nextUrl, builder).toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            doc?.remove()
        }

        return result.ifEmpty { LOAD_ERROR }
    }

    // Follows the chapter's continuation pages while the link still holds an underscore
    suspend fun getNextPage(url: String, builder: StringBuilder): StringBuilder {
        // Counts the underscores in the link: "/30/1_2.html" (the chapter's next page) has one and
        // is fetched, while "/30/2.html" (the next chapter) has none and stops here.
        if(url.length - url.replace("_", "").length < 1){
            return builder
        }

        // Next-page links are used as paths on the wap host (setting "xbqg.host"), so they are prefixed here.
        val html = htmlService.getHtml(System.getProperty("xbqg.host", "https://wap.xbiquge.la") + url, mapOf())
        // A page that does not parse ends the chain with the text gathered so far. An exception
        // thrown here reaches getChapterContent's catch, which leaves result empty and returns
        // LOAD_ERROR.
        val doc = HtmlParser.parse(html) ?: return builder
        val info = doc.select(".nr_nr").select("#nr1")

        for (p in info) {
            builder.append("\t\t\t\t").append(p.html()).append("\n")
            AppLog.log("$123    ------------------------------------        ${p.html()}")
        }

        val nextUrl = doc.select(".next").select("a").first()?.attr("href") ?: ""
        AppLog.log("+++++++++   $nextUrl")
        // Each continuation page adds one level of recursion. An empty href has no underscore, so
        // a page without a .next link also stops the chain.
        return getNextPage(nextUrl, builder)
    }

    override suspend fun getChapterList(
        bookUrl: String,
        listUrl: String,
        pageStart: Int,
        pageEnd: Int
    ): ArrayList<ChapterBean> {
        val chapters: ArrayList<ChapterBean> = ArrayList()
        val html = htmlService.getHtml(listUrl, mapOf())
        var doc: Element? = null
        try {
            doc = HtmlParser.parse(html)
            if (doc != null) {
                val options = doc.select(".middle").first().select("option")
                // Chapters are the links of the second ".chapter" block, in page order.
                val info = doc.select(".chapter").get(1).select("a")
                // Indexes count from 0 in the order the links appear on the page.
                var index = 0
                for (link in info) {
                    // The link's href is appended to bookUrl as it stands, so an href of
                    // "123.html" becomes bookUrl followed by "123.html".
                    val href = bookUrl + link.select("a").attr("href")
                    val name = link.text()
                    val chapter = ChapterBean(
                        bookUrl = bookUrl,
                        index = index,
                        name = name,
                        url = href,
                        shopName = shopInfo.shopName
                    )
                    chapters.add(chapter)
                    index++
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            doc?.remove()
        }
        return chapters
    }

    override suspend fun getWebpageBookInfo(url: String): WebpageBookBean? {
        val html = htmlService.getHtml(url, mapOf())
        var doc: Element? = null
        var book: WebpageBookBean? = null
        try {
            doc = HtmlParser.parse(html)
            if (doc != null) {
                // In jsoup, first() returns null for an empty selection, so a page missing any of
                // these three links throws at attr. That exception is caught and the method
                // returns null.
                val chapterUrl = doc.select(".mulu").select("a").first().attr("href")
                val previousUrl = doc.select(".prev").select("a").first().attr("href")
                val nextUrl = doc.select(".next").select("a").first().attr("href")
                book = WebpageBookBean(chapterUrl, previousUrl, nextUrl, "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            doc?.remove()
        }

        return book
    }

    companion object {
        /** The text getChapterContent answers when the page can't be had or parsed. */
        const val LOAD_ERROR = "加载出错"
    }
}
