/*
 * Collects class and initializer pairs in the order they are added. build copies them into a new
 * ViewModelFactory, so later additions do not change factories that are already built, and for a
 * repeated class the last one added wins.
 */
package lifecycle

import androidx.lifecycle.D_2
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    fun <T : Any> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> Any?) {
        this.initializers.add(Initializer(clazz.java, initializer))
    }

    fun build(): D_2.b_2 {
        return ViewModelFactory(*this.initializers.toTypedArray())
    }

    private val initializers = mutableListOf<Initializer>()
}
