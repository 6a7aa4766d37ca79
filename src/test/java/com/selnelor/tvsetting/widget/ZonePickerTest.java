package com.selnelor.tvsetting.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selnelor.tvsetting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TimeZone;

/**
 * The time zone list of TimeZoneView (ZonePicker's rows), which no settings page opens yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ZonePickerTest {

    @Test
    public void zonesAreListedWestToEastWithTheirOffset() {
        TimeZoneView view = new TimeZoneView(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()));
        ListAdapter rows = ((ListView) view.findViewById(R.id.time_zone_list)).getAdapter();

        assertEquals(17, rows.getCount());
        long now = System.currentTimeMillis();
        int previous = Integer.MIN_VALUE;
        Map<?, ?> calcutta = null;
        for (int i = 0; i < rows.getCount(); i++) {
            TimeZone tz = ZonePicker.obtainTimeZoneFromItem(rows.getItem(i));
            assertTrue("row " + i + " lies west of the row before it", tz.getOffset(now) >= previous);
            previous = tz.getOffset(now);
            if ("Asia/Calcutta".equals(tz.getID())) {
                calcutta = (Map<?, ?>) rows.getItem(i);
            }
        }
        assertEquals("Calcutta", calcutta.get("name"));
        assertEquals("GMT+05:30", calcutta.get("gmt"));
    }
}
