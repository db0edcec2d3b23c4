/*
 * Posts a prepared request to a remote service with Spring's RestTemplate. restTemplateHttpCall
 * takes the config map built by Focs, joins its domain and path into the URL, sends its template
 * value with a JSON content type and returns the response body as text. Each call builds a fresh
 * RestTemplate backed by Apache HttpComponents with one-minute timeouts. Any exception, including
 * the ones RestTemplate throws by default for error status codes, is logged and gives a null
 * return.
 */
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.KotlinModule
import org.slf4j.LoggerFactory
import org.springframework.http.HttpEntity
import org.springframework.http.HttpHeaders
import org.springframework.http.MediaType
import org.springframework.http.ResponseEntity
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory
import org.springframework.web.client.RestTemplate

class RestTemplateHttpUtil {

    private val logger = LoggerFactory.getLogger(this.javaClass)

    private val mapper = ObjectMapper().registerModules(KotlinModule(), JavaTimeModule())

    private fun getHeaders(): HttpHeaders {
        val headers = HttpHeaders()
        headers.contentType = MediaType.APPLICATION_JSON
        return headers
    }

    private fun getRestTemplate(): RestTemplate
    {
        val factory = HttpComponentsClientHttpRequestFactory()
        // Values are in milliseconds, so 60000 is one minute each for connecting, reading and
        // waiting for a pooled connection.
        factory.setConnectTimeout(60000)
        factory.setReadTimeout(60000)
        factory.setConnectionRequestTimeout(60000)
        return RestTemplate(factory)
    }


    fun restTemplateHttpCall(data: LinkedHashMap<String, Any>): ResponseEntity<String>? {

        // Domain and path are joined with no separator, so one of them must supply the slash.
        val url = data["domain"].toString() + data["path"].toString()
        val template = data["template"]
        val headers = getHeaders()
        val restTemplate = getRestTemplate()
        var response: ResponseEntity<String>? = null

        // HttpEntity定義
        val httpEntity = HttpEntity<Any?>(template, headers)
        try {
            logger.debug("RestTemplate Http Call Start")
            // The body comes back as raw text; Focs parses it into a map.
            response = restTemplate.postForEntity(url, httpEntity, String::class.java)
            logger.debug("RestTemplate Http call End")
        } catch (e: Exception) {
            logger.error("RestTemplate Http Call Failed")
            e.printStackTrace()
        }
        return response
    }
}
