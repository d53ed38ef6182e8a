/*
 * A single shared set of good ids for the whole process, which records whether each good is in the
 * current order; adding a duplicate returns false.
 */
package com.talvofen.toolsrent.cache

class OrderCache {
    companion object {
        private val cacheSet : MutableSet<String> = mutableSetOf()

        fun remove(goodId: String): Boolean = cacheSet.remove(goodId)

        fun addInOrder(goodId: String):Boolean = cacheSet.add(goodId)

        fun clearCache() {
            cacheSet.clear()
        }

        fun inOrder(goodId: String): Boolean = cacheSet.contains(goodId)
    }
}
