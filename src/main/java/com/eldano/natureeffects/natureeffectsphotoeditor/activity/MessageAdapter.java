/*
 * Lists the text templates of AddtextActivity, one row_message row per string. A tap writes the
 * template into AddtextActivity's static preview view and defaultText field, then swaps the
 * template list out for the preview. It only works while those static fields hold the views of a
 * live AddtextActivity.
 */
package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldano.natureeffects.natureeffectsphotoeditor.R;

import java.util.ArrayList;

/**
 * The template list of AddtextActivity. A tap puts the template into the preview and into
 * AddtextActivity.defaultText, and shows the preview in place of the list.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    private Context context;
    private ArrayList<String> messages;

    public MessageAdapter(Context context, ArrayList<String> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The rows are inflated against the parent without attaching, as RecyclerView requires.
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.row_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        holder.messageText.setText(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * An inner, not static, class so the click handler can read the adapter's message list.
     */
    public class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView messageText;

        MessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.txt_message);
            // The listener is set once per holder; the click reads the holder's current position,
            // so recycled rows still pick the right template.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects the row's position at click time rather than at bind
            // time.
            AddtextActivity.previewText.setText(messages.get(getAdapterPosition()));
            AddtextActivity.defaultText = messages.get(getAdapterPosition());
            AddtextActivity.previewText.setVisibility(View.VISIBLE);
            // Hiding the list and showing the preview happen together, so only one of them is on
            // screen.
            AddtextActivity.recyclerMessages.setVisibility(View.GONE);
        }
    }
}
