/*
 * Checks method parameters and throws ParameterErrorException naming the method and field when one
 * fails; the checks share no state.
 */
package jaldalix.optional.datalink

import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException

import org.json.JSONException
import org.json.JSONObject

object ParamValidator {

    fun requireNotBlank(method: String, field: String, value: String) {
        // Empty and whitespace-only strings both fail, so "  " throws.
        if (value.isBlank()) {
            throw ParameterErrorException(
                "parameter $field of method $method must not be blank!",
            )
        }
    }

    fun toJsonObject(method: String, field: String, value: String): JSONObject {
        try {
            return JSONObject(value)
        } catch (e: JSONException) {
            // Any JSON parse failure is rethrown with the JSONException kept as its cause.
            throw ParameterErrorException(
                "parameter $field of method $method can not to JSONObject",
                e,
            )
        }
    }

    /**
     * 校验数值字段不小于最小值。
     */
    fun requireAtLeast(method: String, field: String, value: Long, min: Long) {
        // The bound is inclusive: value 1 with min 1 passes, value 0 throws.
        if (value < min) {
            throw ParameterErrorException(
                "parameter $field of method $method must be greater than or " +
                    "equal to $min, now is $value",
            )
        }
    }
}
