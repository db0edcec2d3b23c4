/*
 * Jackson type token reading the rules fixedProperty block as an ordered map.
 */
import com.fasterxml.jackson.core.type.TypeReference

class FocsSetRulesTemplateStructFixedPropertyClosure : TypeReference<LinkedHashMap<String, Any>>()
