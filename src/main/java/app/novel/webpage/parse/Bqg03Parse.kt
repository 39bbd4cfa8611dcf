/*
 * Turns one chapter page into a WebpageBookBean. The first anchors under .mulu, .prev and .next
 * give the catalogue, previous and next links, each with a fixed host prefixed. The #nr1 element
 * gives the text, which is cleaned, has the regex matches stripped and is logged before being
 * stored. Errors while parsing are printed and return null, and the parsed tree is removed in
 * finally.
 */
package app.novel.webpage.parse

import app.parser.HtmlParser
import app.util.log.AppLog
import app.util.TextCleaner
import app.webpage.HtmlService
import com.galdarix.ctsq.model.bean.BookShopInfo
import com.galdarix.ctsq.model.bean.WebpageBookBean
import org.jsoup.nodes.Document

class Bqg03Parse(htmlService: HtmlService) : BaseWebpageParse(htmlService) {
  init {
    BookShopInfo("新笔趣阁","https","xbiquge.la","/30/","%s.html",".html","index.php?c=xs&a=search&keywords=%s&page=%s","c/%s-%s.html")
  }
  override suspend fun getWebpageBookInfo(bookUrl: String):WebpageBookBean? {
    // Outside the try, so a fetch failure propagates to the caller rather than returning null.
    val html = htmlService.getHtml(bookUrl,headers)
    var bean:WebpageBookBean? = null
    var mDoc: Document? =null
    try {
      mDoc = HtmlParser.parse(html)
      mDoc?.let {
        try {
          val catalogueEls = it.select(".mulu")
          // When nothing matches, first() returns null and attr throws; the inner catch then
          // leaves bean null.
          val catalogueUrl = catalogueEls.select("a").first().attr("href")
          val previousEls = it.select(".prev")
          val previousChapterUrl = previousEls.select("a").first().attr("href")
          val nextChapterEls = it.select(".next")
          val nextChapterUrl = nextChapterEls.select("a").first().attr("href")
          val content = it.getElementById("nr1")
          AppLog.log("content[0]")
          AppLog.log(TextCleaner.clean(content.toString())?.replace("&nbsp;|－".toRegex(),""))
          // Cleans the content a second time instead of reusing the string just logged.
          bean = WebpageBookBean("https://m.qbiqu.com"+catalogueUrl,"https://m.qbiqu.com"+previousChapterUrl,"https://m.qbiqu.com"+nextChapterUrl,TextCleaner.clean(content.toString())?.replace("&nbsp;|－".toRegex(),""))
        }catch (e: Exception){
          e.printStackTrace()
        }
      }
    }catch (e: Exception){
      e.printStackTrace()
    }
    finally {
      mDoc?.remove()
    }
    return bean
  }

}
