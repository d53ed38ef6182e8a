/*
 * Lets fragments ask their host to show or hide the navigation bar.
 */
package com.talvofen.toolsrent.fragments

interface IFindable {
    fun manageNavBarVisibility(visible: Boolean)
}
