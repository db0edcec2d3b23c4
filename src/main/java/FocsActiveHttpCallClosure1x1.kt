import com.fasterxml.jackson.core.type.TypeReference

// HTTPコール用の型参照
class FocsActiveHttpCallClosure1x1() : TypeReference<LinkedHashMap<String, Any>>()
