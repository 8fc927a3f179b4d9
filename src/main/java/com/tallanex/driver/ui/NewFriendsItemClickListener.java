/*
 * Row click handler for NewFriendsActivity's list. It passes the tapped member's MembersModel,
 * taken from the row's tag, to showLocationOnMap.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.MembersModel;

class NewFriendsItemClickListener implements AdapterView.OnItemClickListener{
        final NewFriendsActivity newFriendsActivity;

       NewFriendsItemClickListener(NewFriendsActivity newFriendsActivity){
           this.newFriendsActivity = newFriendsActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag key is the newfriends item layout id, and position and id are not used, so
            // the adapter must set this tag on every row.
            MembersModel tagInfo = (MembersModel) view.getTag(R.layout.layout_newfriends_item);

            newFriendsActivity.showLocationOnMap(tagInfo);
        }
    }
