package pages

/**
 * Marks the fragments of the login screen (module LoginActivity): the form shell, its steps and
 * the welcome banner. The activity counts them to tell whether a login form is on screen and
 * whether back pops a step.
 */
interface BaseLoginFragment
