/*
 * Maps a Room good entity to the network good model and turns local file URIs into File objects;
 * both functions log what they produce.
 */
package com.talvofen.toolsrent.converters

import android.util.Log
import com.talvofen.toolsrent.network.entities.Good
import com.talvofen.toolsrent.room.entities.RGood
import java.io.File
import java.net.URI

object EntitiesConverter {
    val TAG: String = EntitiesConverter::class.qualifiedName!!

    /**
     * Returns null for null input; otherwise it copies the fields one by one and passes the
     * entity's own hashCode() as the second constructor argument.
     */
    fun convertToGood(rgood: RGood?): Good? {
        Log.d(TAG, "RGood hash is ${rgood?.hashCode() ?: 0}")
        return if (rgood == null) null else Good(
            rgood.uid, rgood.hashCode(), rgood.vendorCode,
            rgood.serialNumber, rgood.name, rgood.description,
            rgood.goodStatus, rgood.cost, rgood.sumPerDay,
            rgood.creationDate, rgood.deleted, rgood.asService, rgood.termUnitType
        )
    }


    fun createImageFile(imageUri: String): File? {
        val imageFile: File?
        if (imageUri.startsWith("file:///")) {
            imageFile = File(URI.create(imageUri))
            Log.d(TAG, "createImageFile file $imageFile")
        } else {
            imageFile = null
            Log.d(TAG, "createImageFile return NULL because URL is URL $imageUri")
        }

        return imageFile
    }
}
