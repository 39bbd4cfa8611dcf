// Stand-in for the app's backend, which is not to be had: a small HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver) serving exactly the calls of com.galdarix.ctsq.model.api.ApiService from its
// own state: users with access and refresh tokens (an expired access token answers code 402),
// WeChat-code and one-click-token login, user info, the app config with its version info and the APK
// it serves itself, and the two recommendation lists ranked by likes. Every answer is HTTP 200 with
// {"code","msg","data"}, as app.net.model.ApiResponse reads it. VIP is a purchase: every user is
// unpaid unless a caller of setVip says otherwise.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StubBackend(private val accessTtlMs: Long = 2 * 60 * 60 * 1000L) {

    class User(val id: Long, val username: String, val mobile: String) {
        var avatar = ""
        var selfCode = "C%06d".format(id)
        var sex = 0
        var vip = 0
        var vipetime = ""
        var accessToken = ""
        var accessExpiresAt = 0L
        var refreshToken = ""
    }

    /** type 1: the update may be skipped, 2: it may not. */
    class Release(val type: Int, val versionCode: Int, val versionName: String, val content: String, val apk: ByteArray)

    class Recommendation(val name: String, val introduce: String, val linkName: String, val link: String,
                         var likeCount: Int, var collectCount: Int)

    private val gson = Gson()
    private val users = LinkedHashMap<String, User>()   // "wx:<code>" or "token:<token>" -> user
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    var release = Release(1, 1, "1.0.0", "修复已知问题", ByteArray(256 * 1024) { (it % 251).toByte() })
    val sites = mutableListOf(
        Recommendation("起点书库", "海量小说每日更新", "起点书库", "www.qd-books.example", 320, 150),
        Recommendation("笔趣书阁", "老牌书站，章节齐全", "笔趣书阁", "https://m.bqsg.example", 540, 210),
        Recommendation("文学小站", "经典名著在线读", "文学小站", "http://wx.example", 90, 40),
    )
    val links = mutableListOf(
        Recommendation("斗破苍穹", "玄幻连载", "第一章", "https://m.bqsg.example/1/1.html", 75, 30),
        Recommendation("凡人修仙传", "仙侠完本", "目录", "m.wx.example/fanren/", 120, 66),
    )

    /** The headers of the last request (names in lower case, the first value of each), as the calls read them. */
    @Volatile
    var lastHeaders: Map<String, String> = emptyMap()
        private set

    val url: String get() = "http://127.0.0.1:" + server!!.address.port

    @Synchronized
    fun user(id: Long): User? = users.values.firstOrNull { it.id == id }

    /** Records a paid membership until [until] (yyyy-MM-dd). */
    @Synchronized
    fun setVip(id: Long, until: String) {
        user(id)!!.apply { vip = 1; vipetime = until }
    }

    @Synchronized
    fun expireAccessToken(id: Long) {
        user(id)!!.accessExpiresAt = 0
    }

    fun start(port: Int = 0): StubBackend {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-backend").apply { isDaemon = true } }
        s.executor = executor
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        lastHeaders = headers
        if (ex.requestURI.path == APK_PATH) {
            val apk = synchronized(this) { release.apk }
            ex.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
            ex.sendResponseHeaders(200, apk.size.toLong())
            ex.responseBody.write(apk)
            return
        }
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val param = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val answer = synchronized(this) {
            when ("${ex.requestMethod} ${ex.requestURI.path}") {
                "POST /api/login/wechat" -> login("wx:", param.str("code"))
                "POST /api/login/token" -> login("token:", param.str("token"))
                "POST /api/token/refresh" -> refresh(param.str("token"))
                "GET /api/user/info" -> userInfo(headers["token"].orEmpty())
                "GET /api/config" -> reply(200, "SUCCESS", config())
                "GET /api/recommendation/sites" -> reply(200, "SUCCESS", ranked(sites))
                "GET /api/recommendation/links" -> reply(200, "SUCCESS", ranked(links))
                else -> reply(404, "no such call: ${ex.requestURI.path}", null)
            }
        }
        val bytes = answer.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun reply(code: Int, msg: String, data: Any?) =
        gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data))

    /** The same code or token finds the same account; a new one opens an account. */
    private fun login(kind: String, key: String): String {
        if (key.isBlank()) return reply(400, "登录参数为空", null)
        val user = users.getOrPut(kind + key) {
            val id = users.size + 1L
            User(id, if (kind == "wx:") "微信用户$id" else "手机用户$id", if (kind == "wx:") "" else "1380000%04d".format(id))
        }
        user.refreshToken = UUID.randomUUID().toString()
        issueAccessToken(user)
        return reply(200, "SUCCESS", userJson(user))
    }

    private fun refresh(refreshToken: String): String {
        val user = users.values.firstOrNull { refreshToken.isNotEmpty() && it.refreshToken == refreshToken }
            ?: return reply(401, "请重新登录", null)
        issueAccessToken(user)
        return reply(200, "SUCCESS", mapOf("accessToken" to user.accessToken))
    }

    private fun userInfo(accessToken: String): String {
        val user = users.values.firstOrNull { accessToken.isNotEmpty() && it.accessToken == accessToken }
        if (user == null || System.currentTimeMillis() >= user.accessExpiresAt) return reply(402, "token已过期", null)
        return reply(200, "SUCCESS", userJson(user))
    }

    private fun issueAccessToken(user: User) {
        user.accessToken = UUID.randomUUID().toString()
        user.accessExpiresAt = System.currentTimeMillis() + accessTtlMs
    }

    private fun userJson(u: User) = mapOf(
        "id" to u.id, "username" to u.username, "mobile" to u.mobile, "avatar" to u.avatar,
        "selfCode" to u.selfCode, "vipetime" to u.vipetime, "isVip" to u.vip, "sex" to u.sex,
        "accessToken" to u.accessToken, "refreshToken" to u.refreshToken,
    )

    private fun config() = mapOf(
        "serviceQQ" to "800000001", "adStatus" to 1, "teenagers" to 0, "comment" to 1,
        "adSwitch" to mapOf("openAd" to 1, "homeAd" to 1, "playerAd" to 0, "myPageAd" to 0),
        "versionInfo" to mapOf(
            "type" to release.type, "versionCode" to release.versionCode.toString(),
            "versionName" to release.versionName, "title" to "发现新版本 ${release.versionName}",
            "content" to release.content,
        ),
        "packageName" to mapOf("size" to "%.1fM".format(release.apk.size / 1048576.0), "url" to url + APK_PATH),
    )

    private fun ranked(list: List<Recommendation>) = list.sortedByDescending { it.likeCount }.map {
        mapOf("name" to it.name, "introduce" to it.introduce, "linkName" to it.linkName, "link" to it.link,
            "likeCount" to it.likeCount, "collectCount" to it.collectCount, "like" to false, "collect" to false)
    }

    companion object {
        const val APK_PATH = "/download/app.apk"

        /** Runs the backend alone: `StubBackend [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = StubBackend().start(args.firstOrNull()?.toInt() ?: 8080)
            println("stub backend at " + backend.url)
        }
    }
}
