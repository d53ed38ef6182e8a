/*
 * Network model of a rentable good, with its cost, daily sum, status and term unit; the status and
 * term unit come from the room entities.
 */
package com.talvofen.toolsrent.network.entities

import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.TermUnit

data class Good(
    var uid: String,
    val hash: Int,
    var vendorCode: String?,
    var serialNumber: String?,
    var name: String,
    var description: String,
    var goodStatus: GoodStatus,
    var cost: Double,
    var sumPerDay: Double,
    var creationDate: Long,
    var deleted: Boolean,
    var asService: Boolean,
    var termType: TermUnit){
    /**
     * These sit outside the constructor, so the data class's equals, hashCode, copy and toString
     * ignore both image URLs.
     */
    var imageURL: String? = null
    var imageThumbURL: String? = null
}
