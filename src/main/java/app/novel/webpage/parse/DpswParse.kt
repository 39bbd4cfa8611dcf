/*
 * Reads a chapter page's navigation links by position from the anchors inside .m-page and returns
 * them with empty text content. Errors while parsing are printed and give null. The parsed tree is
 * removed in finally.
 */
package app.novel.webpage.parse

import app.parser.HtmlParser
import app.webpage.HtmlService
import com.galdarix.ctsq.model.bean.WebpageBookBean
import org.jsoup.nodes.Element

class DpswParse(htmlService: HtmlService) : BaseWebpageParse(htmlService) {

  override suspend fun getWebpageBookInfo(bookUrl: String):WebpageBookBean? {
    val html = htmlService.getHtml(bookUrl,headers)
    var bean:WebpageBookBean? = null
    var mDoc: Element? =null
    try {
      mDoc = HtmlParser.parse(html)
      mDoc?.let {
        try {
          val pageEls = it.select(".m-page").select("a")
          // Positions 0, 1 and 2 map to previous, catalogue and next; fewer than three anchors
          // throws and is caught, leaving bean null.
          val previousChapter = pageEls[0].attr("href")

          val catalogueChapter = pageEls[1].attr("href")
          val nextChapter = pageEls[2].attr("href")

          // The hrefs are stored as read, with no host prefix, and the content is empty because
          // this parser reads no text.
          bean = WebpageBookBean(catalogueChapter,previousChapter,nextChapter,"")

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
