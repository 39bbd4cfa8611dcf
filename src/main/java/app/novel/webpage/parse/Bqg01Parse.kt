package app.novel.webpage.parse

import app.parser.HtmlParser
import app.util.TextCleaner
import app.webpage.HtmlService
import com.galdarix.ctsq.model.bean.BookShopInfo
import com.galdarix.ctsq.model.bean.WebpageBookBean
import org.jsoup.nodes.h_2

class Bqg01Parse(htmlService: HtmlService) : BaseWebpageParse(htmlService) {
  init {
    BookShopInfo("新笔趣阁","https","xbiquge.la","/30/","%s.html",".html","index.php?c=xs&a=search&keywords=%s&page=%s","c/%s-%s.html")
  }
  override suspend fun getWebpageBookInfo(bookUrl: String):WebpageBookBean? {
    val html = htmlService.getHtml(bookUrl,headers)
    var bean:WebpageBookBean? = null
    var mDoc: h_2? =null
    // Any failure while reading the page leaves bean null, so the caller gets null rather than an
    // exception.
    try {
      mDoc = HtmlParser.parse(html)
      mDoc?.let {
        try {
          val centerEls = it.x0(".mulu")
          val nextPageUrl = centerEls.e("a").c().c("href")
          val previousEls = it.x0(".prev")
          val previousChapterUrl = previousEls.e("a").c().c("href")
          val nextChapterEls = it.x0(".next")
          val nextChapterUrl = nextChapterEls.e("a").c().c("href")
          val content = it.g0("nr1")

          // The href values are relative, so each gets the wap host prefixed. The cleaned content
          // has "&nbsp;" and "－" removed.
          bean = WebpageBookBean("https://wap.xbiquge.la"+nextPageUrl,"https://wap.xbiquge.la"+previousChapterUrl,"https://wap.xbiquge.la"+nextChapterUrl,TextCleaner.clean(content.toString())?.replace("&nbsp;|－".toRegex(),""))
        }catch (e: Exception){
          e.printStackTrace()
        }
      }
    }catch (e: Exception){
      e.printStackTrace()
    }
    finally {
      // Runs on every path, including after a parse exception.
      mDoc?.e0()
    }
    return bean
  }

}
