/*
 * Jackson type token for named sections, each holding a map of string values.
 */
import com.fasterxml.jackson.core.type.TypeReference

class FocsApplicationFormTemplateFixedPropertiesClosure() : TypeReference<LinkedHashMap<String, LinkedHashMap<String, String>>>()
