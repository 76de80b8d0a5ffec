package s1

/**
 * Whether the "premium" entitlement is active; App keeps it current.
 */
object PremiumState {
    var isActive = false
}
