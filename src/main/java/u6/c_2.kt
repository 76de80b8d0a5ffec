/*
 * Builds a continuation that has not started yet for a suspending lambda with a receiver, and
 * turns a continuation into its intercepted form. A compiled coroutine body is given its own
 * create. Any other lambda is wrapped in a two-state continuation: the first resume calls the
 * lambda, and the second passes its result through. Resuming the returned continuation with Unit
 * starts the body, and resuming it again after completion throws.
 */
@file:JvmName("c_2")
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package u6

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

fun <R, T> (suspend R.() -> T).a(receiver: R, completion: Continuation<T>): Continuation<Unit> {
    // The probe hook may wrap completion, and the wrapped value is the one used on every path
    // below.
    val probeCompletion = probeCoroutineCreated(completion)
    if (this is BaseContinuationImpl) {
        return create(receiver, probeCompletion)
    }
    val context = probeCompletion.context
    // Without a context there is nothing to intercept, so a restricted continuation suffices
    val continuation: Continuation<Any?> = if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        // A failure passed to the starting resume is rethrown here, before the
                        // lambda is ever called.
                        result.getOrThrow()
                        (this@a as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                    }
                    1 -> {
                        label = 2
                        // Reached only when the lambda suspended and was later resumed, and the
                        // value it was resumed with becomes the coroutine's result.
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    } else {
        object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? =
                when (label) {
                    0 -> {
                        label = 1
                        result.getOrThrow()
                        (this@a as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                    }
                    1 -> {
                        label = 2
                        result.getOrThrow()
                    }
                    else -> error("This coroutine had already completed")
                }
        }
    }
    return continuation as Continuation<Unit>
}

/**
 * Only a ContinuationImpl is handed to its context's interceptor, and any other continuation comes
 * back unchanged.
 */
fun <T> Continuation<T>.b(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>
