/*
 * A dialog that shows an order number and a seek bar preset to the user's current rating, then
 * reports the chosen rating or a cancel to its parent fragment. newInstance puts the order number
 * and rating into the fragment arguments. onCreate reads them back and takes the parent fragment
 * as the Listener only if it implements the interface. onViewCreated fills in the views and wires
 * the seek bar label and both buttons. onResume widens the window to full width. Either button
 * dismisses the dialog, whether or not a listener is present.
 */
package com.talvofen.toolsrent.fragments.dialogs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.talvofen.toolsrent.R
import java.text.MessageFormat

class CloseOrderPopUp: DialogFragment() {
    interface Listener {
        fun onCloseConfirmed(userRating: Int)
        fun onCloseOrderCanceled()
    }

    companion object {
        val TAG = CloseOrderPopUp::class.qualifiedName!!
        /**
         * Values go through the arguments Bundle rather than constructor parameters so that the
         * fragment framework can restore them when it recreates the dialog.
         */
        fun newInstance(orderNum: String, currentUserRating: Int) : CloseOrderPopUp {
            val fragment = CloseOrderPopUp()
            val bundle = Bundle()
            bundle.putString(EXTRA_ORDER_NUM, orderNum)
            bundle.putInt(EXTRA_USER_RATING, currentUserRating)
            fragment.arguments = bundle
            return fragment
        }
        const val EXTRA_USER_RATING = "extra_user_rating"
        const val EXTRA_ORDER_NUM = "extra_order_num"
    }

    private var listener: Listener? = null
    private var currentUserRatingInt : Int = 0
    private var orderNum = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        // If the dialog is shown from an activity, or from a parent that does not implement
        // Listener, listener stays null and both buttons only dismiss the dialog.
        if (parentFragment is Listener) {
            listener = parentFragment as Listener
        }
        // getInt defaults to 0, but the !! still throws if the fragment was created without
        // arguments, that is, not through newInstance.
        currentUserRatingInt = arguments?.getInt(EXTRA_USER_RATING, 0)!!
        orderNum = arguments?.getString(EXTRA_ORDER_NUM, "")!!
        Log.d(TAG, "onCreate currentUserRatingInt $currentUserRatingInt")
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_close_order_popup, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "onViewCreated")

        // The progress is set before the change listener is attached, so onProgressChanged does
        // not fire for this value; that is why the label is filled in explicitly on the next
        // statement.
        requireView().findViewById<SeekBar>(R.id.userRatingSeek).apply {
            progress = currentUserRatingInt
        }
        requireView().findViewById<AppCompatTextView>(R.id.currentUserRatingIs).apply {
            text = MessageFormat.format(getString(R.string.current_users_rating_is), currentUserRatingInt)
        }
        requireView().findViewById<SeekBar>(R.id.userRatingSeek).setOnSeekBarChangeListener(object:
            SeekBar.OnSeekBarChangeListener {
            // The label follows every change, including programmatic ones, because fromUser is not
            // checked.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Log.d(TAG, "progress $progress")
                requireView().findViewById<AppCompatTextView>(R.id.currentUserRatingIs).apply {
                    text = MessageFormat.format(getString(R.string.current_users_rating_is), progress)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }

        })
        requireView().findViewById<AppCompatTextView>(R.id.orderNumberValue).apply {
            text = orderNum
        }

        requireView().findViewById<AppCompatButton>(R.id.closeOrderFinalBt).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                Log.d(TAG, "closeOrderFinalBt clicked")
                listener?.let {
                    // The rating is read from the seek bar at click time, so dragging from 3 to 5
                    // and then confirming reports 5, not the stored 3.
                    val seekBar = requireView().findViewById<SeekBar>(R.id.userRatingSeek)
                    it.onCloseConfirmed(seekBar.progress)
                }
                dialog?.dismiss()
            }

        })

        requireView().findViewById<AppCompatButton>(R.id.cancelBt).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                Log.d(TAG, "cancelBt clicked")
                listener?.let {
                    it.onCloseOrderCanceled()
                }
                dialog?.dismiss()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // The window attributes are changed in onResume because the dialog window exists by then;
        // the !! assumes the dialog is showing. MATCH_PARENT width stretches the dialog across the
        // screen.
        val params: WindowManager.LayoutParams = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params
    }

}
