package config

/** Build flags. IS_APPLICATION: a module built as its own application (module debug builds); false in the app. */
object AppFlags {
    @JvmField var IS_APPLICATION = false
}
