/*
 * Fills item_list_tickets rows with a ticket's title and a styled starting price. A tap on a row's
 * book button sends that ticket, together with the address given at construction, to the purchase
 * screen; every row shares the same address.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.model.Tickets;

public class TicketsAdapter extends AbsViewHolderAdapter<Tickets> {
    private String mTicketsAddress;

    public TicketsAdapter(@NonNull Context context,String ticketsAddress) {
        super(context);
        mTicketsAddress = ticketsAddress;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_tickets;
    }

    @Override
    public void convert(BaseViewHodler holder, final Tickets itemData) {
        TextView titleTv = (TextView) holder.getView(R.id.titleTv);
        TextView priceTv = (TextView) holder.getView(R.id.priceTv);
        TextView bookTv = (TextView) holder.getView(R.id.bookTv);
        titleTv.setText(itemData.getTitle());
        // size is the price's character count as text and places the spans. For example, price 120
        // gives "¥ 120 起" with size 3, so "¥" (0–1) gets text4, "120" (2–5) gets text3 and "起"
        // (6–7) gets text4.
        int size = ("" + itemData.getOriginalPrice()).length();
        SpannableString styledText = new SpannableString("¥ " + itemData.getOriginalPrice()
                + " 起");
        styledText.setSpan(new TextAppearanceSpan(context, R.style.text4),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.text3),
                2, size + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(context, R.style.text4),
                size + 3, size + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        priceTv.setText(styledText);
        bookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's itemData, so each book button opens the
                // purchase screen for its own ticket.
                IntentHelper.goToTicketPurchaseAct(context, itemData,mTicketsAddress);
            }
        });
    }


}
