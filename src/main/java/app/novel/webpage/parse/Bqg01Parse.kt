/*
 * Turns one chapter page into a WebpageBookBean. getWebpageBookInfo fetches the HTML, parses it,
 * reads the catalogue, previous and next links from the first anchors under .mulu, .prev and
 * .next, and takes the #nr1 element as the text. Any exception while parsing is printed and leaves
 * the result null. The parsed tree is removed in finally.
 */
package app.novel.webpage.parse

import app.parser.HtmlParser
import app.util.TextCleaner
import app.webpage.HtmlService
import com.galdarix.ctsq.model.bean.BookShopInfo
import com.galdarix.ctsq.model.bean.WebpageBookBean
import org.jsoup.nodes.Element

class Bqg01Parse(htmlService: HtmlService) : BaseWebpageParse(htmlService) {
  init {
    BookShopInfo("新笔趣阁","https","xbiquge.la","/30/","%s.html",".html","index.php?c=xs&a=search&keywords=%s&page=%s","c/%s-%s.html")
  }
  override suspend fun getWebpageBookInfo(bookUrl: String):WebpageBookBean? {
    // getHtml sits outside the try, so a failure here reaches the caller instead of yielding null.
    val html = htmlService.getHtml(bookUrl,headers)
    var bean:WebpageBookBean? = null
    var mDoc: Element? =null
    try {
      mDoc = HtmlParser.parse(html)
      mDoc?.let {
        try {
          val catalogueEls = it.select(".mulu")
          // If no anchor matches, jsoup's first() returns null and the attr call throws, so the
          // inner catch leaves bean null.
          val catalogueUrl = catalogueEls.select("a").first().attr("href")
          val previousEls = it.select(".prev")
          val previousChapterUrl = previousEls.select("a").first().attr("href")
          val nextChapterEls = it.select(".next")
          val nextChapterUrl = nextChapterEls.select("a").first().attr("href")
          val content = it.getElementById("nr1")

          // The href values are relative, so each gets the wap host prefixed. The cleaned content
          // has "&nbsp;" and "－" removed.
          bean = WebpageBookBean("https://wap.xbiquge.la"+catalogueUrl,"https://wap.xbiquge.la"+previousChapterUrl,"https://wap.xbiquge.la"+nextChapterUrl,TextCleaner.clean(content.toString())?.replace("&nbsp;|－".toRegex(),""))
        }catch (e: Exception){
          e.printStackTrace()
        }
      }
    }catch (e: Exception){
      e.printStackTrace()
    }
    finally {
      // Runs whether or not parsing succeeded; the ?. call skips it when parse threw before mDoc
      // was set.
      mDoc?.remove()
    }
    return bean
  }

}
