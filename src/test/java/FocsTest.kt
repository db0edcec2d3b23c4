import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.sql.DriverManager
import java.util.concurrent.CopyOnWriteArrayList

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource

// The jobs through main, against the PostgreSQL that .ci/run prepares and a capture server on the yml files' port
class FocsTest {
    private val mapper = ObjectMapper()
    private val posts = CopyOnWriteArrayList<Pair<String, String>>()
    private lateinit var server: HttpServer

    private val table = listOf(
        listOf("출발지", "목적지", "서비스", "시작일", "만료일"),
        listOf("192.0.2.10", "198.51.100.20", "TCP/443", "2026-12-31T15:00:00", "2027-06-30"),
        listOf("192.0.2.11", "198.51.100.21", "TCP/22", "2027-01-01T00:00:00", "2027-12-31")
    )

    @BeforeEach
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("localhost", 8090), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            posts.add(path to String(exchange.requestBody.readAllBytes(), Charsets.UTF_8))
            val answer = mapper.writeValueAsBytes(linkedMapOf("result" to true, "message" to path))
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    @AfterEach
    fun stopServer() = server.stop(0)

    private fun runJob(plugin: String, data: Any?) {
        val pluginData = data?.let { mapper.writeValueAsString(linkedMapOf("pluginId" to "focs", "data" to it)) }
        DriverManager.getConnection("jdbc:postgresql://localhost:5432/focs", "focs", "focs").use { conn ->
            conn.prepareStatement("INSERT INTO awf_plugin_history VALUES (?, ?) " +
                    "ON CONFLICT (history_id) DO UPDATE SET plugin_data = EXCLUDED.plugin_data").use {
                it.setString(1, "test-$plugin")
                it.setString(2, pluginData)
                it.executeUpdate()
            }
        }
        main(arrayOf(plugin, "test-$plugin"))
    }

    @ParameterizedTest
    @ValueSource(strings = ["duplicate", "assessment"])
    fun `the rules table is posted one object per rule, dates in the configured zone`(plugin: String) {
        runJob(plugin, table)

        assertEquals(listOf("/api/rules/$plugin"), posts.map { it.first })
        // the posted objects come without their surrounding brackets
        assertEquals(listOf(
            mapOf("sources" to listOf("192.0.2.10"), "destinations" to listOf("198.51.100.20"), "services" to listOf("TCP/443"),
                "startDate" to "2027-01-01", "endDate" to "2027-06-30"),
            mapOf("sources" to listOf("192.0.2.11"), "destinations" to listOf("198.51.100.21"), "services" to listOf("TCP/22"),
                "startDate" to "2027-01-01", "endDate" to "2027-12-31")
        ), mapper.readValue("[${posts[0].second}]", List::class.java))
    }

    @Test
    fun `the application form is posted after assessment and duplicate, its rules carrying both answers`() {
        runJob("application-form", linkedMapOf("title" to "Open web and ssh", "reason" to "new service",
            "approver" to "lee", "FOCS-Rules" to mapper.writeValueAsString(table)))

        assertEquals(listOf("/api/rules/assessment", "/api/rules/duplicate", "/api/application-form"), posts.map { it.first })
        val form = mapper.readValue(posts[2].second, Map::class.java)
        assertEquals("Open web and ssh", form["title"])
        assertEquals("", form["requester"])
        assertEquals(mapOf("reason" to "new service", "system" to "FOCS"), form["ticket"])
        assertEquals(listOf(mapOf("approver" to "lee", "step" to 1)), form["approvals"])
        assertEquals("firewall", form["category"])

        val rules = form["rules"] as List<*>
        assertEquals(listOf(1, 2), rules.map { (it as Map<*, *>)["key"] })
        assertEquals(mapOf(
            "srcIp" to listOf(mapOf("address" to "192.0.2.11")), "destIp" to listOf(mapOf("address" to "198.51.100.21")),
            "service" to listOf(mapOf("formattedValue" to "TCP/22")), "startDate" to "2027-01-01", "endDate" to "2027-12-31",
            "key" to 2,
            "complianceResults" to mapOf("result" to true, "message" to "/api/rules/assessment"),
            "duplicationResult" to mapOf("result" to true, "message" to "/api/rules/duplicate"),
            "action" to "allow", "options" to listOf(mapOf("logging" to "enable"))
        ), rules[1])
    }

    @Test
    fun `a form without FOCS-Rules is posted with no rules`() {
        runJob("application-form", linkedMapOf("title" to "No rules yet"))

        assertEquals("/api/application-form", posts.last().first)
        assertEquals(emptyList<Any>(), mapper.readValue(posts.last().second, Map::class.java)["rules"])
    }

    @Test
    fun `an unknown history id or a row without plugin data posts nothing`() {
        main(arrayOf("duplicate", "no-such-history"))
        runJob("duplicate", null)

        assertEquals(emptyList<Any>(), posts)
    }

    @Test
    fun `a UTC datetime becomes the zone's date, anything else comes back unchanged`() {
        val focsProvider = FocsProvider()

        assertEquals("2026-12-31", focsProvider.reformedDateTime("2027-01-01T03:00:00", "America/New_York"))
        assertEquals("2026-02-30T10:00:00", focsProvider.reformedDateTime("2026-02-30T10:00:00", "Asia/Seoul"))
        assertEquals("상시", focsProvider.reformedDateTime("상시", "Asia/Seoul"))
    }
}
