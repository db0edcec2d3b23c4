import com.fasterxml.jackson.core.type.TypeReference

// HTTPコール用の型参照
class FocsActiveHttpCallResponseResultClosure() : TypeReference<LinkedHashMap<String, Any>>()
