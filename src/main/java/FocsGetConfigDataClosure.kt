import com.fasterxml.jackson.core.type.TypeReference

// configデータ構造
class FocsGetConfigDataClosure() : TypeReference<LinkedHashMap<String, Any>>()
