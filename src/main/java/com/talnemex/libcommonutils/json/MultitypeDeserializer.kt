/*
 * Reads the type name from one field of a json object, deserializes the whole object as the class
 * registered for that name, and maps the result to T. build makes an instance and runs the
 * registrations on it.
 */
package com.talnemex.libcommonutils.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Gson deserializer of a base type [T] whose json names its concrete class in [field]. An unknown
 * or missing type name reads as null.
 */
class MultitypeDeserializer<T> private constructor(private val field: String) : JsonDeserializer<T> {
    private val types = mutableMapOf<String, Pair<Class<*>, (Any) -> T>>()

    @Suppress("UNCHECKED_CAST")
    fun <R : Any> registerInternal(typename: String, clazz: Class<R>, mapper: (R) -> T) {
        // Registering a name again replaces its class and mapper.
        types[typename] = clazz to { value: Any -> mapper(value as R) }
    }

    @Suppress("UNCHECKED_CAST")
    fun registerInternal(typename: String, clazz: Class<out T>) {
        types[typename] = clazz to { value: Any -> value as T }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): T? {
        // A missing or non-primitive field gives no name, so the result is null. Json that is not
        // an object makes asJsonObject throw.
        val typename = json.asJsonObject.get(field)?.takeIf { it.isJsonPrimitive }?.asString
        val (clazz, mapper) = types[typename] ?: return null
        return context.deserialize<Any>(json, clazz)?.let(mapper)
    }

    companion object {
        fun <T> build(field: String, init: MultitypeDeserializer<T>.() -> Unit): MultitypeDeserializer<T> =
                MultitypeDeserializer<T>(field).apply(init)
    }
}
