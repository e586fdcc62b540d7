/*
 * Builds view models from a fixed list of Initializer entries. b picks the last one whose class
 * equals the requested class exactly and throws IllegalArgumentException when none matches or its
 * result is null, while a defers to the inherited default.
 */
package lifecycle

import androidx.lifecycle.C_2
import androidx.lifecycle.D_2

class ViewModelFactory(vararg initializers: Initializer): D_2.b_2 {
    override fun <T : C_2> a(modelClass: Class<T>): T {
        return super.a(modelClass)
    }


    override fun <T : C_2> b(modelClass: Class<T>, extras: CreationExtras): T {
        // The last matching initializer wins
        var viewModel: T? = null
        // Every matching initializer is invoked in order, so two entries for one class both run
        // and only the second result is kept.
        for (factory in factories) {
            if (factory.clazz == modelClass) {
                viewModel = factory.initializer(extras) as? T
            }
        }

        return viewModel ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }

    private val factories = initializers
}
