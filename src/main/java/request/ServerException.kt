package request

/**
 * The backend answered with a code other than success; the message is the server's msg. The
 * screens throw it from inside launch/launchRequest, whose error callback receives it.
 */
class ServerException(message: String) : RuntimeException(message)

/** The same exception under the name part of the callers use. */
typealias ApiException = ServerException
