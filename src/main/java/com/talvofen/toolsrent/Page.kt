/*
 * Lists the app's screens, each tied to a string resource for its title and optionally one for a
 * subtitle.
 */
package com.talvofen.toolsrent

import androidx.annotation.StringRes

/**
 * The subtitle defaults to null, so only entries that pass a second resource get a subtitle.
 */
enum class Page(@StringRes val resName: Int, @StringRes val subtitle : Int? = null) {
    NOT_AUTHORIZED(R.string.page_auth),
    SETTINGS(R.string.page_settings),
    SUBSCRIPTIONS(R.string.page_subscription),
    STOCK(R.string.page_title_stock),
    REPORTS(R.string.page_title_reports),
    ORDERS(R.string.page_title_orders),
    CLIENTS(R.string.page_title_clients),
    GOOD_ADD(R.string.page_title_good_add),
    GOOD_EDITOR(R.string.page_title_good_editor),
    SERVICE_EDITOR(R.string.page_title_service_editor),
    GOOD_HISTORY(R.string.page_title_good_history),
    ADD_CLIENT(R.string.page_title_new_client),
    EDIT_CLIENT(R.string.page_title_edit_client),
    CLIENT_DETAILS(R.string.page_title_client_details),
    ADD_ORDER(R.string.page_title_new_order),
    ORDER_DETAILS(R.string.page_title_order_details),
    /**
     * This is the only entry with a subtitle, which pairs a generic order title with an editing
     * marker.
     */
    EDIT_ORDER(R.string.page_title_order, R.string.page_subtitle_editing),
}
