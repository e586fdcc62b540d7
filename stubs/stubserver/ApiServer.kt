/*
 * Stand-in for the app's own HTTP API server (the hosts behind com.ou.android.network.UrlBuilder:
 * "<host>/api/<route>" and the dictionary host "<host>/dict/<route>"). It checks the signed headers
 * that ApiRequest.buildAuthParams sends (shared secret = ApiSettings.secret()), reads GET/DELETE
 * query parameters and POST/PUT JSON bodies, and answers in the {code,msg,data} envelope
 * (success: code > 0; data is always a JSON array).
 * Its data (accounts, codes, products, orders, subscriptions, user data and e-book records, memos,
 * config, instructions, dictionary, advice, reclaimed words, download counts) lives in memory,
 * seeded from stubs/server/seed.json.
 * Plain JDK com.sun.net.httpserver on 127.0.0.1; port 0 picks a free port.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors

class ApiServer(
    private val secret: String,
    seedFile: File = File("stubs/server/seed.json"),
) {
    class User(var user_id: Int = 0, var email: String? = null, var user_name: String? = null,
               var password_hash: String? = null, var salt: String? = null, var login_type: String = "email",
               var login_identifier: String? = null, var device_type: String? = null, var app_name: String? = null,
               var create_time: String? = null, var login_time: String? = null, var safe_code: String? = null,
               var safe_code_expires: Long = 0)
    class GiftCode(var code: String = "", var golds: Int = 0, var used_by_time: String? = null)
    class Order(var order_id: String = "", var user_id: Int = 0, var sku: String = "", var pay_type: String = "",
                var trade_type: String = "", var status: Int = -1, var create_time: String? = null)
    class Subscription(var user_id: Int = 0, var sku: String? = null, var end_date: Long? = null,
                       var purchased_platform: String? = null)
    class Memo(var memo_id: Int = 0, var book_id: Int? = null, var book_name: String? = null, var word_en: String? = null,
               var memo_text: String? = null, var fav_count: Int = 0, var user_id: Int? = null, var user_name: String? = null,
               var device_type: String? = null, var sns_type: String? = null, var create_date: String? = null,
               var update_date: String? = null)
    class Mail(var to: String = "", var subject: String = "", var body: String = "")

    /** Everything the server keeps. */
    class State {
        var next_id = 1
        var users = mutableListOf<User>()
        var products = mutableListOf<Map<String, Any?>>()
        var gift_codes = mutableListOf<GiftCode>()
        var orders = mutableListOf<Order>()
        var subscriptions = mutableListOf<Subscription>()
        var user_data = mutableListOf<MutableMap<String, Any?>>()
        var user_data_ebook = mutableListOf<MutableMap<String, Any?>>()
        var memos = mutableListOf<Memo>()
        var server_cfg = mutableListOf<Map<String, Any?>>()
        var instructions = mutableListOf<Map<String, Any?>>()
        var dict = mutableMapOf<String, MutableList<Map<String, Any?>>>()
        var advice = mutableListOf<Map<String, String>>()
        var reclaimed_words = mutableListOf<Map<String, String>>()
        var book_downloads = mutableMapOf<String, Int>()
        var outbox = mutableListOf<Mail>()
    }

    private class Fail(val code: Int, message: String) : Exception(message)

    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val lock = Any()
    val state: State = if (seedFile.exists()) gson.fromJson(seedFile.readText(), State::class.java) else State()
    private var server: HttpServer? = null
    private var base = ""
    private val helpDir = File(seedFile.parentFile, "help")

    /** Starts on 127.0.0.1 and returns the base URL to give the app (ApiSettings host). */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> handle(ex) }
        s.executor = Executors.newFixedThreadPool(4)
        s.start()
        server = s
        base = "http://127.0.0.1:${s.address.port}"
        return base
    }

    fun stop() {
        server?.stop(0)
        (server?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        server = null
    }

    /**
     * What a payment provider's callback would do; only a test's own call records a payment. The
     * buyer's subscription runs the product's months (amount) longer, from its end or from now.
     */
    fun markOrderPaid(orderId: String) = synchronized(lock) {
        val o = state.orders.first { it.order_id == orderId }
        o.status = 0
        val months = num(state.products.first { it["sku"] == o.sku }["amount"]) ?: 0
        val s = state.subscriptions.firstOrNull { it.user_id == o.user_id }
            ?: Subscription(o.user_id).also { state.subscriptions.add(it) }
        val end = Calendar.getInstance().apply { timeInMillis = maxOf(s.end_date ?: 0, System.currentTimeMillis()) }
        end.add(Calendar.MONTH, months)
        s.sku = o.sku; s.end_date = end.timeInMillis; s.purchased_platform = o.pay_type
    }

    private fun handle(ex: HttpExchange) {
        if (ex.requestURI.path.startsWith("/polly/")) return speech(ex)
        if (ex.requestURI.path.startsWith("/help/")) return helpPage(ex)
        var status = 200
        val body: String = try {
            checkSignature(ex)
            val params = readParams(ex)
            val data = synchronized(lock) { route(ex.requestMethod, ex.requestURI.path, params) }
            gson.toJson(mapOf("code" to 1, "msg" to "ok", "data" to data))
        } catch (f: Fail) {
            if (f.code == -401) status = 401
            if (f.code == -404) status = 404
            gson.toJson(mapOf("code" to f.code, "msg" to f.message, "data" to emptyList<Any>()))
        } catch (e: Exception) {
            status = 500
            gson.toJson(mapOf("code" to -500, "msg" to e.toString(), "data" to emptyList<Any>()))
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /**
     * Polly stand-in's speech route (AmazonPollyPresigningClient's URL): checks the URL signature and
     * expiry, then makes the sound for the text with espeak-ng (WAV) and lame (MP3).
     */
    private fun speech(ex: HttpExchange) {
        val q = readParams(ex)
        fun answer(code: Int, type: String, bytes: ByteArray) {
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        try {
            val text = q["Text"] ?: throw Fail(-1, "Text is required")
            val voice = q["VoiceId"] ?: throw Fail(-1, "VoiceId is required")
            val format = q["OutputFormat"] ?: "mp3"
            // In SigV4, X-Amz-Expires is a lifetime in seconds counted from X-Amz-Date; this stub
            // reads it as an absolute Unix time in seconds and never reads X-Amz-Date.
            val expires = q["X-Amz-Expires"]?.toLongOrNull() ?: throw Fail(-401, "unsigned")
            val credential = q["X-Amz-Credential"] ?: throw Fail(-401, "unsigned")
            // Real Polly presigned URLs carry a SigV4 signature over a canonical request, keyed
            // from the secret access key; this stub instead takes HMAC-SHA256 of text, voice,
            // format and expiry joined by newlines, keyed by the X-Amz-Credential value itself.
            val mac = javax.crypto.Mac.getInstance("HmacSHA256").apply {
                init(javax.crypto.spec.SecretKeySpec(credential.toByteArray(), "HmacSHA256"))
            }.doFinal("$text\n$voice\n$format\n$expires".toByteArray()).joinToString("") { "%02x".format(it) }
            if (mac != q["X-Amz-Signature"] || System.currentTimeMillis() / 1000 > expires) throw Fail(-401, "bad signature")
            // Polly can also return ogg_vorbis, pcm and json speech marks; this stub refuses any
            // format but mp3 with a 400.
            if (format != "mp3") throw Fail(-1, "only mp3")
            if (text.isBlank() || text.length > 3000) throw Fail(-1, "text length")
            // Polly offers many more voices; here only these four names are accepted, each mapped
            // to an espeak-ng voice, and any other VoiceId gives a 400.
            val espeakVoice = mapOf("Joey" to "en-us+m3", "Joanna" to "en-us+f3", "Brian" to "en-gb+m3", "Amy" to "en-gb+f3")[voice]
                ?: throw Fail(-1, "unknown voice $voice")
            answer(200, "audio/mpeg", synthesize(text, espeakVoice))
        } catch (f: Fail) {
            answer(if (f.code == -401) 403 else 400, "text/plain", (f.message ?: "").toByteArray())
        } catch (e: Exception) {
            answer(503, "text/plain", e.toString().toByteArray())
        }
    }

    private fun synthesize(text: String, voice: String): ByteArray {
        val espeak = ProcessBuilder("espeak-ng", "-v", voice, "--stdout", text).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val wav = espeak.inputStream.readBytes()
        if (espeak.waitFor() != 0 || wav.isEmpty()) throw IllegalStateException("espeak-ng failed")
        val lame = ProcessBuilder("lame", "--quiet", "-", "-").redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val writer = Thread { lame.outputStream.use { it.write(wav) } }.apply { start() }
        val mp3 = lame.inputStream.readBytes()
        writer.join()
        if (lame.waitFor() != 0 || mp3.isEmpty()) throw IllegalStateException("lame failed")
        return mp3
    }

    /** sign = sha1("android" + ts + secret); auth-sign2 = sha256("android" + ts + pkg + "android" + secret). */
    private fun checkSignature(ex: HttpExchange) {
        val h = ex.requestHeaders
        val ts = h.getFirst("timestamp") ?: throw Fail(-401, "missing timestamp")
        val appkey = h.getFirst("appkey") ?: throw Fail(-401, "missing appkey")
        val pkg = h.getFirst("auth-pkg") ?: throw Fail(-401, "missing auth-pkg")
        val time = ts.toLongOrNull() ?: throw Fail(-401, "bad timestamp")
        if (Math.abs(System.currentTimeMillis() - time) > 5 * 60_000) throw Fail(-401, "stale timestamp")
        if (h.getFirst("sign") != hex("SHA-1", appkey + ts + secret)) throw Fail(-401, "bad sign")
        if (h.getFirst("auth-sign2") != hex("SHA-256", appkey + ts + pkg + "android" + secret)) throw Fail(-401, "bad auth-sign2")
    }

    private fun readParams(ex: HttpExchange): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        ex.requestURI.rawQuery?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val k = if (i < 0) it else it.substring(0, i)
            val v = if (i < 0) "" else it.substring(i + 1)
            out[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (text.isNotBlank()) {
            val obj: JsonObject = JsonParser.parseString(text).asJsonObject
            for ((k, v) in obj.entrySet()) out[k] = if (v.isJsonNull) "" else v.asString
        }
        return out
    }

    private fun route(method: String, path: String, p: Map<String, String>): List<Any?> {
        val parts = path.trim('/').split('/')
        val key = parts.take(3).joinToString("/")
        return when {
            key == "api/login" -> login(p)
            key == "api/login/signup" -> signUp(p)
            key == "api/login/remove" -> removeAccount(p)
            key == "api/login/safe_code" -> safeCode(p)
            key == "api/login/reset" -> resetPassword(p)
            key == "api/order/purchase_member" -> purchase(p)
            key == "api/order/status" -> listOf(order(p).let { mapOf("user_id" to it.user_id, "order_id" to it.order_id, "status" to it.status) })
            key == "api/order/restore" -> restore(p)
            key == "api/product" -> state.products.filter { (it["product_version"] as? Number)?.toInt()?.toString() == (p["product_version"] ?: "2") }
            key == "api/giftcode" -> redeem(p)
            key == "api/subscription/refresh" -> refreshSubscription(p)
            key == "api/user_data" -> state.user_data.filter { num(it["user_id"]) == int(p, "user_id") && num(it["book_id"]) == int(p, "book_id") }
            key == "api/user_data/update" -> updateUserData(p)
            key == "api/user_data_ebook/create" -> createEBook(p)
            key == "api/user_data_ebook/get" -> state.user_data_ebook.filter { it["user_id"] == p["user_id"] && num(it["book_id"]) == int(p, "book_id") }
            key == "api/user_data_ebook/list" -> state.user_data_ebook.filter { it["user_id"] == p["user_id"] }
            key == "api/user_data_ebook/update_meta" -> updateEBook(p)
            key == "api/memo" && method == "GET" -> memosOf(p)
            key == "api/memo" && method == "POST" -> publishMemo(p)
            key == "api/memo/fav" -> favMemo(p)
            parts.size == 3 && parts[1] == "memo" && method == "DELETE" -> deleteMemo(parts[2])
            key == "api/instruction" -> instructions(p)
            key == "api/server_cfg" -> state.server_cfg
            key == "api/book_download/increment" -> countDownload(p)
            key == "api/reclaim_word" -> keep(state.reclaimed_words, p, "word", "content")
            key == "api/advice" -> keep(state.advice, p, "content")
            parts.size == 3 && parts[0] == "dict" && parts[1] == "word" -> lookUp(parts[2], p)
            parts.size == 3 && parts[0] == "dict" && parts[1] == "search" -> search(parts[2], p)
            else -> throw Fail(-404, "no route $method $path")
        }
    }

    // ---- accounts
    private fun login(p: Map<String, String>): List<Any?> {
        val type = p["login_type"] ?: "email"
        val user = if (type == "email") {
            val u = state.users.firstOrNull { it.login_type == "email" && it.email.equals(need(p, "email"), true) }
                ?: throw Fail(-402, "no such account")
            if (u.password_hash != hash(u.salt!!, password(p))) throw Fail(-405, "wrong password")
            u
        } else {
            val id = need(p, "login_identifier")
            state.users.firstOrNull { it.login_type == type && it.login_identifier == id }
                ?: User(newId(), null, p["user_name"], login_type = type, login_identifier = id,
                    device_type = p["device_type"], app_name = p["app_name"], create_time = now()).also { state.users.add(it) }
        }
        if (!p["user_name"].isNullOrEmpty() && type != "email") user.user_name = p["user_name"]
        user.login_time = now()
        return listOf(publicUser(user))
    }

    private fun signUp(p: Map<String, String>): List<Any?> {
        val email = need(p, "email")
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) throw Fail(-1, "invalid email")
        val password = password(p)
        if (password.length < 6) throw Fail(-1, "password too short")
        if (state.users.any { it.login_type == "email" && it.email.equals(email, true) }) throw Fail(-406, "email already registered")
        val salt = UUID.randomUUID().toString()
        state.users.add(User(newId(), email, p["user_name"], hash(salt, password), salt, "email", email,
            p["device_type"], p["app_name"], now()))
        return emptyList()
    }

    private fun removeAccount(p: Map<String, String>): List<Any?> {
        val id = int(p, "user_id")
        val u = state.users.firstOrNull { it.user_id == id && it.login_type == p["login_type"] && it.login_identifier == p["login_identifier"] }
            ?: throw Fail(-402, "no such account")
        state.users.remove(u)
        return emptyList()
    }

    private fun safeCode(p: Map<String, String>): List<Any?> {
        val u = state.users.firstOrNull { it.login_type == "email" && it.email.equals(need(p, "email"), true) }
            ?: throw Fail(-402, "no such account")
        val code = (100000 + java.security.SecureRandom().nextInt(900000)).toString()
        u.safe_code = code
        u.safe_code_expires = System.currentTimeMillis() + 30 * 60_000
        state.outbox.add(Mail(u.email!!, "${p["app_name_display"] ?: "WordTree"} safe code", code))
        return emptyList()
    }

    private fun resetPassword(p: Map<String, String>): List<Any?> {
        val u = state.users.firstOrNull { it.login_type == "email" && it.email.equals(need(p, "email"), true) }
            ?: throw Fail(-402, "no such account")
        if (u.safe_code == null || u.safe_code != p["safe_code"] || System.currentTimeMillis() > u.safe_code_expires)
            throw Fail(-410, "wrong or expired safe code")
        val password = password(p)
        if (password.length < 6) throw Fail(-1, "password too short")
        u.salt = UUID.randomUUID().toString()
        u.password_hash = hash(u.salt!!, password)
        u.safe_code = null
        return emptyList()
    }

    private fun publicUser(u: User) = mapOf("user_id" to u.user_id, "user_name" to u.user_name, "email" to u.email,
        "login_type" to null, "login_identifier" to u.login_identifier, "login_time" to u.login_time,
        "create_time" to u.create_time, "device_type" to u.device_type, "app_name" to u.app_name)

    private fun user(p: Map<String, String>): User {
        val id = int(p, "user_id")
        return state.users.firstOrNull { it.user_id == id } ?: throw Fail(-402, "no such account")
    }

    // ---- orders, products, gift codes, subscription
    private fun purchase(p: Map<String, String>): List<Any?> {
        val u = user(p)
        val sku = need(p, "sku")
        if (state.products.none { it["sku"] == sku }) throw Fail(-1, "unknown product $sku")
        val o = Order("WT" + System.currentTimeMillis() + newId(), u.user_id, sku, need(p, "pay_type"),
            p["trade_type"] ?: "APP", -1, now())
        state.orders.add(o)
        val nonce = UUID.randomUUID().toString().replace("-", "")
        val ts = (System.currentTimeMillis() / 1000).toString()
        return listOf(mapOf("app_id" to "wordtree-local", "partner_id" to "local", "prepay_id" to "prepay_" + o.order_id,
            "nonce_str" to nonce, "time_stamp" to ts, "sign" to hex("SHA-256", o.order_id + nonce + ts + secret),
            "order_id" to o.order_id, "code_url" to if (o.trade_type == "NATIVE") "wordtree-pay://order/${o.order_id}" else null))
    }

    private fun order(p: Map<String, String>): Order {
        val id = need(p, "order_id")
        return state.orders.firstOrNull { it.order_id == id && it.user_id == int(p, "user_id") }
            ?: throw Fail(-1, "unknown order $id")
    }

    private fun restore(p: Map<String, String>): List<Any?> {
        val u = user(p)
        val paid = state.orders.filter { it.user_id == u.user_id && it.status == 0 }
        if (paid.isEmpty()) throw Fail(-1, "no paid order")
        return emptyList()
    }

    private fun redeem(p: Map<String, String>): List<Any?> {
        val c = state.gift_codes.firstOrNull { it.code.equals(need(p, "code").trim(), true) } ?: throw Fail(-701, "invalid code")
        if (c.used_by_time != null) throw Fail(-702, "code already used")
        c.used_by_time = now()
        return listOf(mapOf("golds" to c.golds))
    }

    private fun refreshSubscription(p: Map<String, String>): List<Any?> {
        val u = user(p)
        var s = state.subscriptions.firstOrNull { it.user_id == u.user_id }
        val end = p["end_date"]?.toLongOrNull()
        if (p["is_writeable"] == "true" && p["sku"] != null && end != null && (s?.end_date ?: 0) < end) {
            if (s == null) s = Subscription(u.user_id).also { state.subscriptions.add(it) }
            s.sku = p["sku"]; s.end_date = end; s.purchased_platform = p["purchased_platform"]
        }
        return if (s == null) emptyList() else listOf(mapOf("user_id" to s.user_id, "sku" to s.sku, "end_date" to s.end_date))
    }

    // ---- user data and e-book records
    private fun updateUserData(p: Map<String, String>): List<Any?> {
        user(p)
        val r = state.user_data.firstOrNull { num(it["user_id"]) == int(p, "user_id") && num(it["book_id"]) == int(p, "book_id") }
            ?: mutableMapOf<String, Any?>("user_id" to int(p, "user_id"), "book_id" to int(p, "book_id"), "create_date" to now())
                .also { state.user_data.add(it) }
        r["user_data_addr"] = p["user_data_addr"]
        r["update_date"] = now()
        return listOf(r)
    }

    private fun createEBook(p: Map<String, String>): List<Any?> {
        user(p)
        val r = mutableMapOf<String, Any?>("book_id" to newId(), "user_id" to p["user_id"], "create_date" to now())
        fillEBook(r, p)
        state.user_data_ebook.add(r)
        // The app reads the answer as a list of ids (UserDataManager2.handleCreateEBookRecord).
        return listOf(r["book_id"])
    }

    private fun updateEBook(p: Map<String, String>): List<Any?> {
        val r = state.user_data_ebook.firstOrNull { it["user_id"] == p["user_id"] && num(it["book_id"]) == int(p, "book_id") }
            ?: throw Fail(-1, "unknown e-book ${p["book_id"]}")
        fillEBook(r, p)
        return listOf(r)
    }

    private fun fillEBook(r: MutableMap<String, Any?>, p: Map<String, String>) {
        r["book_name"] = p["book_name"]
        r["text_db_addr"] = p["text_db_addr"]
        r["units_count"] = p["units_count"]?.toIntOrNull()
        r["words_count"] = p["words_count"]?.toIntOrNull()
        r["update_date"] = now()
    }

    // ---- memos
    private fun memosOf(p: Map<String, String>): List<Any?> {
        val page = p["page"]?.toIntOrNull() ?: 0
        return state.memos.filter { it.word_en.equals(need(p, "word_en"), true) }
            .sortedWith(compareByDescending<Memo> { it.fav_count }.thenByDescending { it.memo_id })
            .drop(page * 20).take(20)
    }

    private fun publishMemo(p: Map<String, String>): List<Any?> {
        val text = need(p, "memo_text").trim()
        if (text.isEmpty()) throw Fail(-1, "empty memo")
        val m = Memo(newId(), p["book_id"]?.toIntOrNull(), p["book_name"], need(p, "word_en"), text, 0,
            user(p).user_id, p["user_name"], p["device_type"], p["sns_type"], now(), now())
        state.memos.add(m)
        return listOf(m)
    }

    private fun favMemo(p: Map<String, String>): List<Any?> {
        val m = state.memos.firstOrNull { it.memo_id == int(p, "memo_id") } ?: throw Fail(-1, "unknown memo")
        m.fav_count = maxOf(0, m.fav_count + int(p, "fav_count"))
        m.update_date = now()
        return listOf(m)
    }

    private fun deleteMemo(id: String): List<Any?> {
        if (!state.memos.removeIf { it.memo_id.toString() == id }) throw Fail(-1, "unknown memo $id")
        return emptyList()
    }

    // ---- config, instructions, counters, feedback
    private fun instructions(p: Map<String, String>): List<Any?> {
        val items = p["idx"]?.let { idx -> state.instructions.filter { (it["idx"] as? Number)?.toInt()?.toString() == idx } }
            ?: if (p["all"] == "1") state.instructions else state.instructions.filter { it["listed"] != false }
        // The seed's links are paths on this server.
        return items.map { i -> (i["link"] as? String)?.takeIf { it.startsWith("/") }?.let { i + ("link" to base + it) } ?: i }
    }

    /** The pages that the instructions link to, from stubs/server/help. */
    private fun helpPage(ex: HttpExchange) {
        val f = File(helpDir, ex.requestURI.path.removePrefix("/help/"))
        val bytes = if (f.isFile && f.parentFile == helpDir) f.readBytes() else null
        ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        ex.sendResponseHeaders(if (bytes != null) 200 else 404, bytes?.size?.toLong() ?: -1)
        bytes?.let { ex.responseBody.write(it) }
        ex.close()
    }

    private fun countDownload(p: Map<String, String>): List<Any?> {
        val id = need(p, "book_id")
        val n = (state.book_downloads[id] ?: 0) + 1
        state.book_downloads[id] = n
        return listOf(mapOf("book_id" to id.toIntOrNull(), "count" to n))
    }

    private fun keep(into: MutableList<Map<String, String>>, p: Map<String, String>, vararg required: String): List<Any?> {
        required.forEach { if (need(p, it).isBlank()) throw Fail(-1, "empty $it") }
        into.add(p + ("time" to now()))
        return emptyList()
    }

    // ---- dictionary (tables word_cns: simplified, word_cnt: traditional Chinese)
    private fun table(name: String) = state.dict[name] ?: throw Fail(-404, "no table $name")

    private fun lookUp(table: String, p: Map<String, String>): List<Any?> {
        val t = need(p, "title_en").trim()
        return table(table).filter { (it["title_en"] as? String).equals(t, true) }
    }

    private fun search(table: String, p: Map<String, String>): List<Any?> {
        val text = need(p, "text").trim().lowercase()
        if (text.isEmpty()) return emptyList()
        val page = p["page"]?.toIntOrNull() ?: 0
        val rows = table(table)
        val hits = rows.filter { (it["title_en"] as? String)?.lowercase()?.startsWith(text) == true } +
            rows.filter { r -> (r["title_en"] as? String)?.lowercase()?.let { !it.startsWith(text) && it.contains(text) } == true ||
                (r["title_cn1"] as? String)?.contains(text) == true }
        return hits.distinct().drop(page * 20).take(20)
    }

    // ---- helpers
    private fun need(p: Map<String, String>, k: String) = p[k] ?: throw Fail(-1, "missing $k")
    /** The client sends the password Base64-encoded (DcsUserManager: encodeBase). */
    private fun password(p: Map<String, String>): String = try {
        String(java.util.Base64.getMimeDecoder().decode(need(p, "password")), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) { throw Fail(-1, "bad password encoding") }
    private fun int(p: Map<String, String>, k: String) = need(p, k).toDoubleOrNull()?.toInt() ?: throw Fail(-1, "bad $k")
    private fun newId() = state.next_id++
    private fun num(v: Any?) = (v as? Number)?.toInt()
    private fun hash(salt: String, password: String) = hex("SHA-256", salt + password)
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    companion object {
        fun hex(alg: String, s: String): String =
            MessageDigest.getInstance(alg).digest(s.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
