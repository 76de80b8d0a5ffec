package util

/**
 * Base for a companion object that holds one instance, made from the first argument it is given.
 */
open class SingletonHolder<T, A>(private val creator: (A) -> T) {

    @Volatile
    private var instance: T? = null

    /**
     * Later calls return the first instance and ignore their argument.
     */
    fun getInstance(arg: A): T =
        instance ?: synchronized(this) {
            instance ?: creator(arg).also { instance = it }
        }
}
