package common

import u8.MajorResourceHolder

/** The login-state event (0 when the session was lost). */
fun loginStateEvent() = MajorResourceHolder.loginState()
