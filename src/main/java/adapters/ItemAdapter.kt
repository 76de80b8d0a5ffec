package adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.norvelio.concrete_calculator.R

/**
 * The drawer's entries: one calculator title each, in ActivityMain.replaceFragment's order.
 */
class ItemAdapter(context: Context) : ArrayAdapter<String>(
    context,
    android.R.layout.simple_list_item_activated_1,
    context.resources.getStringArray(R.array.frags_titles)
)
