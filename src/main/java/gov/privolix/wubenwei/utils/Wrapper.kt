package gov.privolix.wubenwei.utils

import kotlin.reflect.KProperty

/**
 * thisRef and property are ignored, so properties sharing one instance share the value.
 */
class Wrapper<T>(private var wrapper: T) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return wrapper
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        wrapper = value
    }

}
