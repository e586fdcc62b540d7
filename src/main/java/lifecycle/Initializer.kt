/*
 * Pairs a class with a function that builds an instance of it from CreationExtras.
 */
package lifecycle

class Initializer(val clazz: Class<*>, val initializer: (CreationExtras) -> Any?) {
}
