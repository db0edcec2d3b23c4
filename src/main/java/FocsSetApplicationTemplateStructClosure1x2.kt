import com.fasterxml.jackson.core.type.TypeReference

//  templateStruct
class FocsSetApplicationTemplateStructClosure1x2 : TypeReference<LinkedHashMap<String, Any>>()
