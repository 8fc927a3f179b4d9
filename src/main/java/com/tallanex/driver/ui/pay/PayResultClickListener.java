/*
 * Click listener for the payment result screen. A click finishes that activity first and then
 * posts the same JourneyEvent with code 4 on the shared event bus.
 */
package com.tallanex.driver.ui.pay;

import android.view.View;

import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;

class PayResultClickListener implements View.OnClickListener {
    final PayResultActivity resultActivity;

    PayResultClickListener(PayResultActivity resultActivity) {
        this.resultActivity = resultActivity;
    }

    @Override
    public void onClick(View view) {

        resultActivity.finish();

        EventBusHelper.getInstance().post(new JourneyEvent(4));
    }
}
