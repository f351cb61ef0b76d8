package com.talnemex.mvp.di

/**
 * The objects a view scope hands out, each to the constructor parameters of its type.
 */
class Module(vararg val instances: Any)

/**
 * Plain constructor injection: a view is made through its one public constructor, each parameter
 * filled with the module's first instance of that parameter's type.
 */
object Di {
    fun <T> createInViewScope(type: Class<T>, module: Module): T {
        val constructor = type.constructors.single()
        val args = constructor.parameterTypes.map { param ->
            module.instances.firstOrNull { param.isInstance(it) }
                ?: throw IllegalArgumentException("${type.name}: nothing in the view scope is a ${param.name}")
        }
        return type.cast(constructor.newInstance(*args.toTypedArray()))
    }
}
