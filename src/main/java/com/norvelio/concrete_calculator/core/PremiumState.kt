package com.norvelio.concrete_calculator.core

/**
 * Whether the "premium" entitlement is active; App keeps it current.
 */
object PremiumState {
    /**
     * Starts false on every process start and stays so until the listener in App sets it.
     */
    var isActive = false
}
