/*
 * Bottom popup for entering a six-digit code on its own keypad while a countdown runs. showVerify
 * masks the phone number, clears the code, shows the popup and starts the timer. Each keypad press
 * edits inputString, and its observer redraws the digit boxes. Dismissing clears the time label
 * and disposes the timer subscription.
 */
package app.auth.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galbevo.auth.R
import com.galbevo.commonbusiness.widget.KeyBoardPwdView
import app.popup.KeyboardClickListener
import app.util.CountdownTimer
import app.util.FormatUtils
import io.reactivex.disposables.Disposable
import kotlin.properties.Delegates
import razerdp.basepopup.BasePopupWindow

class VerifyCodePopup(context: Context) : BasePopupWindow(context) {
    private val keyBoard: KeyBoardPwdView = findViewById(R.id.keyBoard)
    private val closeIcon: ImageView = findViewById(R.id.ivClose)
    private val sureButton: TextView = findViewById(R.id.tvSure)
    private val phoneText: TextView = findViewById(R.id.tvPhoneNum)
    private val pwdLayout: LinearLayout = findViewById(R.id.llPwd)
    val timeText: TextView = findViewById(R.id.tvTime)

    /**
     * Each showVerify replaces this callback. The confirm button passes inputString to it whatever
     * its length and does not close the popup.
     */
    var callback: ((String) -> Unit)? = null
    private var timerDisposable: Disposable? = null

    // Every change of the typed code is mirrored into the digit boxes
    var inputString: String by Delegates.observable("") { _, _, newValue ->
        updateCode(newValue)
    }

    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        bindListeners()
    }

    fun showVerify(phone: String, t: ((String) -> Unit)?) {
        phoneText.text = FormatUtils.maskPhone(phone)
        // Assigning through the observable also blanks the boxes left over from an earlier code.
        inputString = ""
        callback = t
        showPopupWindow()
        startCountdown()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.auth_popup_message_verify)
    }

    override fun onDismiss() {
        super.onDismiss()
        timeText.text = ""
        // Disposing here stops the ticks from updating the label once the popup is closed.
        timerDisposable?.dispose()
    }

    private fun updateCode(value: String) {
        val length = value.length
        // Six boxes, one per digit; onKeyClick stops the code at six digits.
        for (i in 0..5) {
            // pwdLayout needs at least six children, each a ViewGroup whose first child is a
            // TextView; otherwise these casts fail.
            val container = pwdLayout.getChildAt(i) as ViewGroup
            val item = container.getChildAt(0) as TextView
            if (length > i) {
                item.text = value[i].toString()
            } else {
                item.text = null
            }
        }
    }

    private fun bindListeners() {
        closeIcon.setOnClickListener {
            dismiss()
        }
        sureButton.setOnClickListener {
            callback?.invoke(inputString)
        }
        keyBoard.setKeyBoardClickListener(object : KeyboardClickListener {
            override fun onKeyClick(keyCode: Int) {
                // -1 is the delete key
                if (keyCode != -1) {
                    // The Int key code is appended as its decimal text, so "12" followed by key 3
                    // becomes "123".
                    if (inputString.length < 6) inputString += keyCode
                } else if (inputString.isNotEmpty()) {
                    // A delete on an empty code is ignored.
                    inputString = inputString.dropLast(1)
                }
            }
        })
    }

    private fun startCountdown() {
        CountdownTimer.startInterval(1000, object : CountdownTimer.TimerCallback {
            override fun onTick(remainingTime: Long) {
                if (timeText != null) {
                    // With remainingTime 15, the label reads "(45)".
                    timeText.text = "(${60 - remainingTime})"
                }
                // Close the popup once 60 ticks have passed
                if (remainingTime == 60L && timerDisposable != null) {
                    // The guard on timerDisposable skips closing until onSubscribe has stored the
                    // subscription.
                    timeText.setText("")
                    dismiss()
                    timerDisposable?.dispose()
                }
            }

            override fun onSubscribe(disposable: Disposable) {
                // The stored subscription lets onDismiss, or the tick that reaches 60, stop the
                // timer.
                timerDisposable = disposable
            }
        })
    }
}
