/*
 * A delegate that keeps a value, so a property declared with "by" reads and writes it.
 */
package gov.privolix.wubenwei.utils

import kotlin.reflect.KProperty

class Wrapper<T>(private var value: T) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

}
