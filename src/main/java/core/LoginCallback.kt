package core

/** Told by the login screen how it ended: logged in or not, and whether the account is new. */
fun interface LoginCallback {
    fun onResult(success: Boolean, isNewUser: Boolean)
}
