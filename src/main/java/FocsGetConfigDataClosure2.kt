import com.fasterxml.jackson.core.type.TypeReference

// configデータ構造
class FocsGetConfigDataClosure2() : TypeReference<ArrayList<ArrayList<String>>>()
