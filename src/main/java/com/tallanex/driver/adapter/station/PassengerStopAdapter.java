/*
 * Binds stop users of a journey to rows with a head image, a stop name, a kid name and a phone
 * button. The phone button posts an ItemIdEvent with value 2 and dials only when a number is
 * present. The head image opens PassengerActivity for that user's stop, with the journey id given
 * at construction. The list is kept by reference.
 */
package com.tallanex.driver.adapter.station;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.ItemIdEvent;
import com.tallanex.driver.model.route.JourneyV3Model;
import com.tallanex.driver.ui.info.PassengerActivity;
import com.tallanex.driver.util.ImageLoader2;
import support.StringUtils;

import java.util.List;

public class PassengerStopAdapter extends BaseAdapter {

    private List<JourneyV3Model.StopUserModel> stopUsers;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Used as the "jourId" extra whenever a head image is clicked.
     */
    private String jourId;

    /**
     * Caches the two image views and two text views of the row so rebinding skips findViewById.
     */
    static class StopViewHolder {

        ImageView headView;
        ImageView phoneView;

        TextView stopNameView;
        TextView nickView;
    }

    public PassengerStopAdapter(Context context, List<JourneyV3Model.StopUserModel> stopUsers, String jourId) {
        inflater = LayoutInflater.from(context);
        this.stopUsers = stopUsers;
        this.context = context;
        this.jourId = jourId;
    }

    @Override
    public int getCount() {
        return stopUsers == null ? 0 : stopUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return stopUsers == null ? null : stopUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return stopUsers.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final JourneyV3Model.StopUserModel user = stopUsers.get(position);
        StopViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new StopViewHolder();
            convertView = inflater.inflate(R.layout.layout_busontheway_item, null);
            viewHolder.headView = convertView.findViewById(R.id.head_iv);
            viewHolder.phoneView = convertView.findViewById(R.id.phone_iv);
            viewHolder.stopNameView = convertView.findViewById(R.id.stop_name_tv);
            viewHolder.nickView = convertView.findViewById(R.id.user_nick_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StopViewHolder) convertView.getTag();
        }

        // An empty URL sets the default head image, so a recycled row never keeps the previous
        // user's picture.
        if (StringUtils.isNotEmpty(user.imageUrl)) {
            ImageLoader2.loadImage(user.imageUrl, viewHolder.headView);
        } else {
            viewHolder.headView.setImageResource(R.drawable.bg_head_default_img);
        }

        // Null or empty names clear the text, for the same reason of row recycling.
        viewHolder.stopNameView.setText(StringUtils.isEmpty(user.stopName) ? "" : user.stopName);
        viewHolder.nickView.setText(StringUtils.isEmpty(user.kidName) ? "" : user.kidName);
        // Listeners are replaced on each bind, so the click uses the user bound to the row now.
        viewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before the number check, so it fires on every tap, even when
                // there is no phone number.
                EventBusHelper.getInstance().post(new ItemIdEvent(2));
                // Dialing is skipped for a null or empty phoneNum.
                if (StringUtils.isNotEmpty(user.phoneNum)) {
                    ImageLoader2.callPhone(user.phoneNum);
                }
            }
        });

        // Opens the passenger screen for this user's stop; the stopId comes from the user, the
        // jourId from the adapter.
        viewHolder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PassengerActivity.class);
                intent.putExtra("jourId", jourId);
                intent.putExtra("stopId", user.stopId);
                context.startActivity(intent);
            }
        });

        // Keeps the user object on the row under a keyed tag, apart from the holder tag.
        convertView.setTag(R.layout.layout_busontheway_item, user);

        return convertView;
    }
}
