/*
 * Builds a Report snapshot from separate DAO queries made through DbHelper, one after another on
 * the calling thread. Some figures are current totals: orders per status, goods per status,
 * services and clients. The others are counts and revenue limited to startDate..endDate. Call it
 * off the main thread, because the Room builder in DbHelper does not allow main-thread queries and
 * Room throws when such a query runs there.
 */
package com.talvofen.toolsrent.reports

import android.content.Context
import android.util.Log

import com.talvofen.toolsrent.room.DbHelper
import com.talvofen.toolsrent.room.entities.GoodStatus
import com.talvofen.toolsrent.room.entities.OrderStatus

object ReportGenerator {
    val TAG = "ReportGenerator"

    fun generateReport(context: Context, startDate: Long, endDate: Long): Report {
        Log.d(TAG, "generateReport startDate $startDate endDate $endDate")

        //Company data
        val companyConfig = DbHelper.getCompanySettingsDao(context).getCompanyConfig()
        // When no company settings row exists, an empty currency unit is used, so the report's
        // currency unit is never null.
        val currencyUnit = companyConfig?.currencyUnit ?: ""

        //for orders status
        val ordersOpened = DbHelper.getOrdersDao(context)
            .getCountForOrderStatus(OrderStatus.OPENED)

        val ordersClosed = DbHelper.getOrdersDao(context)
            .getCountForOrderStatus(OrderStatus.CLOSED)
        val ordersArchived = DbHelper.getOrdersDao(context)
            .getCountForOrderStatus(OrderStatus.ARCHIVED)


        val goodsAll = DbHelper.getGoodsDao(context).getAllCountNotDeleted()
        val goodsInStock = DbHelper.getGoodsDao(context)
            .getCountForGoodStatus(GoodStatus.IN_STOCK)
        val goodsInWork = DbHelper.getGoodsDao(context)
            .getCountForGoodStatus(GoodStatus.IN_WORK)
        val goodsInRepair = DbHelper.getGoodsDao(context)
            .getCountForGoodStatus(GoodStatus.IN_REPAIR)
        val goodsServices = DbHelper.getGoodsDao(context)
            .getCountOfServices()
        val clients = DbHelper.getClientDao(context).getAllClientsCount()

        val ordersCreated = DbHelper.getOrdersDao(context)
            .getCountForCreatedOrderForPeriodAll(startDate, endDate)
        val ordersClosedForPeriod = DbHelper.getOrdersDao(context)
            .getCountForClosedOrderForPeriodAll(startDate, endDate)
        // A single query returns both revenue figures as a SumAndCount, and they are split into
        // total and average below.
        val revenue =  DbHelper.getOrdersDao(context)
            .getRevenueForOrderForPeriodAll(startDate, endDate)
        val revenueTotal = revenue.total
        val revenueAverage = revenue.average
        val goodsCreated = DbHelper.getGoodsDao(context)
            .getCountCreatedForPeriod(startDate, endDate)

        // The boolean argument splits goods created in the period into goodsTools (false) and
        // goodsServicesForPeriod (true).
        val goodsTools = DbHelper.getGoodsDao(context)
            .getCountCreatedForPeriodForType(startDate, endDate, false)

        val goodsServicesForPeriod = DbHelper.getGoodsDao(context)
            .getCountCreatedForPeriodForType(startDate, endDate, true)

        val clientsCreated = DbHelper.getClientDao(context)
            .getCountCreatedForPeriod(startDate, endDate)

        // Arguments are passed by position, so their order must match the Report constructor.
        // Swapping two of the many Int or Float counts would still compile.
        return Report(
            ordersOpened,
            ordersClosed,
            ordersArchived,
            goodsAll,
            goodsInStock,
            goodsInWork,
            goodsInRepair,
            goodsServices,
            clients,
            ordersCreated,
            ordersClosedForPeriod,
            revenueTotal,
            revenueAverage,
            goodsCreated,
            goodsTools,
            goodsServicesForPeriod,
            clientsCreated,
            currencyUnit,
            startDate,
            endDate
        )
    }
}
