package appstate

import settings.AppSettings

/** Whether the user has agreed to the privacy policy. */
fun isAgreed() = AppSettings.isPrivacyAgreed()

/** Whether the app runs in its tablet layout. */
fun isTablet() = AppSettings.isTablet()
