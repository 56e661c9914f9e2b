/*
 * Turns each location broadcast into a bus event: the parcelable under the "data" extra is wrapped
 * in an EventModel.LocationEvent and posted through Arad.bus.
 */
package com.norrolio.l4_clean.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrolio.arad.Arad;
import com.norrolio.l3_common.model.EventModel;

/**
 * des 监听百度定位广播
 */
public class LocationBroadcastReceiver extends BroadcastReceiver {

    /**
     * One event object is reused across broadcasts. After the first one, only its bdLocation field
     * is overwritten, so any subscriber still holding the earlier reference sees the new value.
     */
    private EventModel.LocationEvent event;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (event == null) {
            event = new EventModel.LocationEvent(intent.getParcelableExtra("data"));
        } else {
            event.bdLocation = intent.getParcelableExtra("data");
        }

        Arad.bus.post(event);
    }
}
