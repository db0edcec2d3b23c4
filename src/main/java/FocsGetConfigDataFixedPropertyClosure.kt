import com.fasterxml.jackson.core.type.TypeReference

//fixedPropertyデータ構造
class FocsGetConfigDataFixedPropertyClosure() : TypeReference<LinkedHashMap<String, Any>>()
