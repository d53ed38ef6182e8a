/*
 * Shows the sign-up landing screen: a single button that forwards clicks to the host activity, and
 * a main icon that pulses for as long as the view exists. The host must implement SignUpListener,
 * checked in onAttach. The pulse animation is started in onViewCreated and kept in iconAnimation
 * so onDestroyView can cancel it.
 */
package com.talvofen.toolsrent.fragments

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.talvofen.toolsrent.R

class SignUpFragment : BaseFragment() {

    interface SignUpListener {
        fun onSignUpClicked()
    }

    /**
     * Set only in onAttach, which throws unless the host implements the interface, so it is always
     * initialised before any view callback uses it.
     */
    private lateinit var listener: SignUpListener
    private var iconAnimation: ObjectAnimator? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SignUpListener) {
            listener = context
        } else {
            // Failing at attach time keeps the button click from reaching an uninitialised
            // lateinit listener.
            throw RuntimeException("$context must implement SignUpListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The icon animation never ends by itself, so it stops with the view it animates.
        iconAnimation?.cancel()
        super.onDestroyView()
    }

    companion object {
        val TAG: String = SignUpFragment::class.qualifiedName!!

        /**
         * The arguments hold an empty bundle under "extra_bundle", the same key layout other
         * fragments use, but with no entity id.
         */
        fun newInstance(): Fragment {
            Log.d(TAG, "newInstance")
            val fragment = SignUpFragment()
            val bundle = Bundle()
            val args = Bundle()
            args.putBundle("extra_bundle", bundle)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatButton>(R.id.do_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.onSignUpClicked()
            }

        })

        //Animate the main icon
        val scaleBiggerAnimation = ObjectAnimator.ofPropertyValuesHolder(
                requireView().findViewById<AppCompatImageView>(R.id.icon_main),
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f))

// Set 2 seconds duration and infinite reversing repeat
        scaleBiggerAnimation.duration = 2000
        // With INFINITE repeats in REVERSE mode, each 2-second pass runs up and then back down,
        // giving a pulse with a 4-second full cycle that only cancel() stops.
        scaleBiggerAnimation.repeatCount = ObjectAnimator.INFINITE
        scaleBiggerAnimation.repeatMode = ObjectAnimator.REVERSE
        scaleBiggerAnimation.start()
        // Kept so onDestroyView can cancel it; without this the animator would keep running on a
        // detached view.
        iconAnimation = scaleBiggerAnimation
    }
}
