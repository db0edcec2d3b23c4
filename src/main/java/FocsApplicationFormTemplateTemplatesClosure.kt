/*
 * Jackson type token for template sections, each a field map of any values.
 */
import com.fasterxml.jackson.core.type.TypeReference

class FocsApplicationFormTemplateTemplatesClosure() : TypeReference<LinkedHashMap<String, LinkedHashMap<String, Any>>>()
