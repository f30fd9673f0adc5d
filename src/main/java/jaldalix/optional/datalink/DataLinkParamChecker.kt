/*
 * Validates method arguments, turning each failed check into a ParameterErrorException whose
 * message names the method and field.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException

import org.json.JSONException
import org.json.JSONObject

object DataLinkParamChecker {
    fun checkNotBlank(method: String, field: String, value: String) {
        // isBlank also rejects strings made only of whitespace, such as "  ", not just the empty
        // string.
        if (value.isBlank()) {
            throw ParameterErrorException("parameter $field of method $method must not be blank!")
        }
    }

    fun parseJsonObject(method: String, field: String, value: String): JSONObject {
        return try {
            JSONObject(value)
        } catch (e: JSONException) {
            // The JSONException is passed on as the cause, so the parser's own error message stays
            // available.
            throw ParameterErrorException("parameter $field of method $method can not to JSONObject", e)
        }
    }

    /**
     * The bound is inclusive: value 5 with min 5 passes, while 4 throws.
     */
    fun checkGreaterOrEqual(method: String, field: String, value: Long, min: Long) {
        if (value < min) {
            throw ParameterErrorException("parameter $field of method $method must be greater than or equal to $min, now is $value")
        }
    }
}
