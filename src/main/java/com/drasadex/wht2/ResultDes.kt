/*
 * Converts a tagged JSON object into a Result<T> by reading its "_t" string and passing the whole
 * object back to Gson's context as either Result.Success<T> or Result.Fail<T>; any other tag value
 * throws.
 */
package com.drasadex.wht2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

// Picks the concrete Result subtype from the "_t" tag in the JSON object
class ResultDes<T> : JsonDeserializer<Result<T>>{
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Result<T> {
        // A missing "_t" member or a non-object input fails here with an exception before any
        // branch is chosen.
        return when (json.asJsonObject["_t"].asString) {
            "Success" -> {
                // The anonymous TypeToken subclass keeps the parameterized type at runtime, so the
                // context is asked for the exact subtype instead of the raw class.
                val type = object : TypeToken<Result.Success<T>>(){}.type
                context.deserialize<Result.Success<T>>(json, type)
            }
            "Fail" -> {
                val type = object : TypeToken<Result.Fail<T>>(){}.type
                context.deserialize<Result.Fail<T>>(json, type)
            }
            else -> throw Exception("invalid _t")
        }
    }
}
