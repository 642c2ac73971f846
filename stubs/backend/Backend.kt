/*
 * Stand-in for the app's REST backend (the server behind ApiClient's base URL, mounted under
 * /wbwapi). The real server cannot be had, so this one serves every endpoint that AppApi, AuthApi,
 * CodeApi, HomeApi, MerchantApi, MineApi, OrderApi and PayApi declare, at /wbwapi/api/app/...,
 * from in-memory state: each reply is computed from the request and that state.
 *
 * - Replies are HTTP 200, Content-Type application/json, {code, message, timestamp} plus result
 *   for DataResponse endpoints. code 0 is success; a refusal carries another code, a message the
 *   app can show, and "result": null. An unknown, missing or expired bearer token gets code 401
 *   (ApiCode.tokenExpire), which TokenInterceptor reacts to. sendSmsCode, checkCode, refreshToken,
 *   about/info and openScreen need no token; an unknown or expired refresh token gets 401 too.
 * - Sign-in: the app RSA-encrypts the mobile with its public key and this stand-in holds no private
 *   key, so it never reads the number: it only checks the ciphertext's form (Base64 of exactly 256
 *   bytes, a number below the app key's modulus). sendSmsCode issues a 6-digit code, valid
 *   smsCodeLifetimeMillis and usable once, printed on stdout as the SMS gateway would send it.
 *   checkCode accepts any issued, unused, unexpired code. Since the number cannot be read, the
 *   member is identified by the device that signs in (checkCode's "device", required): a device's first
 *   sign-in, or its first after member/logout deregistered its member, creates a member seeded with
 *   a balance of 100.00, orders in every status, not signed today and inside the current area.
 * - Payee QR contents: "wbwpay:merchant:<merchantId>" (type 1, the payer enters the amount) and
 *   "wbwpay:merchant:<merchantId>:<amount>" (type 8, fixed amount, e.g. wbwpay:merchant:1:15.00).
 *   partnerRate is the merchant's rate in percent; a payment charges amount × (100 + rate) / 100.
 * - Order tabs: memberlist status 0 = all, 2 = in progress (1, 2, 3, 6), 3 = done (4, 5, 8, 99).
 * - Besides the API it serves GET /h5/... (a small HTML page naming the path), /img/<name>.png (a
 *   generated solid-colour PNG) and /download/wubenwei-<appVersion>.apk (some bytes). h5Url is
 *   "<baseUrl>/h5/#" (the app appends "/path"), domain is "<baseUrl>/h5".
 *
 * Run alone with `main` (port as first argument, default 18080); tests call Backend.start(port).
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import gov.privolix.wubenwei.utils.Rsa
import kotlinx.serialization.json.*
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

object Backend {
    // ---- settings (tests may change them at any time) ----
    @Volatile var tokenLifetimeMillis: Long = 2 * 60 * 60 * 1000L
    @Volatile var refreshTokenLifetimeMillis: Long = 30L * 24 * 60 * 60 * 1000
    @Volatile var smsCodeLifetimeMillis: Long = 5 * 60 * 1000L
    /** The version announced by about/info; "1.0" is the app's own, so no update is offered. */
    @Volatile var appVersion: String = "1.0"
    /** about/info's serviceTelephone: the service numbers, separated by "|". */
    @Volatile var serviceTelephone: String = listOf("0579-82001234", "0579-82005678", "400-820-1234").joinToString("|")
    /** Set by start() to http://127.0.0.1:PORT; every URL in the replies is built on it. */
    @Volatile var baseUrl: String = "http://127.0.0.1:18080"

    // ---- test hooks ----
    /** The last SMS code issued, as printed on stdout. */
    @Volatile var lastSmsCode: String? = null
        private set
    /** How many times the apk under /download/ was served. */
    @Volatile var apkDownloads = 0
        private set
    /** The member of the last successful checkCode. */
    @Volatile var lastMember: Member? = null
        private set

    fun memberOf(token: String?): Member? = synchronized(lock) { token?.let { sessions[it] }?.member }
    /** Ends every access token now; refresh tokens stay valid. */
    fun expireTokens() = synchronized(lock) { sessions.clear() }
    fun revokeRefreshTokens() = synchronized(lock) { refreshGrants.clear() }
    val banners: List<Banner> get() = synchronized(lock) { bannerList.toList() }
    val merchants: List<Merchant> get() = synchronized(lock) { merchantList.toList() }
    /** Forgets members, sessions and codes and reseeds banners and merchants. */
    fun reset() = synchronized(lock) { seed() }

    // ---- model ----
    class Member internal constructor(val id: Int, val device: String) {
        var name = NAMES[(id - 1) % NAMES.size]
        var cardNo = "3307%08d".format(20240000 + id)
        var cardDate = "${LocalDate.now().year + 3}-12-31"
        var isBindZzd = false
        var balance: BigDecimal = BigDecimal("100.00")
        var isCurrentArea = true
        var lastSignDate: LocalDate? = null
        val orders = mutableListOf<Order>()
    }

    class Order internal constructor(
        val orderId: Long, val merchant: Merchant, val sourceType: Int, var status: Int,
        val totalAmount: BigDecimal, val createdTime: LocalDateTime, val itemImages: List<String>,
    )

    class Merchant internal constructor(
        val id: Int, val name: String, val canteenId: String, val typeId: String,
        val deliveryType: String, var saleQty: Int, val rate: Int, val activities: List<String>,
    )

    class Banner internal constructor(
        val id: Long, val title: String, val image: String, val link: String, var clickCount: Int,
    )

    private class Session(val member: Member, val expiresAt: Long)
    private class Refused(val code: Int, override val message: String) : Exception(message)

    private const val SCAN = 1
    private const val ONLINE = 2
    private val NAMES = listOf("张伟", "王芳", "李娜", "刘洋", "陈静", "杨磊")
    private val CANTEENS = listOf("1" to "一号食堂", "2" to "二号食堂", "3" to "行政中心餐厅")
    private val TYPES = listOf("1" to "中式快餐", "2" to "面食点心", "3" to "饮品甜点", "4" to "便利超市")
    private val DELIVERY = listOf("1" to "到店自提", "2" to "送餐上门", "3" to "堂食")
    private val IN_PROGRESS = setOf(1, 2, 3, 6)
    private val DONE = setOf(4, 5, 8, 99)
    private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    // ---- state ----
    private val lock = Any()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private val members = mutableMapOf<String, Member>()          // by device
    private val sessions = mutableMapOf<String, Session>()        // by access token
    private val refreshGrants = mutableMapOf<String, Session>()   // by refresh token
    private val smsCodes = mutableMapOf<String, Long>()           // code -> expiry
    private val bannerList = mutableListOf<Banner>()
    private val merchantList = mutableListOf<Merchant>()
    private var nextMemberId = 1
    private var nextOrderId = 10001L
    private var codeSerial = 0
    private var adServed = 0

    private val modulus: BigInteger by lazy {
        val spec = X509EncodedKeySpec(Base64.getDecoder().decode(Rsa.RSA_KEY))
        (KeyFactory.getInstance("RSA").generatePublic(spec) as RSAPublicKey).modulus
    }

    private fun seed() {
        members.clear(); sessions.clear(); refreshGrants.clear(); smsCodes.clear()
        lastSmsCode = null; lastMember = null
        bannerList.clear()
        bannerList += Banner(1, "食堂新菜品上线", "banner-1", "/h5/#/news?id=1", 12)
        bannerList += Banner(2, "公交卡在线办理", "banner-2", "/h5/#/news?id=2", 5)
        bannerList += Banner(3, "服务电话调整公告", "banner-3", "", 0)
        merchantList.clear()
        fun m(id: Int, name: String, c: String, t: String, d: String, qty: Int, rate: Int, vararg act: String) {
            merchantList += Merchant(id, name, c, t, d, qty, rate, act.toList())
        }
        m(1, "一号食堂·自选快餐", "1", "1", "3", 1260, 6, "满20减2")
        m(2, "一号食堂·兰州拉面", "1", "2", "1", 842, 6)
        m(3, "一号食堂·鲜榨果汁", "1", "3", "1", 315, 0, "第二杯半价")
        m(4, "二号食堂·川湘小炒", "2", "1", "2", 977, 5, "满30减5", "新客立减3元")
        m(5, "二号食堂·包子铺", "2", "2", "1", 1533, 5)
        m(6, "二号食堂·奶茶站", "2", "3", "2", 604, 0, "周三会员日")
        m(7, "二号食堂·便利店", "2", "4", "2", 421, 0)
        m(8, "行政中心餐厅·工作餐", "3", "1", "3", 2210, 10)
        m(9, "行政中心·咖啡吧", "3", "3", "1", 388, 10, "买一送一")
        m(10, "行政中心·超市", "3", "4", "2", 256, 0)
        m(11, "一号食堂·烧腊饭", "1", "1", "1", 733, 6)
        m(12, "二号食堂·饺子馆", "2", "2", "3", 512, 5, "满25减3")
    }

    init { seed() }

    private fun newMember(device: String): Member {
        val member = Member(nextMemberId++, device)
        val now = LocalDateTime.now().withNano(0)
        fun order(status: Int, source: Int, merchantId: Int, total: String, items: Int) {
            val merchant = merchantList.first { it.id == merchantId }
            val created = now.minusHours(5L * (member.orders.size + 1))
            member.orders += Order(nextOrderId++, merchant, source, status, BigDecimal(total), created,
                List(items) { "dish-$merchantId-${it + 1}" })
        }
        // every status the order page shows; the second unpaid order costs more than the balance
        order(1, ONLINE, 1, "23.50", 2); order(1, ONLINE, 4, "128.00", 3)
        order(2, ONLINE, 2, "18.00", 1); order(3, ONLINE, 5, "32.80", 4)
        order(4, ONLINE, 3, "15.00", 1); order(5, ONLINE, 6, "26.00", 2)
        order(5, SCAN, 1, "12.72", 0); order(6, ONLINE, 7, "9.90", 1)
        order(8, ONLINE, 2, "21.00", 2); order(99, ONLINE, 12, "11.00", 1)
        return member
    }

    // ---- server ----
    /** Starts the stand-in on 127.0.0.1:[port] (0 picks a free port) and returns the bound port;
     *  if it already runs, returns its port, so all tests of one run share it. */
    fun start(port: Int = 0): Int {
        synchronized(lock) {
            server?.let { return it.address.port }
            // without it the JDK server's separate header and body writes meet delayed ACKs (~40 ms)
            System.setProperty("sun.net.httpserver.nodelay", "true")
            val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            s.createContext("/") { exchange ->
                try { handle(exchange) } finally { exchange.close() }
            }
            s.start()
            server = s
            baseUrl = "http://127.0.0.1:${s.address.port}"
            return s.address.port
        }
    }

    fun stop() = synchronized(lock) {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        try {
            when {
                path.startsWith("/wbwapi/") -> api(ex, path.removePrefix("/wbwapi"))
                ex.requestMethod != "GET" -> send(ex, 405, "text/plain", "method not allowed".toByteArray())
                path == "/h5" || path.startsWith("/h5/") ->
                    send(ex, 200, "text/html; charset=utf-8", h5Page(ex).toByteArray())
                path.matches(Regex("/img/[\\w-]+\\.png")) -> send(ex, 200, "image/png", png(path))
                path == "/download/wubenwei-$appVersion.apk" ->
                    send(ex, 200, "application/vnd.android.package-archive", apk()).also { apkDownloads++ }
                else -> send(ex, 404, "text/plain", "not found".toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { send(ex, 500, JSON_TYPE, envelope(500, "服务器内部错误").toString().toByteArray()) }
        }
    }

    private const val JSON_TYPE = "application/json; charset=utf-8"

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun envelope(code: Int, message: String, result: JsonElement? = JsonNull, withResult: Boolean = true) =
        JsonObject(buildMap {
            put("code", JsonPrimitive(code))
            put("message", JsonPrimitive(message))
            put("timestamp", JsonPrimitive(System.currentTimeMillis()))
            if (withResult) put("result", result ?: JsonNull)
        })

    private fun api(ex: HttpExchange, path: String) {
        val route = routes[path]
            ?: return send(ex, 404, JSON_TYPE, envelope(404, "接口不存在: $path").toString().toByteArray())
        if (route.method != ex.requestMethod)
            return send(ex, 405, JSON_TYPE, envelope(405, "请使用 ${route.method} 请求").toString().toByteArray())
        val bodyText = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split("=", limit = 2) + "").take(2).map { s -> URLDecoder.decode(s, Charsets.UTF_8) }
            k to v
        }
        val bearer = ex.requestHeaders["Authorization"].orEmpty().lastOrNull()
            ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        val reply = synchronized(lock) {
            try {
                val member = if (!route.auth) null else {
                    val session = bearer?.let { sessions[it] }
                    if (session == null || session.expiresAt <= System.currentTimeMillis()) {
                        bearer?.let { sessions.remove(it) }
                        return@synchronized envelope(401, "登录已过期，请重新登录")
                    }
                    session.member
                }
                val body = if (bodyText.isBlank()) JsonObject(emptyMap()) else
                    runCatching { Json.parseToJsonElement(bodyText) as JsonObject }.getOrNull()
                        ?: refuse(1001, "请求格式错误")
                val result = route.handler(Req(query, body, member))
                envelope(0, "成功", result, withResult = result != null)
            } catch (r: Refused) {
                envelope(r.code, r.message)
            }
        }
        send(ex, 200, JSON_TYPE, reply.toString().toByteArray())
    }

    // ---- request helpers ----
    private class Req(val query: Map<String, String>, val body: JsonObject, val member: Member?) {
        val me: Member get() = member!!
        fun q(name: String) = query[name].orEmpty()
        fun qInt(name: String) = query[name]?.toIntOrNull() ?: refuse(1001, "参数 $name 无效")
        fun qLong(name: String) = query[name]?.toLongOrNull() ?: refuse(1001, "参数 $name 无效")
        fun str(name: String) = (body[name] as? JsonPrimitive)?.takeIf { it.isString }?.content
            ?: refuse(1001, "缺少参数 $name")
        fun num(name: String) = (body[name] as? JsonPrimitive)?.takeIf { !it.isString }?.content?.toBigDecimalOrNull()
            ?: refuse(1001, "参数 $name 无效")
    }

    private fun refuse(code: Int, message: String): Nothing = throw Refused(code, message)

    private class Route(val method: String, val auth: Boolean, val handler: Req.() -> JsonElement?)
    private val routes = mutableMapOf<String, Route>()
    private fun get(path: String, auth: Boolean = true, h: Req.() -> JsonElement?) = route("GET", path, auth, h)
    private fun post(path: String, auth: Boolean = true, h: Req.() -> JsonElement?) = route("POST", path, auth, h)
    private fun route(method: String, path: String, auth: Boolean, h: Req.() -> JsonElement?) {
        routes["/api/app/$path"] = Route(method, auth, h)
    }

    /** Builds JSON from plain values: null, strings, numbers, booleans, lists, JSON. */
    private fun j(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is BigDecimal -> JsonPrimitive(v.toDouble())
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Iterable<*> -> JsonArray(v.map { j(it) })
        else -> error("not JSON: $v")
    }
    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.associate { it.first to j(it.second) })
    private fun url(path: String) = baseUrl + path
    private fun img(name: String) = url("/img/$name.png")
    private fun h5(route: String) = url("/h5/#$route")
    private fun cents(v: BigDecimal) = v.setScale(2, RoundingMode.HALF_UP)
    private fun token() = BigInteger(130, random).toString(36)

    private fun wellFormedCiphertext(s: String): Boolean {
        val bytes = runCatching { Base64.getDecoder().decode(s) }.getOrNull() ?: return false
        // Only the form of the ciphertext is checked. This stub has no private key, so it cannot
        // learn which mobile the ciphertext carries, or whether it carries one. Any Base64 text of
        // 256 bytes whose value is below the app key's modulus therefore passes, whereas a holder
        // of the private key could decrypt it and check the number itself.
        return bytes.size == 256 && BigInteger(1, bytes) < modulus
    }

    private fun page(all: List<JsonElement>, req: Req): JsonObject {
        val index = req.qInt("pageIndex")
        val size = req.qInt("pageSize")
        if (index < 1 || size !in 1..100) refuse(1001, "分页参数无效")
        val data = all.drop(((index - 1).toLong() * size).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()).take(size)
        return obj("pageIndex" to index, "pageSize" to size, "total" to all.size, "data" to data)
    }

    private fun Member.order(id: Long) = orders.firstOrNull { it.orderId == id } ?: refuse(1003, "订单不存在")
    /** The only order moves: pay 1 → 2, cancel 1 → 99, receive 2/3 → 4. */
    private fun Order.move(from: Set<Int>, to: Int, action: String): JsonElement? {
        if (status !in from) refuse(1004, "订单当前状态不能$action")
        status = to
        return null
    }
    private fun Member.charge(amount: BigDecimal) {
        if (balance < amount) refuse(1005, "余额不足，请先充值")
        balance = cents(balance - amount)
    }

    /** OrderApi.Order for lists, OrderApi.OrderInfo (its @SerialName names) for order/get. */
    private fun Order.json(detail: Boolean): JsonObject {
        val common = listOf<Pair<String, Any?>>("orderId" to orderId, "merchantName" to merchant.name, "status" to status,
            "totalAmount" to totalAmount, "createdTime" to TIME.format(createdTime))
        val items = itemImages.map { obj("imgPath" to img(it)) }
        return obj(*common.toTypedArray(), *(if (detail) arrayOf(
            "orderSourceType" to sourceType, "orderItemList" to items,
        ) else arrayOf(
            "sourceType" to sourceType, "orderItems" to items,
            "merchantImgPath" to img("merchant-${merchant.id}"),
            "refundable" to (if (sourceType == ONLINE) status in 2..5 else null),
        )))
    }

    private class Payee(val merchant: Merchant, val fixed: BigDecimal?)

    private fun payee(content: String): Payee {
        val match = Regex("wbwpay:merchant:(\\d{1,6})(?::(\\d{1,6}(?:\\.\\d{1,2})?))?").matchEntire(content.trim())
        val merchant = match?.let { m -> merchantList.firstOrNull { it.id == m.groupValues[1].toInt() } }
        val fixed = match?.groupValues?.get(2)?.takeIf { it.isNotEmpty() }?.let { cents(BigDecimal(it)) }
        if (merchant == null || (fixed != null && fixed.signum() <= 0)) refuse(1003, "无法识别的收款码")
        return Payee(merchant, fixed)
    }

    init {
        // ---- AuthApi ----
        post("member/sendSmsCode", auth = false) {
            val mobile = str("mobile")
            if (!wellFormedCiphertext(mobile)) refuse(1001, "手机号格式错误")
            val now = System.currentTimeMillis()
            smsCodes.values.removeAll { it <= now }
            val code = generateSequence { "%06d".format(random.nextInt(1_000_000)) }.first { it !in smsCodes }
            smsCodes[code] = now + smsCodeLifetimeMillis
            lastSmsCode = code
            val to = MessageDigest.getInstance("SHA-256").digest(mobile.toByteArray())
                .take(4).joinToString("") { "%02x".format(it) }
            // No SMS is sent to any phone: the code is only printed on stdout, and tests read it
            // from lastSmsCode. The recipient shown is the hex of the first four bytes of the
            // SHA-256 of the ciphertext, because the number itself is never known here.
            println("SMS to member (encrypted mobile #$to): 【吾本位】您的登录验证码为 $code，" +
                "${smsCodeLifetimeMillis / 60000} 分钟内有效。")
            null
        }
        post("member/checkCode", auth = false) {
            if (!wellFormedCiphertext(str("token"))) refuse(1001, "手机号格式错误")
            val code = str("code")
            val expiry = smsCodes[code]
            // Any issued, unused and unexpired code is accepted, whichever ciphertext it was
            // issued for. The token field is only checked for form, so the code is not bound to
            // the mobile that asked for it, unlike a server that could read that mobile.
            if (expiry == null || expiry <= System.currentTimeMillis()) refuse(1002, "验证码错误或已过期")
            smsCodes.remove(code)
            val device = str("device").ifBlank { refuse(1001, "缺少参数 device") }
            // The member is found by the device string, not by mobile. Two numbers signed in on
            // one device share one member, and one number on two devices gets two separate
            // members, each seeded by newMember.
            val member = members.getOrPut(device) { newMember(device) }
            lastMember = member
            val now = System.currentTimeMillis()
            val token = token().also { sessions[it] = Session(member, now + tokenLifetimeMillis) }
            val refresh = token().also { refreshGrants[it] = Session(member, now + refreshTokenLifetimeMillis) }
            val meeting = "meeting-${member.id}-${token().take(12)}"
            obj("token" to token, "refreshToken" to refresh, "meetingTokenInfo" to meeting)
        }
        post("member/refreshToken", auth = false) {
            val grant = refreshGrants[str("refreshToken")]
            val now = System.currentTimeMillis()
            if (grant == null || grant.expiresAt <= now) refuse(401, "登录已失效，请重新登录")
            obj("token" to token().also { sessions[it] = Session(grant.member, now + tokenLifetimeMillis) })
        }
        get("member/logout") {
            members.values.remove(me)
            sessions.values.removeAll { it.member === me }
            refreshGrants.values.removeAll { it.member === me }
            if (lastMember === me) lastMember = null
            null
        }

        // ---- AppApi ----
        get("about/info", auth = false) {
            obj(
                "appVersion" to appVersion,
                "appVersionMessage" to "v$appVersion：优化支付与订单体验，修复已知问题。",
                "downloadUrl" to url("/download/wubenwei-$appVersion.apk"),
                "h5Url" to url("/h5/#"),
                "serviceTelephone" to serviceTelephone,
                "domain" to url("/h5"),
            )
        }
        get("index/openScreen", auth = false) {
            val n = adServed++ % 2 + 1
            obj("imgPath" to img("ad-$n"), "linkUrl" to (if (n == 1) h5("/notice?id=$n") else null))
        }

        // ---- HomeApi ----
        get("member/isCurrentArea") { JsonPrimitive(me.isCurrentArea) }
        get("index/bannerConfigList") {
            j(bannerList.map {
                obj("id" to it.id, "title" to it.title, "imgPath" to img(it.image),
                    "linkUrl" to (if (it.link.isEmpty()) "" else url(it.link)), "clickCount" to it.clickCount)
            })
        }
        get("index/bannerConfigClick") {
            val id = qLong("id")
            (bannerList.firstOrNull { it.id == id } ?: refuse(1003, "广告不存在")).clickCount++
            null
        }
        get("index/unifiedKingKongZoneConfigList") {
            fun item(name: String, image: String, link: String, construction: Boolean? = false, remark: String? = null) =
                obj("name" to name, "imgPath" to img(image), "linkUrl" to link,
                    "isConstruction" to construction, "constructionRemark" to remark)
            j(listOf(
                obj("type" to "common", "name" to "常用服务", "sortIndex" to 1, "list" to listOf(
                    item("出入码", "fn-inout", "app://inout"),
                    item("付款码", "fn-pay", "app://pay"),
                    item("乘车码", "fn-bus", "app://bus"),
                    item("充值", "fn-recharge", h5("/recharge")),
                    item("会议预约", "fn-meeting", h5("/meeting"), true, "会议预约功能建设中，敬请期待"),
                    item("食堂菜单", "fn-menu", h5("/menu"), null),
                )),
                obj("type" to "life", "name" to "生活服务", "sortIndex" to 2, "list" to listOf(
                    item("报修", "fn-repair", h5("/repair")),
                    item("访客登记", "fn-visitor", h5("/visitor")),
                    item("班车时刻", "fn-shuttle", h5("/shuttle")),
                )),
            ))
        }
        fun contents(vararg items: Pair<String, String>) =
            j(items.map { (name, route) ->
                obj("name" to name, "imgPath" to img("cf" + route.replace('/', '-')), "linkUrl" to h5(route))
            })
        get("index/kingKongZoneConfigList") {
            contents("通知公告" to "/notice", "食堂菜谱" to "/menu", "满意度评价" to "/satisfaction",
                "意见反馈" to "/feedback")
        }
        get("index/huiWuKingKongZoneConfigList") {
            contents("会议室预约" to "/meeting/rooms", "我的会议" to "/meeting/mine", "会议签到" to "/meeting/sign")
        }
        get("index/accessKingKongZoneConfigList") {
            contents("访客预约" to "/access/visitor", "通行记录" to "/access/records", "车辆登记" to "/access/car")
        }
        get("jhx/createCard") { obj("url" to url("/h5/bus/card?cardNo=${me.cardNo}&session=${token().take(16)}")) }
        get("index/recommendationList") {
            j(merchantList.sortedByDescending { it.saleQty }.take(4).map {
                obj("merchantName" to it.name, "imgPath" to img("merchant-${it.id}"),
                    "consumptionCount" to it.saleQty, "linkUrl" to h5("/merchant?id=${it.id}"))
            })
        }

        // ---- MerchantApi ----
        get("merchant/listCanteen") { j(CANTEENS.map { (id, name) -> obj("canteenName" to name, "canteenId" to id) }) }
        get("merchant/listMerchantType") {
            j(TYPES.map { (id, name) -> obj("merchantTypeName" to name, "merchantTypeId" to id) })
        }
        get("merchant/deliveryType") { j(DELIVERY.map { (value, label) -> obj("label" to label, "value" to value) }) }
        get("merchant/list") {
            val canteen = q("canteenId"); val type = q("merchantTypeId"); val delivery = q("deliveryType")
            page(merchantList.filter {
                (canteen.isEmpty() || it.canteenId == canteen) && (type.isEmpty() || it.typeId == type) &&
                    (delivery.isEmpty() || it.deliveryType == delivery)
            }.map { m ->
                obj("imgPath" to img("merchant-${m.id}"), "name" to m.name, "saleQty" to m.saleQty,
                    "activityList" to m.activities.map { obj("activityName" to it) },
                    "linkUrl" to h5("/merchant?id=${m.id}"),
                    "merchantTypeName" to TYPES.first { it.first == m.typeId }.second,
                    "deliveryTypeName" to DELIVERY.first { it.first == m.deliveryType }.second)
            }, this)
        }

        // ---- MineApi ----
        get("member/get") {
            obj("name" to me.name, "cardDate" to me.cardDate, "cardNo" to me.cardNo, "isBindZzd" to me.isBindZzd)
        }
        get("member/balanceInfo") { j(me.balance) }
        get("member/update") { me.isBindZzd = true; null }  // syncs the mobile from the bound ZZD account
        get("member/isSign") { JsonPrimitive(me.lastSignDate == LocalDate.now()) }
        get("member/sign") {
            if (me.lastSignDate == LocalDate.now()) refuse(1006, "今天已经签到过了")
            me.lastSignDate = LocalDate.now()
            null
        }

        // ---- OrderApi ----
        get("order/memberlist") {
            val statuses = when (qInt("status")) {
                0 -> IN_PROGRESS + DONE
                2 -> IN_PROGRESS
                3 -> DONE
                else -> refuse(1001, "订单状态筛选无效")
            }
            page(me.orders.filter { it.status in statuses }
                .sortedWith(compareByDescending<Order> { it.createdTime }.thenByDescending { it.orderId })
                .map { it.json(detail = false) }, this)
        }
        get("order/get") { me.order(qLong("orderId")).json(detail = true) }
        post("pay/pay") {
            val order = me.order(num("orderId").toLong())
            if (order.status == 1) me.charge(order.totalAmount)
            order.move(setOf(1), 2, "支付")
        }
        get("order/cancel") { me.order(qLong("orderId")).move(setOf(1), 99, "取消") }
        get("order/receive") { me.order(qLong("orderId")).move(setOf(2, 3), 4, "确认收货") }

        // ---- CodeApi ----
        get("doorPerson/inoutQrcode") {
            obj("qrcode" to "wbwinout:${me.cardNo}:${++codeSerial}:${System.currentTimeMillis()}:${token().take(10)}")
        }
        get("member/getPayQrCode") {
            obj("qrcode" to "wbwpaycode:${me.cardNo}:${++codeSerial}:${System.currentTimeMillis()}:${token().take(10)}")
        }

        // ---- PayApi ----
        post("member/payQrCodeMsg") {
            val payee = payee(str("content"))
            obj("type" to (if (payee.fixed != null) 8 else 1), "partnerRate" to payee.merchant.rate,
                "amount" to payee.fixed, "merchantName" to payee.merchant.name)
        }
        post("member/payQrCode") {
            val payee = payee(str("content"))
            val amount = cents(num("amount"))
            if (amount.signum() <= 0) refuse(1001, "付款金额无效")
            if (payee.fixed != null && payee.fixed.compareTo(amount) != 0) refuse(1001, "付款金额与收款码不符")
            val total = cents(amount.multiply(BigDecimal(100 + payee.merchant.rate)).movePointLeft(2))
            me.charge(total)
            me.orders += Order(nextOrderId++, payee.merchant, SCAN, 5, total, LocalDateTime.now().withNano(0), emptyList())
            payee.merchant.saleQty++
            null
        }
    }

    // ---- static content ----
    private fun h5Page(ex: HttpExchange): String {
        val target = ex.requestURI.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;")
        // Every /h5 path gets the same small page, showing the escaped request URI and, through
        // its script, the location hash. None of the H5 features behind these routes exist here.
        return """<!doctype html><html><head><meta charset="utf-8">""" +
            """<meta name="viewport" content="width=device-width"><title>H5 $target</title></head>""" +
            """<body><h3>$target</h3><p id="route"></p>""" +
            """<script>document.getElementById('route').textContent = location.hash;</script></body></html>"""
    }

    private fun apk(): ByteArray =
        byteArrayOf(0x50, 0x4b, 0x03, 0x04) + "wubenwei $appVersion (stand-in package)\n".toByteArray()

    /** A 32×32 PNG of one colour derived from the path. */
    private fun png(path: String): ByteArray {
        val size = 32
        val rgb = path.hashCode()
        val row = byteArrayOf(0) + ByteArray(size * 3) { (rgb shr (16 - it % 3 * 8)).toByte() }
        val idat = ByteArrayOutputStream().also { o -> DeflaterOutputStream(o).use { d -> repeat(size) { d.write(row) } } }
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        fun chunk(type: String, bytes: ByteArray) {
            val typed = type.toByteArray() + bytes
            data.writeInt(bytes.size); data.write(typed); data.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        data.write(byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a))
        val header = ByteArrayOutputStream()
        DataOutputStream(header).run { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) }
        chunk("IHDR", header.toByteArray()); chunk("IDAT", idat.toByteArray()); chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}

/** Runs the stand-in alone: `backend.BackendKt [port]` (default 18080), until the process is killed. */
fun main(args: Array<String>) {
    val port = Backend.start(args.firstOrNull()?.toInt() ?: 18080)
    println("Backend stand-in listening on ${Backend.baseUrl} (API under /wbwapi/api/app/, port $port)")
    Thread.currentThread().join()
}
