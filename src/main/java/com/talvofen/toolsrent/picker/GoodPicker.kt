/*
 * Lets a fragment pick a good for an order: onCreate shows GoodsFragment in pick mode, and tapping
 * a good returns its uid under EXTRA_PICKED_GOOD_ID with RESULT_OK. Before returning, the uid is
 * checked against OrderCache and then added to it. A good already in the order is refused with a
 * warning and the picker stays open. Back and Up end with RESULT_CANCELED.
 */
package com.talvofen.toolsrent.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.talvofen.toolsrent.R
import com.talvofen.toolsrent.cache.OrderCache
import com.talvofen.toolsrent.fragments.BaseFragment
import com.talvofen.toolsrent.fragments.GoodsFragment
import com.talvofen.toolsrent.room.entities.RGood
import es.dmoral.toasty.Toasty

class GoodPicker : AppCompatActivity(), GoodsFragment.Listener {

    companion object {
        const val PICK_GOOD_REQUEST_CODE = 2
        const val EXTRA_PICKED_GOOD_ID = "extra_picked_good_id"
        private val TAG = GoodPicker::class.qualifiedName!!
        fun getTAG() = TAG

        fun start(fragment: Fragment) {
            Log.d(TAG, "start")
            val intent = Intent(fragment.context, GoodPicker::class.java)
            // Request code 2 lets the caller fragment tell this result from the client picker's,
            // which uses 1.
            fragment.startActivityForResult(intent, PICK_GOOD_REQUEST_CODE)
        }
    }

    override fun manageNavBarVisibility(visible: Boolean) {
        //Do Nothing. No Navbar on this page
    }

    override fun onGoodDetails(item: RGood) {
        Log.d(TAG, "onGoodDetails picked good $item")
        // A repeated pick shows a warning toast and returns without setting a result or finishing,
        // so the user can choose another good.
        if (OrderCache.inOrder(item.uid)) {
            Log.d(TAG, "onGoodDetails good_already_in_order")
            Toasty.warning(this, R.string.good_already_in_order, Toast.LENGTH_SHORT, true).show()
            return
        }

        // Recorded in the shared cache before the result is sent, so any later pick of this uid is
        // refused by the check above.
        OrderCache.addInOrder(item.uid)
        val bundle = Bundle()
        bundle.putString(EXTRA_PICKED_GOOD_ID, item.uid)
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        Log.d(TAG, "onBackPressed")

        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * Up goes through onBackPressed so it also cancels; true marks the event handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        Log.d(TAG, "onSupportNavigateUp")
        onBackPressed()
        return true
    }

    override fun onAddNewGood() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tenant_picker)

        if (savedInstanceState == null) {
            val transaction = supportFragmentManager
                .beginTransaction()

            transaction.replace(
                R.id.container,
                GoodsFragment.newInstance(
                    BaseFragment.buildBundleForPickMode()
                )
            )
            transaction.commit()
        }

        supportActionBar?.setTitle(R.string.good_picker_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onGoodsDataChanged(item: RGood) {
        //Do nothing
    }

    override fun onRemoveItem(pos: Int) {
        //Do nothing
    }
}
