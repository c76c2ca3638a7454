package common

import resource.MajorResourceHolder

/** The login-state event (0 when the session was lost). */
fun loginStateEvent() = MajorResourceHolder.loginState()
