import com.fasterxml.jackson.core.type.TypeReference

// configデータ構造
class FocsGetConfigDataApplicationFormDataClosure() : TypeReference<LinkedHashMap<String, Any>>()
