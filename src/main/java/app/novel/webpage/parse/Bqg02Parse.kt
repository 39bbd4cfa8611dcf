/*
 * Turns one chapter page into a WebpageBookBean. The navigation anchors come from the second
 * .Readpage block and are read by position. The text comes from #chaptercontent and is cleaned and
 * logged before being stored. Errors while parsing are printed and give null, and the parsed
 * document is removed in finally.
 */
package app.novel.webpage.parse

import app.parser.HtmlParser
import app.util.log.AppLog
import app.util.TextCleaner
import app.webpage.HtmlService
import com.galdarix.ctsq.model.bean.BookShopInfo
import com.galdarix.ctsq.model.bean.WebpageBookBean
import org.jsoup.nodes.Document

class Bqg02Parse(htmlService: HtmlService) : BaseWebpageParse(htmlService) {
  init {
    BookShopInfo("新笔趣阁","https","xbiquge.la","/30/","%s.html",".html","index.php?c=xs&a=search&keywords=%s&page=%s","c/%s-%s.html")
  }
  override suspend fun getWebpageBookInfo(bookUrl: String):WebpageBookBean? {
    val html = htmlService.getHtml(bookUrl,headers)
    var bean:WebpageBookBean? = null
    var mDoc: Document? =null
    try {
      mDoc = HtmlParser.parse(html)
      mDoc?.let {
        try {
          // Index 1 is the second .Readpage block; a page with fewer than two throws
          // IndexOutOfBoundsException, which the inner catch handles, so bean stays null.
          val centerEls = it.select(".Readpage")[1]

          val hrefs = centerEls.select("a")
          // Anchors are taken by position: the first is previous, the second next, the third next
          // page. Fewer than three anchors throws and is caught the same way.
          val previousChapterUrl = hrefs[0].attr("href")
          val nextChapterUrl = hrefs[1].attr("href")
          val nextPageUrl = hrefs[2].attr("href")
          val content = it.getElementById("chaptercontent")
          AppLog.log("content[0]")
          AppLog.log(TextCleaner.clean(content.toString())?.replace("&nbsp;|－".toRegex(),""))
          // Passed in the order next chapter, previous chapter, next page, each href with a fixed
          // host prefixed; the content is cleaned again here rather than reusing the logged value.
          bean = WebpageBookBean("https://m.bige7.com"+nextChapterUrl,"https://m.bige7.com"+previousChapterUrl,"https://m.bige7.com"+nextPageUrl,TextCleaner.clean(content.toString())?.replace("&nbsp;|－".toRegex(),""))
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
