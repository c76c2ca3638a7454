package core

import com.dratavia.abc.api.ApiClient

/**
 * The agreement pages linked from the login screens (user agreement, privacy policy, children's
 * privacy policy). They are served beside the backend, so they follow its base URL setting.
 */
object AgreementUrls {
    @JvmStatic
    val userAgreementUrl: String
        get() = ApiClient.baseUrl() + "onlinepages/course_assist/u/user_agreement.html"

    @JvmStatic
    val privacyPolicyUrl: String
        get() = ApiClient.baseUrl() + "onlinepages/course_assist/u/privacy.html"

    @JvmStatic
    val childPrivacyPolicyUrl: String
        get() = ApiClient.baseUrl() + "onlinepages/course_assist/u/kids_privacy.html"
}
