/*
 * Parses a tagged JSON string into a Result<Int> through the tag-reading factory, prints it, then
 * serializes it back to JSON.
 */
package utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object GsonTest {
    @JvmStatic
    fun main(args: Array<String>) {
        val jsonString = """
            {"_t":"Fail","error":"time out"}
        """.trimIndent()


        val jsonString2 = """
            {"_t":"Success","data":1}
        """.trimIndent()


        val gson: Gson = GsonBuilder()
                .registerTypeAdapterFactory(TaggedUnionTypeAdapterFactory())
                .create()

        // The anonymous subclass keeps the Int argument, so the factory receives a
        // ParameterizedType and reads the payload as Success<Integer>.
        val r = object : TypeToken<Result<Int>>() {}
        val result: Result<Int> = gson.fromJson(jsonString2, r.type)


        print(result)

        // toJson uses the runtime class Success, so the subclass writer adds the "_t" tag.
        val s = gson.toJson(result)
        print(s)
    }
}
