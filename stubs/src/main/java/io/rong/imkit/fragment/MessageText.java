/* Part of the stand-in for the RongCloud IM kit (no registry serves the SDK; the IM server can't be had):
 * turns stored messages into the plain text lines the stand-in fragments list. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;

final class MessageText {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private MessageText() {
    }

    /** One-line text of a message body. */
    static String summary(MessageContent content) {
        if (content == null) {
            return "";
        }
        if (content instanceof InformationNotificationMessage) {
            String text = ((InformationNotificationMessage) content).getMessage();
            return text == null ? "" : text;
        }
        if (content instanceof LocationMessage) {
            LocationMessage location = (LocationMessage) content;
            return "[location] " + (location.getPoi() == null ? "" : location.getPoi());
        }
        String text;
        try {
            byte[] bytes = content.encode();
            text = bytes == null ? "" : new String(bytes, UTF8);
        } catch (RuntimeException e) {
            text = "";
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? text : "[" + tag.value() + "] " + text;
    }

    /** A list adapter of text rows, with the row views built in code. */
    static final class RowAdapter extends BaseAdapter {
        final List<String> rows = new ArrayList<String>();

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : newRow(parent.getContext());
            view.setText(rows.get(position));
            return view;
        }

        private static TextView newRow(Context context) {
            TextView view = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            return view;
        }
    }
}
