/*
 * Sends webpage scraping to a parser chosen by an exact string key, either a site label or a URL
 * prefix, that is matched against the caller's host. All parsers share the given HtmlService. An
 * unknown key gives null content or book info and an empty chapter list rather than an error.
 */
package app.webpage

import app.novel.webpage.parse.BaseWebpageParse
import app.novel.webpage.parse.Bqg01Parse
import app.novel.webpage.parse.Bqg02Parse
import app.novel.webpage.parse.Bqg03Parse
import app.novel.webpage.parse.DefaultWebpageParse
import app.novel.webpage.parse.DpswParse
import app.novel.webpage.parse.XBQGParse
import app.util.log.AppLog
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.model.bean.WebpageBookBean
import extension.novel.webpage.parse.QuanwXuexXuanParse

class HtmlClient(htmlService: HtmlService) {

    /**
     * Keys are compared exactly, so scheme and trailing slash must match; the two doupo keys get
     * separate DpswParse instances.
     */
    private val parsersByHost: Map<String, BaseWebpageParse> = mapOf(
        "新笔趣阁" to XBQGParse(htmlService),
        "http://www.doupo1234.com/" to DpswParse(htmlService),
        "http://www.doupo321.com/" to DpswParse(htmlService),
        "https://mmmm.xbiquge.la/wapbook/" to DefaultWebpageParse(htmlService),
        "全文阅读" to QuanwXuexXuanParse(htmlService),
        "https://wap.xbiquge.la" to Bqg01Parse(htmlService),
        "https://m.bige7.com" to Bqg02Parse(htmlService),
        "https://m.qbiqu.com" to Bqg03Parse(htmlService),
    )

    suspend fun getChapterContent(host: String, url:String):String? {
        val parse = parsersByHost[host]
        AppLog.log("1111111111", "从网络中获取 $host $url")
        // The result is null both when the host has no parser and when the parser itself returns
        // null.
        return parse?.getChapterContent(url)
    }

    suspend fun getChapterList(host: String, bookUrl:String, listUrl:String, fromIndex:Int, toIndex:Int):ArrayList<ChapterBean> {
        return parsersByHost[host]?.getChapterList(bookUrl, listUrl, fromIndex, toIndex) ?: ArrayList()
    }

    suspend fun getWebpageBookInfo(host: String, url: String):WebpageBookBean? {
        return parsersByHost[host]?.getWebpageBookInfo(url)
    }
}
