// Stand-in for the app's server (not available here): answers every endpoint of
// com.nortavia.dashboard.webservices.ApiServices on 127.0.0.1, computing each answer from a seed
// data file (stubs/server/seed.json). Receipts are dated relative to today ("days_ago"), so every
// period always has sales. Figures: gross = quantity x price; refund = the refunded share of the
// line after its discount; net = gross - discount - refund; cost of goods counts only the
// quantity kept (not refunded); gross profit = net - cost of goods.
package com.nortavia.dashboard.stubserver

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.Month
import java.time.ZoneId
import java.time.format.DateTimeParseException
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.roundToLong

// ---- Seed file model: snake_case keys in the file, every field optional ----

internal class Seed(
    val app: AppInfo = AppInfo(), val business: Business = Business(), val colors: List<SeedColor> = emptyList(),
    val users: List<SeedUser> = emptyList(), val stores: List<SeedStore> = emptyList(),
    val categories: List<SeedCategory> = emptyList(), val employees: List<SeedEmployee> = emptyList(),
    val items: List<SeedItem> = emptyList(), val receipts: List<SeedReceipt> = emptyList()
)
internal class AppInfo(val latestVersionCode: Int = 0, val latestVersionName: String = "")
internal class Business(val id: String = "", val name: String = "", val type: String = "", val country: SeedCountry = SeedCountry())
internal class SeedCountry(val id: String = "", val name: String = "", val code: String = "", val languageCode: String = "", val countryCode: String = "")
internal class SeedColor(val id: String = "", val code: String = "", val status: String = "ACTIVE")
internal class SeedUser(
    val id: String = "", val clientId: String = "", val roleId: String = "", val email: String = "", val password: String = "",
    val name: String = "", val status: String = "ACTIVE", val posPinEnable: Boolean = false, val emailVerified: Boolean = false,
    val isActive: Boolean = true, val stores: List<String> = emptyList()
)
internal class SeedStore(val id: String = "", val name: String = "", val stockNotification: Boolean = false, val settings: JsonObject = JsonObject())
internal class SeedCategory(val id: String = "", val name: String = "", val color: String = "")
internal class SeedEmployee(val id: String = "", val name: String = "")
internal class Representation(val type: String = "COLOR", val shape: String = "RECTANGLE", val color: String = "", val image: String = "")
internal class SeedVariant(
    val id: String = "", val value: String = "", val price: Double? = null, val cost: Double? = null,
    val stock: Map<String, Double> = emptyMap()
)
internal class SeedItem(
    val id: String = "", val name: String = "", val category: String = "", val price: Double = 0.0, val cost: Double = 0.0,
    val trackStock: Boolean = false, val lowStock: Double = 0.0, val stock: Map<String, Double> = emptyMap(),
    val representation: Representation = Representation(), val createdAt: String = "", val variants: List<SeedVariant> = emptyList()
)
internal class SeedReceipt(
    val id: String = "", val store: String = "", val employee: String = "", val daysAgo: Long = 0, val time: String = "12:00",
    val lines: List<SeedLine> = emptyList()
)
/** [item] is an item id or a variant id; [discount] is the amount off the whole line; [refunded] a quantity. */
internal class SeedLine(val item: String = "", val quantity: Double = 1.0, val price: Double? = null, val discount: Double = 0.0, val refunded: Double = 0.0)

private class ApiError(val status: Int, message: String) : Exception(message)

/** One receipt line, placed on a date and priced. */
private class Sold(val date: LocalDate, val time: LocalTime, val item: SeedItem, val variant: SeedVariant?, line: SeedLine) {
    val price = line.price ?: variant?.price ?: item.price
    val quantity = line.quantity
    val refundedQty = line.refunded
    val gross = quantity * price
    val discount = line.discount
    val refund = if (quantity == 0.0) 0.0 else refundedQty / quantity * (gross - discount)
    val net = gross - discount - refund
    val netQty = quantity - refundedQty
    val cogs = netQty * (variant?.cost ?: item.cost)
}

private class Call(val ex: HttpExchange, val params: List<String>, val query: Map<String, String>, val user: SeedUser?) {
    val body: JsonObject by lazy {
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (text.isBlank()) JsonObject() else try {
            JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            throw ApiError(400, "Request body is not a JSON object")
        }
    }
    fun str(key: String): String? = body.get(key)?.takeIf { it.isJsonPrimitive }?.asString
}

private class Route(val method: String, path: String, val auth: Boolean, val handler: (Call) -> Any) {
    val regex = Regex(path)
}

class StubServer(seedFile: File, private val zone: ZoneId = ZoneId.systemDefault()) {
    private val seed: Seed = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        .fromJson(seedFile.readText(Charsets.UTF_8), Seed::class.java)
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val storeById = seed.stores.associateBy { it.id }
    private val itemById = seed.items.associateBy { it.id }
    private val variantById = seed.items.flatMap { i -> i.variants.map { it.id to (i to it) } }.toMap()
    private val colorById = seed.colors.associateBy { it.id }
    private val categoryById = seed.categories.associateBy { it.id }
    private val employeeById = seed.employees.associateBy { it.id }

    private val tokens = ConcurrentHashMap<String, String>()            // access token -> user id
    private val deviceTokens = ConcurrentHashMap<String, JsonObject>()  // device token -> registration
    private val reports = CopyOnWriteArrayList<JsonObject>()
    private val stockFlags = ConcurrentHashMap(seed.stores.associate { it.id to it.stockNotification })
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    init {
        val problems = seed.receipts.flatMap { r ->
            listOfNotNull(if (r.store !in storeById) "receipt ${r.id}: unknown store ${r.store}" else null,
                if (r.employee !in employeeById) "receipt ${r.id}: unknown employee ${r.employee}" else null) +
                r.lines.filter { it.item !in itemById && it.item !in variantById }.map { "receipt ${r.id}: unknown item ${it.item}" }
        } + seed.items.filter { it.category !in categoryById }.map { "item ${it.id}: unknown category ${it.category}" }
        require(problems.isEmpty()) { "Bad seed ${seedFile.path}: " + problems.joinToString("; ") }
    }

    /** "http://127.0.0.1:<port>/"; only valid once started. */
    val baseUrl: String
        get() = "http://127.0.0.1:${checkNotNull(server) { "not started" }.address.port}/"

    fun start(port: Int = 0): StubServer {
        check(server == null) { "already started" }
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            setExecutor(pool)
            start()
        }
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ---- Read-only views of side effects, for tests ----

    /** Device tokens currently registered. */
    fun deviceTokens(): Set<String> = deviceTokens.keys.toSet()
    /** Bodies posted to /loggedUser/save, each with the caller's "user_id" added, oldest first. */
    fun loggedUserReports(): List<JsonObject> = reports.map { it.deepCopy() }
    /** A store's stock-alert flag, or null for an unknown store. */
    fun stockNotification(storeId: String): Boolean? = stockFlags[storeId]

    // ---- HTTP plumbing ----

    private val routes = listOf(
        Route("POST", "/oauth/token", false) { login(it) },
        Route("POST", "/forgot_password", false) { forgotPassword(it) },
        Route("POST", "/app_upgrade", false) { appUpgrade(it) },
        Route("GET", "/me", true) { mapOf("message" to "User details", "status" to "200", "details" to userJson(it.user!!)) },
        Route("GET", "/store/list", true) { c -> mapOf("list" to storesOf(c.user!!).map { mapOf("id" to it.id, "name" to it.name) }) },
        Route("GET", "/get_country", true) { country() },
        Route("GET", "/setting", true) { setting(it) },
        Route("POST", "/register_device_token", true) { registerDevice(it) },
        Route("POST", "/unregister_device_token", true) { unregisterDevice(it) },
        Route("POST", "/loggedUser/save", true) { saveReport(it) },
        Route("GET", "/sale/dashboard/sales/([^/]+)", true) { sales(it) },
        Route("GET", "/sale/dashboard/items/([^/]+)", true) { itemList(it) },
        Route("GET", "/sale/dashboard/item_detail/([^/]+)", true) { itemDetail(it) },
        Route("PUT", "/sale/dashboard/stock/([^/]+)", true) { stockAlert(it) }
    )

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            200 to route(ex)
        } catch (e: ApiError) {
            e.status to message(e.message ?: "Error", e.status)
        } catch (e: Exception) {
            500 to message("Internal error: ${e.message}", 500)
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Any {
        val path = ex.requestURI.rawPath.trimEnd('/').ifEmpty { "/" }
        val matches = routes.mapNotNull { r -> r.regex.matchEntire(path)?.let { r to it } }
        if (matches.isEmpty()) throw ApiError(404, "Not found: ${ex.requestMethod} $path")
        val (route, match) = matches.firstOrNull { it.first.method == ex.requestMethod }
            ?: throw ApiError(405, "Method ${ex.requestMethod} not allowed on $path")
        val user = if (route.auth) authenticate(ex) else null
        val params = match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }
        return route.handler(Call(ex, params, query(ex.requestURI.rawQuery), user))
    }

    private fun authenticate(ex: HttpExchange): SeedUser {
        val header = ex.requestHeaders.getFirst("Authorization")?.trim()
            ?: throw ApiError(401, "Missing Authorization header")
        val token = Regex("(?i)bearer\\s+(\\S+)").matchEntire(header)?.groupValues?.get(1)
            ?: throw ApiError(401, "Authorization must be 'Bearer <token>'")
        val userId = tokens[token] ?: throw ApiError(401, "Invalid or expired token")
        return seed.users.first { it.id == userId }
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }

    private fun message(text: String, status: Int = 200) = mapOf("message" to text, "status" to status.toString())

    // ---- Account endpoints ----

    private fun login(c: Call): Any {
        val email = c.str("email")?.trim().orEmpty()
        val user = seed.users.firstOrNull { it.email.equals(email, ignoreCase = true) && it.password == c.str("password") }
            ?: throw ApiError(401, "Invalid e-mail or password")
        val token = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        tokens[token] = user.id
        return mapOf("token" to token)
    }

    private fun forgotPassword(c: Call): Any {
        val email = c.str("email")?.trim().orEmpty()
        if (email.isEmpty()) throw ApiError(422, "E-mail is required")
        seed.users.firstOrNull { it.email.equals(email, ignoreCase = true) } ?: throw ApiError(404, "No account found for $email")
        return message("Password reset instructions have been sent to $email")
    }

    private fun appUpgrade(c: Call): Any {
        val version = c.body.get("app_version")?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }
            ?: throw ApiError(422, "app_version must be a version code number")
        return c.body.deepCopy().apply {
            addProperty("is_upgrade", version < seed.app.latestVersionCode)
            addProperty("updated_version", seed.app.latestVersionName)
        }
    }

    private fun userJson(u: SeedUser) = mapOf(
        "id" to u.id, "client_id" to u.clientId, "role_id" to u.roleId, "email" to u.email, "name" to u.name,
        "business_type" to seed.business.type, "pos_pin_enable" to u.posPinEnable, "status" to u.status,
        "email_verified" to u.emailVerified, "is_authenticated" to true, "is_anonymous" to false, "is_active" to u.isActive
    )

    private fun storesOf(u: SeedUser) = u.stores.mapNotNull { storeById[it] }

    /** The store, if it exists and the caller may see it; else 404. */
    private fun store(c: Call, id: String?): SeedStore {
        if (id.isNullOrBlank()) throw ApiError(422, "store_id is required")
        return storesOf(c.user!!).firstOrNull { it.id == id } ?: throw ApiError(404, "Store not found: $id")
    }

    private fun country() = seed.business.country.let {
        mapOf("id" to it.id, "name" to it.name, "code" to it.code, "language_code" to it.languageCode, "country_code" to it.countryCode)
    }

    private fun setting(c: Call): Any {
        val store = store(c, c.query["store_id"])
        val details = JsonObject().apply {
            addProperty("id", store.id)
            addProperty("business_type", seed.business.type)
            addProperty("business_name", seed.business.name)
            addProperty("country_id", seed.business.country.id)
            store.settings.entrySet().forEach { (k, v) -> add(k, v) }
        }
        return mapOf("message" to "Settings", "status" to "200", "details" to details)
    }

    private fun registerDevice(c: Call): Any {
        val token = c.str("device_token")?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "device_token is required")
        deviceTokens[token] = c.body.deepCopy().apply { addProperty("user_id", c.user!!.id) }
        return c.body
    }

    private fun unregisterDevice(c: Call): Any {
        // A blank token has nothing to remove; the answer is the same as for a known one.
        c.str("device_token")?.let { deviceTokens.remove(it) }
        return c.body
    }

    private fun saveReport(c: Call): Any {
        reports.add(c.body.deepCopy().apply { addProperty("user_id", c.user!!.id) })
        return c.body
    }

    private fun stockAlert(c: Call): Any {
        val store = store(c, c.params[0])
        val flag = c.body.get("stock_notification")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean
            ?: throw ApiError(422, "stock_notification must be true or false")
        stockFlags[store.id] = flag
        return message("Stock alert turned " + if (flag) "on" else "off")
    }

    // ---- Sales data ----

    private fun today(): LocalDate = LocalDate.now(zone)

    private fun dateOf(r: SeedReceipt, today: LocalDate): LocalDate = today.minusDays(r.daysAgo)

    private fun sold(r: SeedReceipt, today: LocalDate): List<Sold> = r.lines.map { l ->
        val (item, variant) = itemById[l.item]?.let { it to null } ?: variantById.getValue(l.item)
        Sold(dateOf(r, today), LocalTime.parse(r.time), item, variant, l)
    }

    private fun soldInStore(storeId: String?, today: LocalDate = today()) =
        seed.receipts.filter { storeId == null || it.store == storeId }.flatMap { sold(it, today) }

    private fun date(c: Call, key: String): LocalDate {
        val text = c.query[key]?.takeIf { it.isNotBlank() } ?: throw ApiError(422, "$key is required (yyyy-MM-dd)")
        return try { LocalDate.parse(text) } catch (e: DateTimeParseException) { throw ApiError(400, "$key must be yyyy-MM-dd: $text") }
    }

    private fun sales(c: Call): Any {
        val store = store(c, c.params[0])
        val a = date(c, "from_date")
        val b = date(c, "to_date")
        val from = minOf(a, b)
        val to = maxOf(a, b)
        val days = ChronoUnit.DAYS.between(from, to) + 1
        if (days > 3700) throw ApiError(400, "Date range too long")
        val type = c.query["type"].orEmpty()
        val today = today()
        val receipts = seed.receipts.filter { it.store == store.id }
        fun between(f: LocalDate, t: LocalDate) = receipts.filter { dateOf(it, today) in f..t }
        val current = between(from, to)
        val previous = between(from.minusDays(days), from.minusDays(1))
        val lines = current.flatMap { sold(it, today) }
        fun totals(rs: List<SeedReceipt>): Triple<Double, Double, Double> {
            val net = rs.flatMap { sold(it, today) }.sumOf { it.net }
            return Triple(rs.size.toDouble(), net, if (rs.isEmpty()) 0.0 else net / rs.size)
        }
        val (count, net, avg) = totals(current)
        val (pCount, pNet, pAvg) = totals(previous)
        fun change(now: Double, before: Double) = if (before == 0.0) 0.0 else r2((now - before) / before * 100)
        return mapOf(
            "sale" to series(type, from, to, lines),
            "total_receipts" to count, "net_sale" to r2(net), "average_sale" to r2(avg),
            "total_receipts_percentage" to change(count, pCount), "net_sale_percentage" to change(net, pNet),
            "average_sale_percentage" to change(avg, pAvg),
            "categories" to lines.groupBy { it.item.category }.map { (id, ls) ->
                val cat = categoryById.getValue(id)
                mapOf("name" to cat.name, "quantity" to r2(ls.sumOf { it.netQty }), "total_amount" to r2(ls.sumOf { it.net }),
                    "store_id" to store.id, "representation_type" to "COLOR", "representation_image" to "",
                    "color_code" to (colorById[cat.color]?.code ?: "#E0E0E0"))
            }.sortedByDescending { it["total_amount"] as Double },
            "employees" to current.groupBy { it.employee }.map { (id, rs) ->
                mapOf("name" to employeeById.getValue(id).name, "count" to rs.size.toDouble(),
                    "total_amount" to r2(rs.flatMap { sold(it, today) }.sumOf { it.net }))
            }.sortedByDescending { it["total_amount"] as Double },
            "items" to lines.groupBy { it.item }.map { (item, ls) ->
                mapOf("id" to item.id, "name" to item.name, "quantity" to r2(ls.sumOf { it.netQty }), "total_amount" to r2(ls.sumOf { it.net }),
                    "representation_type" to item.representation.type, "representation_image" to item.representation.image,
                    "representation_shape" to item.representation.shape,
                    "representation_color" to mapOf("code" to (colorById[item.representation.color]?.code ?: "")))
            }.sortedByDescending { it["total_amount"] as Double },
            "details" to listOf(lines.let { ls ->
                val n = ls.sumOf { it.net }
                val cogs = ls.sumOf { it.cogs }
                mapOf("gross_sale" to r2(ls.sumOf { it.gross }), "discount" to r2(ls.sumOf { it.discount }),
                    "refund" to r2(ls.sumOf { it.refund }), "net_sale" to r2(n), "cost_of_goods" to r2(cogs), "gross_profit" to r2(n - cogs))
            })
        )
    }

    /** The chart series; every entry carries the net total of its slot. */
    private fun series(type: String, from: LocalDate, to: LocalDate, lines: List<Sold>): List<Map<String, Any>> {
        val byDate = lines.groupBy { it.date }.mapValues { (_, ls) -> ls.sumOf { it.net } }
        fun daily(d: LocalDate) = r2(if (d in from..to) byDate[d] ?: 0.0 else 0.0)
        fun dayName(d: LocalDate) = d.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        return when (type) {
            "Today" -> (0..23).map { h ->
                mapOf("Hours" to "%02d:00-%02d:00".format(h, (h + 1) % 24),
                    "total_amount" to r2(lines.filter { it.time.hour == h }.sumOf { it.net }))
            }
            "Week" -> from.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).let { sunday ->
                (0L..6L).map { sunday.plusDays(it) }.map { d -> mapOf("day" to dayName(d), "date" to d.toString(), "total_amount" to daily(d)) }
            }
            "Year" -> Month.values().map { m ->
                mapOf("month" to m.getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                    "total_amount" to r2(lines.filter { it.date.year == from.year && it.date.month == m }.sumOf { it.net }))
            }
            "Month", "Custom", "" -> generateSequence(from) { it.plusDays(1) }.takeWhile { it <= to }
                .map { d -> mapOf("date" to d.toString(), "total_amount" to daily(d)) }.toList()
            else -> throw ApiError(400, "Unknown type '$type' (Today, Week, Month, Year or Custom)")
        }
    }

    // ---- Items ----

    private fun lowStock(stock: Double, level: Double) = stock > 0 && stock <= level

    private fun itemList(c: Call): Any {
        val store = store(c, c.params[0])
        val filter = c.query["stock"].orEmpty()
        if (filter !in listOf("", "low_stock", "out_stock")) throw ApiError(400, "stock must be empty, low_stock or out_stock")
        val soldByItem = soldInStore(store.id).groupBy { it.item.id }
        val rows = seed.items.map { item ->
            val variants = item.variants.map { v ->
                val stock = v.stock[store.id] ?: 0.0
                mapOf("id" to v.id, "value" to v.value, "in_stock" to stock, "total_amount" to (v.price ?: item.price),
                    "is_low_stock" to (item.trackStock && lowStock(stock, item.lowStock)),
                    "is_out_stock" to (item.trackStock && stock <= 0))
            }
            val stocks = if (item.variants.isEmpty()) listOf(item.stock[store.id] ?: 0.0) else variants.map { it["in_stock"] as Double }
            val color = colorById[item.representation.color]
            mapOf("id" to item.id, "name" to item.name, "total_amount" to item.price,
                // quantity: the quantity sold in this store, beside net_sales
                "quantity" to (soldByItem[item.id]?.sumOf { it.netQty } ?: 0.0), "in_stock" to stocks.sum(), "track_stock" to item.trackStock,
                "is_low_stock" to (item.trackStock && stocks.any { lowStock(it, item.lowStock) }),
                "is_out_stock" to (item.trackStock && stocks.any { it <= 0 }),
                "store_id" to store.id, "created_at" to item.createdAt,
                "representation_type" to item.representation.type, "representation_image" to item.representation.image,
                "representation_shape" to item.representation.shape,
                "representation_color" to mapOf("id" to (color?.id ?: ""), "code" to (color?.code ?: ""), "status" to (color?.status ?: "")),
                "variants_combinations" to variants, "net_sales" to r2(soldByItem[item.id]?.sumOf { it.net } ?: 0.0))
        }
        return mapOf("items" to when (filter) {
            "low_stock" -> rows.filter { it["is_low_stock"] == true }
            "out_stock" -> rows.filter { it["is_out_stock"] == true }
            else -> rows
        })
    }

    private fun itemDetail(c: Call): Any {
        val id = c.params[0]
        if (id !in itemById && id !in variantById) throw ApiError(404, "Item not found: $id")
        // all the business's stores: the call names no store
        val lines = soldInStore(null).filter { it.item.id == id || it.variant?.id == id }
        val rows = lines.groupBy { it.price }.toSortedMap().map { (price, ls) ->
            mapOf("price" to price, "quantity" to ls.sumOf { it.netQty }, "net_amount" to r2(ls.sumOf { it.net }),
                "quantity_before_refund" to ls.sumOf { it.quantity }, "net_amount_before_refund" to r2(ls.sumOf { it.gross - it.discount }),
                "quantity_refunded" to ls.sumOf { it.refundedQty }, "net_amount_refunded" to r2(ls.sumOf { it.refund }))
        }
        return mapOf("message" to "Item details", "status" to "200", "list" to rows)
    }

    private fun r2(v: Double): Double = (v * 100).roundToLong() / 100.0
}

/** Starts the server alone: `main [port] [seed file]` (defaults: 8080, stubs/server/seed.json). */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val seedFile = File(args.getOrNull(1) ?: "stubs/server/seed.json")
    val server = StubServer(seedFile).start(port)
    println("Stub server on ${server.baseUrl} (seed: ${seedFile.path}); Ctrl-C to stop")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
