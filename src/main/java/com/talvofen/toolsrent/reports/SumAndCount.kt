/*
 * Holds an average and a total of float values.
 */
package com.talvofen.toolsrent.reports

data class SumAndCount(val average: Float, val total: Float)
