package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.norvelio.concrete_calculator.R

/**
 * View binding for layout activity_premium, written by hand: no binding generator runs in this build.
 */
class ActivityPremiumBinding private constructor(val root: View) {
    /**
     * Each lookup must find its view: a missing id throws as soon as the binding is built.
     */
    val buttonPurchase: Button = root.findViewById(R.id.buttonPurchase)
    val buttonRestore: Button = root.findViewById(R.id.buttonRestore)
    val buttonClose: Button = root.findViewById(R.id.buttonClose)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)

    companion object {
        // Not attached to any parent; the caller sets root as its content.
        fun inflate(inflater: LayoutInflater) =
            ActivityPremiumBinding(inflater.inflate(R.layout.activity_premium, null, false))
    }
}
