/*
 * HtmlClient takes a site key and a url, fetches the page through HtmlService, and parses it into
 * a WebpageBookBean, a chapter list or chapter text using the parser chosen by the key. The test
 * serves fixed HTML fragments from a MockWebServer by path and returns 404 for anything else. The
 * "xbqg.host" property points at that server before each test and is cleared after, so follow-up
 * pages reached through a next-page link come from the same server. Cases include keys that match
 * no parser, pages without the expected markup and a server that has been shut down.
 */
package app.webpage

import com.galdarix.ctsq.model.bean.WebpageBookBean
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every parser through HtmlClient on small pages served from 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class HtmlClientTest {
    private val server = MockWebServer()
    private val client = HtmlClient(HtmlService())
    /**
     * Two paragraphs with &nbsp; indents, <br> breaks and a trailing "－"; the xbqg parser keeps
     * this markup, while the bqg parsers turn it into plain lines.
     */
    private val nr1 = """<div class="nr_nr"><div id="nr1">&nbsp;&nbsp;第一段<br>&nbsp;&nbsp;第二段－<br></div></div>"""
    /**
     * The previous-chapter and catalogue links that the first chapter page carries.
     */
    private val links = """<p class="prev"><a href="/30/1/0.html">上一章</a></p><p class="mulu"><a href="/30/1/">目录</a></p>"""
    private val pages = mapOf(
        "/30/1/1.html" to """$links<p class="next"><a href="/30/1/1_2.html">下一页</a></p>$nr1""",
        "/30/1/1_2.html" to """<div class="nr_nr"><div id="nr1">第三段</div></div><p class="next"><a href="/30/1/2.html">下一章</a></p>""",
        "/list" to """<select class="middle"><option>1</option></select><ul class="chapter"><li>最新</li></ul>
            <ul class="chapter"><li><a href="1.html">第一章</a></li><li><a href="2.html">第二章</a></li><li><a href="3.html">第三章</a></li></ul>""",
        "/bige" to """<div class="Readpage"></div><div class="Readpage"><a href="/p.html">上</a><a href="/n.html">下</a><a href="/n_2.html">页</a></div>
            <div id="chaptercontent">正文<br>两行</div>""",
        "/dpsw" to """<div class="m-page"><a href="p.html">上</a><a href="index.html">目录</a><a href="n.html">下</a></div>""",
        "/qw" to """<div class="page"><a href="p.html">上</a><a href="index.html">目录</a><a href="n.html">下</a></div><div id="content">&nbsp;甲<br>乙 &amp; 丙</div>""",
        "/plain" to "<p>没有标记</p>",
    )

    @Before
    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                pages[request.path]?.let { MockResponse().setBody("<html><body>$it</body></html>") } ?: MockResponse().setResponseCode(404)
        }
        server.start()
        // trimEnd drops the trailing slash that server.url("") adds, so the setting holds only
        // scheme, host and port.
        System.setProperty("xbqg.host", url("").trimEnd('/'))
    }

    @After
    fun stop() {
        System.clearProperty("xbqg.host")
        server.shutdown()
    }

    private fun url(path: String) = server.url(path).toString()

    @Test
    fun xbqgReadsLinksChaptersAndContentWithItsNextPages() = runBlocking {
        // The xbqg parser returns the hrefs exactly as written and leaves the text field empty.
        assertEquals(WebpageBookBean("/30/1/", "/30/1/0.html", "/30/1/1_2.html", ""), client.getWebpageBookInfo("新笔趣阁", url("/30/1/1.html")))
        // A flat catalogue: every chapter link of the second ".chapter" block, in page order.
        val chapters = client.getChapterList("新笔趣阁", "http://book/", url("/list"), 0, 10)
        assertEquals(listOf("第一章", "第二章", "第三章"), chapters.map { it.name })
        assertEquals(listOf("http://book/1.html", "http://book/2.html", "http://book/3.html"), chapters.map { it.url })
        // Indexes count from 0 in the order the links appear on the page.
        assertEquals(listOf(0, 1, 2), chapters.map { it.index })
        assertTrue(chapters.all { it.bookUrl == "http://book/" && it.shopName == "新笔趣阁" })
        // Page 1, then its "_2" page fetched on the wap host setting; the next chapter's link ends it.
        assertEquals("\t\t\t\t&nbsp;&nbsp;第一段\n<br>\n&nbsp;&nbsp;第二段－\n<br>\n\t\t\t\t第三段\n", client.getChapterContent("新笔趣阁", url("/30/1/1.html")))
    }

    @Test
    fun bqgParsersPrefixTheirHostsAndCleanTheText() = runBlocking {
        val page = url("/30/1/1.html")
        // The bqg keys prefix each href with the key itself and reduce the content to plain lines,
        // without &nbsp;, <br> or the trailing "－".
        assertEquals(WebpageBookBean("https://wap.xbiquge.la/30/1/", "https://wap.xbiquge.la/30/1/0.html", "https://wap.xbiquge.la/30/1/1_2.html", "第一段\n第二段"),
            client.getWebpageBookInfo("https://wap.xbiquge.la", page))
        assertEquals(WebpageBookBean("https://m.qbiqu.com/30/1/", "https://m.qbiqu.com/30/1/0.html", "https://m.qbiqu.com/30/1/1_2.html", "第一段\n第二段"),
            client.getWebpageBookInfo("https://m.qbiqu.com", page))
        // For this key the link fields come from the second Readpage div and are prefixed with the
        // key; the content is the chaptercontent text split at <br>.
        assertEquals(WebpageBookBean("https://m.bige7.com/n.html", "https://m.bige7.com/p.html", "https://m.bige7.com/n_2.html", "正文\n两行"),
            client.getWebpageBookInfo("https://m.bige7.com", url("/bige")))
    }

    @Test
    fun dpswQuanwAndDefaultParsers() = runBlocking {
        val dpsw = WebpageBookBean("index.html", "p.html", "n.html", "")
        // Both doupo keys read the same m-page markup and return the hrefs unprefixed.
        assertEquals(dpsw, client.getWebpageBookInfo("http://www.doupo1234.com/", url("/dpsw")))
        assertEquals(dpsw, client.getWebpageBookInfo("http://www.doupo321.com/", url("/dpsw")))
        // The quanw parser drops the &nbsp; and decodes &amp; to "&".
        assertEquals(WebpageBookBean("index.html", "p.html", "n.html", "甲\n乙 & 丙"), client.getWebpageBookInfo("全文阅读", url("/qw")))
        val default = "https://mmmm.xbiquge.la/wapbook/"
        // The default key does not recognise this markup, so it gives a null bean, empty text and
        // no chapters.
        assertNull(client.getWebpageBookInfo(default, url("/dpsw")))
        assertEquals("", client.getChapterContent(default, url("/dpsw")))
        assertTrue(client.getChapterList(default, "b", url("/list"), 0, 1).isEmpty())
    }

    @Test
    fun unknownKeyMissingMarkerAndFailedFetchGiveNothing() = runBlocking {
        assertNull(client.getWebpageBookInfo("https://other.example", url("/dpsw")))
        // An unrecognised key gives null content, unlike the default key's empty string.
        assertNull(client.getChapterContent("https://other.example", url("/dpsw")))
        assertTrue(client.getChapterList("https://other.example", "b", url("/list"), 0, 1).isEmpty())
        val keys = listOf("新笔趣阁", "http://www.doupo1234.com/", "全文阅读", "https://wap.xbiquge.la", "https://m.bige7.com", "https://m.qbiqu.com")
        for (key in keys) assertNull(key, client.getWebpageBookInfo(key, url("/plain")))
        // For xbqg, a page without the content markup gives the fixed "加载出错" text instead of null.
        assertEquals("加载出错", client.getChapterContent("新笔趣阁", url("/plain")))
        assertTrue(client.getChapterList("新笔趣阁", "b", url("/plain"), 0, 1).isEmpty())
        val gone = url("/30/1/1.html")
        // Once the server is shut down, every fetch fails; the results match those for missing
        // markup, so callers cannot tell the two apart.
        server.shutdown()
        for (key in keys) assertNull(key, client.getWebpageBookInfo(key, gone))
        assertEquals("加载出错", client.getChapterContent("新笔趣阁", gone))
        assertTrue(client.getChapterList("新笔趣阁", "b", gone, 0, 1).isEmpty())
    }
}
