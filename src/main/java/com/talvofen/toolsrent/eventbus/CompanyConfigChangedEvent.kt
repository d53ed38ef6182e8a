/*
 * Event carrying the updated company config entity to bus subscribers.
 */
package com.talvofen.toolsrent.eventbus

import com.talvofen.toolsrent.room.entities.RCompanyConfig

data class CompanyConfigChangedEvent(val config: RCompanyConfig)
