/*
 * Small conversion helpers: Int and Double to BigDecimal, a string map to JSONObject, a reified
 * class-equality check and a reified Gson parse.
 */
package com.renbezo.easyentry

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

import org.json.JSONObject

inline fun Int.asBigDecimal(): BigDecimal {
    return BigDecimal.valueOf(this.toLong())
}

fun Double.asBigDecimal(): BigDecimal {
    // Uses the double's exact binary value, so 0.1 gives a long expansion, not 0.1.
    return BigDecimal(this)
}

fun Map<String, String>.toJson(): JSONObject {
    return JSONObject(this as Map<*, *>)
}

inline fun <reified T> checkType(type: Class<*>): Boolean{
    return T::class.java == type
}

inline fun <reified T> Gson.fromJson(json: String) = this.fromJson<T>(json, object: TypeToken<T>() {}.type)
