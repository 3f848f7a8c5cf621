/*
 * Binds a list of MiniStatement entries to rows of item_mini_statement, each showing date,
 * narration and amount. The amount is coloured red for debits and green otherwise, and the row
 * count is the size of the list given at construction.
 */
package com.lordafen.aepssdk.ui.statement

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.data.MiniStatement

/**
 * context is used only to resolve the colour resources.
 */
internal class StatementAdapter(
    private val context: Context,
    private var miniStatements: List<MiniStatement>
) : RecyclerView.Adapter<StatementAdapter.StatementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatementViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mini_statement, parent, false)
        return StatementViewHolder(view)
    }

    @SuppressLint("DefaultLocale")
    override fun onBindViewHolder(holder: StatementViewHolder, position: Int) {
        val statementItem = miniStatements[position]
        holder.dateView.text = statementItem.date
        holder.narrationView.text = statementItem.narration
        holder.amountView.text = statementItem.amount
        // The comparison is case-insensitive, so "DR", "Dr" and "dr" all count as debits; any
        // other value, including "CR" or an empty string, falls to the green branch.
        if (statementItem.txnType.lowercase() == "dr") {
            // Both branches set a colour because a recycled holder keeps the colour of the row it
            // last showed.
            holder.amountView.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.aeps_red,
                    null
                )
            )
        } else {
            holder.amountView.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.aeps_green,
                    null
                )
            )
        }
    }

    override fun getItemCount(): Int = miniStatements.size

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * hierarchy again.
     */
    internal class StatementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateView: TextView = itemView.findViewById(R.id.dateTextView)
        val narrationView: TextView = itemView.findViewById(R.id.narrationTextView)
        val amountView: TextView = itemView.findViewById(R.id.amountTextView)
    }
}
