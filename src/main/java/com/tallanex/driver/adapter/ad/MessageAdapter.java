/*
 * Binds message models to list rows showing a title, the message text and an icon given by a
 * drawable resource id. Rows are inflated once and reused through a view holder in the row's plain
 * tag. The bound model is kept under a second tag keyed by the layout id.
 */
package com.tallanex.driver.adapter.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.MessageModel;

import support.StringUtils;

import java.util.List;

/**
 * 消息适配器
 */
public class MessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MessageModel> messages;

    /**
     * The list is kept by reference. A null list yields a count of zero, so no row is requested.
     */
    public MessageAdapter(Context context, List<MessageModel> messages) {
        inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int index) {
        return messages == null ? null : messages.get(index);
    }

    @Override
    public long getItemId(int index) {
        return messages.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        MessageModel model = messages.get(index);

        MessageViewHolder holder;
        // Only a fresh row is inflated and has its child views looked up. A recycled row takes the
        // holder it already carries in its tag.
        if (convertView == null) {
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.layout_message_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.message_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.message_title_tv);
            holder.messageView = (TextView) convertView.findViewById(R.id.message_message_tv);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // When StringUtils.isEmpty reports the field empty, an empty string is set. This keeps a
        // recycled row from showing the text of the item it held before.
        holder.titleView.setText(StringUtils.isEmpty(model.title) ? "" : model.title);
        holder.messageView.setText(StringUtils.isEmpty(model.message) ? "" : model.message);
        // An img of 0 means no image resource, so the icon is cleared; a recycled row then does not
        // keep its earlier image.
        if (model.img != 0) {
            holder.iconView.setImageResource(model.img);
        } else {
            holder.iconView.setImageDrawable(null);
        }
        // Stored under the layout id as key, so the holder in the plain tag stays in place.
        convertView.setTag(R.layout.layout_message_item, model);
        return convertView;
    }

    static class MessageViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView messageView;
    }
}
