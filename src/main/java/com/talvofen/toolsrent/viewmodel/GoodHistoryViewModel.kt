/*
 * A ViewModel subclass with no fields or methods of its own.
 */
package com.talvofen.toolsrent.viewmodel

import androidx.lifecycle.ViewModel

class GoodHistoryViewModel : ViewModel()
