package com.talvofen.toolsrent.room.entities

/**
 * Generated equals compares every constructor property, while the hashCode below covers only some
 * of them, so equal orders still get equal hashes.
 */
data class ROrder (
    /** uniq uid for cloud database **/
    var uid: String,
    /** short desc, instead of use room ID **/
    var orderNumber: String,
    /** order can get single client **/
    var clientId: String,
    /** order status **/
    var orderStatus: OrderStatus,
    /**
     * date in ms when rent was started
     */
    var rentStart: Long,
    // order description
    var description: String,
    // final sum of order after order finished and client paid
    var totalSum: Double,
    var creationDate: Long,
    // if true - order is permanently deleted
    var deleted: Boolean,
    // rating of client, ex 3 stars
    var rating: Int?,
    // date in ms when rent was ended
    var closeDate: Long?,
    // is same date for all goods in this order
    var theSameEndRent: Boolean,
    // amount of discount which we set per one order
    var clientsDiscount: Int,
    var discountType: Int
) : RBase(true) {

    // rentStart, creationDate and closeDate are not part of the hash
    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (orderNumber?.hashCode() ?: 0)
        result = 31 * result + (clientId?.hashCode() ?: 0)
        // Hashed by name, not by the enum's own hashCode, so the value stays the same across
        // process runs.
        result = 31 * result + (orderStatus?.name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        // Double hashing tells 0.0 and -0.0 apart.
        result = 31 * result + totalSum.hashCode()
        result = 31 * result + deleted.hashCode()
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + theSameEndRent.hashCode()
        result = 31 * result + clientsDiscount.hashCode()
        result = 31 * result + discountType.hashCode()
        return result
    }
}
