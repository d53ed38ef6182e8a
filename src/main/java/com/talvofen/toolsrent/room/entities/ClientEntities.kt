/*
 * Holds the default term count, 1, which GoodInOrder uses for rentDaysCount.
 */
package com.talvofen.toolsrent.room.entities

const val DEFAULT_TERM_AMOUNT = 1
