package exception

/** A BasicStarView used without its star drawable. */
class BasicStarException(message: String?) : IllegalArgumentException(message)
