package com.selnelor.tvsetting.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.util.Constant;
import com.selnelor.tvsetting.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pages exchange row indexes with their widgets and driver values with the device; these
 * tables translate between the two.
 */
@RunWith(RobolectricTestRunner.class)
public class InterfaceValueMapsTest {

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void driverValueMapsToItsRowAndBack() {
        // The device reports Vivid as 4 (ItemIdForm); the page shows row 1 and sends 4 back.
        int row = Util.getIndexFromArray(4, InterfaceValueMaps.picture_mode);
        assertEquals(1, row);
        int[] labels = Util.createArrayOfParameters(InterfaceValueMaps.picture_mode);
        assertEquals("Vivid", text(labels[row]));
        assertEquals(4, InterfaceValueMaps.picture_mode[row][0]);

        // A page that offers only the sources present lists them in the order given.
        int[] names = Util.createArrayOfParameters(InterfaceValueMaps.source_select,
                new ArrayList<Integer>(Arrays.asList(9, 0)));
        assertEquals("HDMI1", text(names[0]));
        assertEquals("ATV", text(names[1]));
    }

    @Test
    public void rowsThePagesAddressByPosition() {
        // An EQ change switches to sound_mode[5][0], which must be the user mode.
        assertEquals(5, Util.getIndexFromArray(5, InterfaceValueMaps.sound_mode));
        assertEquals("User", text(InterfaceValueMaps.sound_mode[5][1]));
        // Index 0 turns AFD on, so row 0 is the auto mode in both aspect tables.
        assertEquals(5, InterfaceValueMaps.picture_aspect[0][0]);
        assertEquals(5, InterfaceValueMaps.picturehd_aspect[0][0]);
        // Row 1 enables the SPDIF output row and row 2 the ARC mode row.
        assertEquals("SPDIF", text(InterfaceValueMaps.sound_channel[1][1]));
        assertEquals(0x80000, InterfaceValueMaps.sound_channel[1][0]);
        assertEquals("ARC", text(InterfaceValueMaps.sound_channel[2][1]));
        assertEquals(0x40000, InterfaceValueMaps.sound_channel[2][0]);
        // Row 0 of the DBX volume greys out surround, which the driver's 0 enables.
        assertNotEquals(0, Util.getIndexFromArray(0, InterfaceValueMaps.dbx_volume));

        // The source pages turn a source id into its name and back by position.
        Context context = RuntimeEnvironment.getApplication();
        String[] sources = context.getResources().getStringArray(R.array.source_list);
        assertEquals(23, sources.length);
        assertEquals(9, Arrays.asList(sources).indexOf("HDMI1"));
    }

    @Test
    public void languageCodesLineUpWithLanguageRows() {
        int[][] rows = InterfaceValueMaps.audio_subt_ttx_language;
        assertEquals(rows.length, Constant.LANGUAGE_VALUE.length);
        // Version A passes ItemIdForm's English (7); version B passes the row shown as English.
        assertEquals("English", text(rows[7][1]));
        assertEquals("eng", Constant.LANGUAGE_VALUE[7]);
        // A stored code reads back as the row it was written from.
        for (int i = 0; i < rows.length; i++) {
            String code = Constant.LANGUAGE_VALUE[i];
            assertEquals(i, rows[i][0]);
            assertEquals(i, Arrays.asList(Constant.LANGUAGE_VALUE).indexOf(code));
        }
    }
}
