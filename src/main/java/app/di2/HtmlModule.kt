package app.di2

import app.webpage.HtmlClient
import app.webpage.HtmlService

/**
 * 提供Html相关实例
 */
object HtmlModule {

  /**
   * Html客户端实例
   */
  fun provideHtmlClient(htmlService: HtmlService): HtmlClient = HtmlClient(htmlService)

  /**
   * Html服务实例
   */
  fun provideHtmlService(): HtmlService = HtmlService()
}
