/*
 * Jackson type token reading a fixedProperty block as an ordered map.
 */
import com.fasterxml.jackson.core.type.TypeReference

class FocsSetApplicationTemplateStructFixedPropertyClosure : TypeReference<LinkedHashMap<String, Any>>()
