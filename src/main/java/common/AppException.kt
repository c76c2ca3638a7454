package common

/** An error of the app's own code (wrong use, missing route ...), with its message for the user. */
class AppException(message: String?) : RuntimeException(message)
