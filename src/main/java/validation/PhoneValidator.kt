package validation

import com.dratavia.module.login.bean.Country

/** Checks a phone number against the pattern of the selected country (its preg). */
object PhoneValidator {
    @JvmStatic
    fun isValid(country: Country, phone: String?): Boolean =
        !phone.isNullOrEmpty() && runCatching { Regex(country.preg).matches(phone) }.getOrDefault(false)
}
