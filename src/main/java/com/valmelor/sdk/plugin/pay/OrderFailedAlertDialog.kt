/*
 * Shows an order-failure alert whose title and message come from the fragment's arguments.
 * newInstance packs the error code and message into a Bundle; onViewCreated reads them back, picks
 * the title by whether the code equals 1507, and wires the OK button to dismiss. onStart then
 * sizes the window. Callers build through newInstance, then call show with a FragmentManager.
 */
package com.valmelor.sdk.plugin.pay

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmelor.sdk.plugin.widget.LoadingButton
import com.valmelor.sdk.util.getDp

class OrderFailedAlertDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullscreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_order_failed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = view.findViewById<TextView>(R.id.abc_title)
        val tvMessage = view.findViewById<TextView>(R.id.message)
        // Without arguments the code falls back to 0, which gets the generic title, and the
        // message is null.
        val errorCode = arguments?.getInt(KEY_ERROR_CODE) ?: 0
        val message = arguments?.getString(KEY_MESSAGE)
        tvTitle.text = if (errorCode == 1507)
            "防沉迷系统提示" else "提示"
        tvMessage.text = message
        view.findViewById<LoadingButton>(R.id.abc_ok).apply {
            setLabel("确定")
            setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // Sized here because the dialog's window exists by onStart: 300 dp wide, with height
        // following the content.
        dialog.window?.setLayout(getDp(300), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.CENTER)
    }

    fun show(fm: FragmentManager) {
        super.show(fm, TAG)
    }

    companion object {
        private const val KEY_ERROR_CODE = "ERROR_CODE"
        private const val KEY_MESSAGE = "MESSAGE"
        private const val TAG = "OrderFailedAlertDialog"

        /**
         * Values travel in arguments rather than fields, so they are restored when the fragment is
         * recreated.
         */
        fun newInstance(errorCode: Int, message: String) = OrderFailedAlertDialog().apply {
            arguments = Bundle().apply {
                putInt(KEY_ERROR_CODE, errorCode)
                putString(KEY_MESSAGE, message)
            }
        }
    }

}
