/*
 * Jackson type token for a list of row maps from the reformatted rule table.
 */
import com.fasterxml.jackson.core.type.TypeReference

class FocsSetRulesTemplateStructTableDataClosure : TypeReference<ArrayList<LinkedHashMap<String, Any>>>()
