/*
 * Builds the rating card and runs its two-step question flow on one pair of buttons. After
 * inflating the layout, both buttons first answer whether the user enjoys the app. Each answer
 * restyles the card and swaps in new listeners, either for the feedback step or the rating step.
 * Choices are logged to Firebase Analytics and persisted through the shared AppRater singleton.
 * The host learns of each outcome only through the callbacks given to setCallbacks.
 */
package rater

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.norvelio.concrete_calculator.R
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics

class RaterView : LinearLayout {

    companion object

    private lateinit var btnPositive: MaterialButton
    private lateinit var btnNegative: MaterialButton
    private lateinit var tvTitle: TextView
    private lateinit var ivImageTitle: AppCompatImageView

    /**
     * Singleton state shared with the rest of the app; its flags decide the button labels here and
     * whether the card is shown again.
     */
    private lateinit var rateManager: AppRater

    /**
     * These stay null until setCallbacks runs, and the safe-call invocations below then do
     * nothing.
     */
    private var sendToRateCallback: (() -> Unit)? = null
    private var sendFeedbackCallback: (() -> Unit)? = null
    private var removeRaterCardCallback: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    private fun initViews() {
        // Inflating into this view must come before the findViewById calls, which search the
        // attached children.
        LayoutInflater.from(context).inflate(R.layout.view_rater, this)

        rateManager = AppRater.getInstance(context)

        btnPositive = findViewById(R.id.btnPositive)
        btnNegative = findViewById(R.id.btnNegative)
        tvTitle = findViewById(R.id.tvTitle)
        ivImageTitle = findViewById(R.id.ivImageTitle)

        // These listeners only cover the first question; the answer handlers replace them for the
        // next step.
        setPositiveClickListener()
        setNegativeClickListener()
    }

    private fun resetButtonIcons() {
        btnPositive.icon = null
        btnNegative.icon = null
    }

    /**
     * Do you like the App?
     */
    private fun setNegativeClickListener() {
        btnNegative.setOnClickListener { view: View ->
            onEnjoyNoClicked(view)
        }
    }

    /**
     * Marks the app as rated right away, so shouldShowRater returns false from then on, whichever
     * feedback button is pressed next.
     */
    private fun onEnjoyNoClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        FirebaseAnalytics.getInstance(context).logEvent("rater_enjoy_no", null)

        stylePositiveButton()
        setTitleTextSize()
        resetButtonIcons()
        tvTitle.text = context.getText(R.string.rater_title_send_feedback)
        ivImageTitle.setImageResource(R.drawable.ic_art_rater_title_feedback)
        btnPositive.text = context.getText(R.string.rater_button_send_feedback)
        btnNegative.text = context.getText(R.string.rater_button_rate_no)

        rateManager.markRated()


        // Reassigning the listeners on the same buttons turns the card into the feedback step.
        btnPositive.setOnClickListener { view: View ->
            onFeedbackYesClicked(view)
        }
        btnNegative.setOnClickListener { view: View ->
            onFeedbackNoClicked(view)
        }
    }

    private fun onFeedbackYesClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        FirebaseAnalytics.getInstance(context).logEvent("rater_feedback_yes", null)

        sendFeedbackCallback?.invoke()
    }

    private fun onFeedbackNoClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        FirebaseAnalytics.getInstance(context).logEvent("rater_feedback_no", null)

        removeRaterCardCallback?.invoke()
    }

    /**
     * Do you like the App?
     */
    private fun setPositiveClickListener() {
        btnPositive.setOnClickListener { view: View ->
            onEnjoyYesClicked(view)
        }
    }

    private fun onEnjoyYesClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        FirebaseAnalytics.getInstance(context).logEvent("rater_enjoy_yes", null)

        stylePositiveButton()
        setTitleTextSize()
        resetButtonIcons()
        tvTitle.text = context.getText(R.string.rater_title_rate_app)
        ivImageTitle.setImageResource(R.drawable.ic_art_rater_title_raiting)
        btnPositive.text = context.getText(R.string.rater_button_rate_yes)
        // The remind flag is only set by reset(), so the first rating prompt offers "later" and
        // any prompt after a postponement offers a plain "no".
        btnNegative.text = if (rateManager.isRemindMeLater) {
            context.getText(R.string.rater_button_rate_no)
        } else {
            context.getText(R.string.rater_button_rate_later)
        }

        btnPositive.setOnClickListener { view: View ->
            onRateYesClicked(view)
        }
        btnNegative.setOnClickListener { view: View ->
            onRateNoClicked(view)
        }
    }

    private fun onRateYesClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        FirebaseAnalytics.getInstance(context).logEvent("rater_rate_yes", null)

        rateManager.markRatedFromDialog()

        sendToRateCallback?.invoke()
    }

    /**
     * On the first decline, reset() postpones the prompt: the count becomes -3 and the first
     * launch date becomes now, so the card returns after six more launches or one day. On a later
     * decline, markRated stops the prompts for good.
     */
    private fun onRateNoClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        if (rateManager.isRemindMeLater) {
            rateManager.markRated()

            FirebaseAnalytics.getInstance(context).logEvent("rater_rate_no", null)
        } else {
            rateManager.reset()

            FirebaseAnalytics.getInstance(context).logEvent("rater_rate_later", null)
        }

        removeRaterCardCallback?.invoke()
    }

    private fun stylePositiveButton() {
        btnPositive.backgroundTintList = ContextCompat.getColorStateList(context, R.color.premium_button_red)
        btnPositive.setTextColor(ContextCompat.getColor(context, R.color.app_white_clear))
        btnPositive.strokeWidth = 0
    }

    private fun setTitleTextSize(){
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    /**
     * Call this before the user can tap the card; taps that arrive earlier still update the stored
     * state but reach no callback.
     */
    fun setCallbacks(
        sendToRateCallback: () -> Unit,
        sendFeedbackCallback: () -> Unit,
        removeRaterCardCallback: () -> Unit,
    ) {
        this.sendToRateCallback = sendToRateCallback
        this.sendFeedbackCallback = sendFeedbackCallback
        this.removeRaterCardCallback = removeRaterCardCallback
    }
}
