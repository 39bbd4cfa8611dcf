/*
 * Reads one chapter page of a web book into a WebpageBookBean. The page is fetched through
 * htmlService with the shared headers and parsed, then its navigation links and cleaned text are
 * taken out. Any parse or lookup failure is printed and yields null.
 */
package extension.novel.webpage.parse

import app.novel.webpage.parse.BaseWebpageParse
import app.parser.HtmlParser
import app.util.TextCleaner
import app.webpage.HtmlService
import com.galdarix.ctsq.model.bean.WebpageBookBean
import org.jsoup.nodes.Document

class QuanwXuexXuanParse(htmlService: HtmlService) : BaseWebpageParse(htmlService) {

  override suspend fun getWebpageBookInfo(bookUrl: String):WebpageBookBean? {
    val html = htmlService.getHtml(bookUrl,headers)
    var bean:WebpageBookBean? = null
    var mDoc: Document? =null
    try {
      mDoc = HtmlParser.parse(html)
      mDoc?.let {
        try {
          // Anchors under ".page" in the order previous, catalogue, next; the text is in "#content".
          val pageEls = it.select(".page").select("a")
          // A page without a #content element gives null at once.
          val content = it.getElementById("content") ?: return null
          // The links are passed in the order catalogue, previous, next, followed by the text with
          // &nbsp; entities removed. Fewer than three anchors throws, and the inner catch leaves
          // bean null.
          bean = WebpageBookBean(pageEls[1].attr("href"),pageEls[0].attr("href"),pageEls[2].attr("href"),TextCleaner.clean(content.toString())?.replace("&nbsp;".toRegex(),""))
        }catch (e: Exception){
          e.printStackTrace()
        }
      }
    }catch (e: Exception){
      e.printStackTrace()
    }
    return bean
  }
}
