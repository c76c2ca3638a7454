package com.dratavia.module.basic.route

/**
 * A generated route table (com.dratavia.annotation.utils.ClazzUtil*): addClass() registers its
 * classes with DrataviaRoute. Found by scanner.ClassFinder; needs a public no-arg constructor.
 */
interface IRoute {
    fun addClass()
}
