/*
 * Lets Gson read and write a sealed hierarchy as JSON objects tagged with "_t", the subclass's
 * simple name. For the parent, reading resolves the tag to a nested subclass and delegates with
 * the parent's type arguments. For a direct nested subclass, writing serializes its fields and
 * then appends the tag.
 */
package utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

class TaggedUnionTypeAdapterFactory : TypeAdapterFactory {
    /**
     * True only for an abstract class with at least one nested class, where every nested class
     * directly extends it; Result with Fail and Success passes.
     */
    fun isSealed(klass: Class<*>): Boolean {

        val modifiers = klass.modifiers
        if (Modifier.isAbstract(modifiers)) {
            if (klass.declaredClasses.size == 0) {
                return false
            }
            return klass.declaredClasses.all {
                it.superclass == klass
            }
        }
        return false
    }


    override fun <T : Any> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T>? {
        val type = typeToken.type


        val isSealedClass = isSealed(typeToken.rawType)


        if (isSealedClass) {

            // Type arguments of the requested type, for example [Integer] for Result<Int>, or null
            // when the parent is requested raw.
            val typeArgs = if (type is ParameterizedType) {
                type.actualTypeArguments
            } else {
                null
            }


            return object : TypeAdapter<T>() {
                override fun write(writer: JsonWriter, instance: T) {
                    TODO("not implemented")
                }

                override fun read(reader: JsonReader): T {
                    // The whole object is read first, so the tag may come after the fields. A JSON
                    // null never gets here: nullSafe below reads it as null.
                    val asJsonObject = TypeAdapters.JSON_ELEMENT.read(reader) as JsonObject
                    if (!asJsonObject.has("_t")) {
                        throw JsonParseException("missing key '\\t' at ${reader.path}")
                    }
                    val tag = asJsonObject.get("_t").asString
                    // Subclasses are matched by simple name, so the first nested class with that
                    // name wins.
                    val subclass = typeToken.rawType.declaredClasses.firstOrNull {
                        it.simpleName == tag
                    }
                    if (subclass == null) {
                        throw JsonParseException("can't find sub class Named $tag at ${reader.path}")
                    }
                    val subtype = if (typeArgs == null) TypeToken.get(subclass) else TypeToken.getParameterized(subclass, *typeArgs)
                    // getDelegateAdapter skips this factory, so this factory's write-only subclass
                    // adapter is never returned here. For a plain class, Gson's field-by-field
                    // adapter reads the tree and ignores the extra "_t" field.
                    return gson.getDelegateAdapter(this@TaggedUnionTypeAdapterFactory, subtype).fromJsonTree(asJsonObject) as T
                }
            }.nullSafe()

        }

        val declaringClass = typeToken.rawType.declaringClass
        //是否是内部类（嵌套类）
        if (declaringClass != null && isSealed(declaringClass) && typeToken.rawType.superclass == declaringClass) {
            return object : TypeAdapter<T>() {
                override fun write(writer: JsonWriter, value: T) {

                    // The fields are written first and the tag is appended after them, so
                    // Success(1) becomes {"data":1,"_t":"Success"}.
                    val jsonElement = gson.getDelegateAdapter(this@TaggedUnionTypeAdapterFactory, typeToken).toJsonTree(value)
                    val asJsonObject = jsonElement.asJsonObject
                    asJsonObject.addProperty("_t", value::class.java.simpleName)
                    TypeAdapters.JSON_ELEMENT.write(writer, asJsonObject)
                }

                override fun read(reader: JsonReader?): T {
                    TODO("not implemented")
                }
            }
        }

        // Returning null lets Gson try its other factories for every other type.
        return null

    }
}
