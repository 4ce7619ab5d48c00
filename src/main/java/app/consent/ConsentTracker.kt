package app.consent

/** Follows the user's consent. */
interface ConsentTracker
