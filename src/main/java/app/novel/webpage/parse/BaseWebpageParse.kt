/*
 * Supplies the default parser that the site parsers extend, with each method returning an empty
 * result unless overridden: null book info, an empty chapter list and an empty string for content.
 * Subclasses fetch pages through htmlService with the shared headers.
 */
package app.novel.webpage.parse

import app.webpage.HtmlService
import app.util.log.AppLog
import com.galdarix.ctsq.model.bean.BookShopInfo
import com.galdarix.ctsq.model.bean.ChapterBean
import com.galdarix.ctsq.model.bean.WebpageBookBean

open class BaseWebpageParse(protected val htmlService: HtmlService) {
  /**
   * Empty map, passed to every getHtml call in the subclasses.
   */
  protected val headers = mapOf<String,String>()
  open val shopInfo: BookShopInfo? = null

  open suspend fun getWebpageBookInfo(bookUrl: String): WebpageBookBean? {
    return null
  }

  open suspend fun getChapterList(bookUrl: String,listUrl:String, page:Int,pageSize:Int): ArrayList<ChapterBean> {
    return ArrayList()
  }

  open suspend fun getChapterContent(chapterUrl: String): String {
    AppLog.log("1111111111","getChapterContent")
    return ""
  }
}
