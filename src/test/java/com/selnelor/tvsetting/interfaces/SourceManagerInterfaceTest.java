/*
 * Tests the source lists that pages build on: deleteMediaSrc filters an array of source ids, and
 * getSourceList(context) turns the board's list into names. The board's list is planted by
 * reflection into the shared source manager's mSourceList and emptied after each test, so
 * getSourceList() and getSourceList(context) both read the same list.
 */
package com.selnelor.tvsetting.interfaces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.tvsetting.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The source lists the power-on, source-lock and source-setting pages build on.
 */
@RunWith(RobolectricTestRunner.class)
public class SourceManagerInterfaceTest {

    @After
    public void clearBoardSources() {
        // The manager comes from HitvManager.getInstance(), so a list left here would carry into
        // later tests.
        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mSourceList",
                new int[0]);
    }

    @Test
    public void deleteMediaSrcDropsOnlyTheMediaSourcesAndKeepsTheOrder() {
        // Ids 13 and 14 are removed, and the rest keep their input order.
        assertArrayEquals(new int[] {0, 5, 9, 18},
                SourceManagerInterface.deleteMediaSrc(new int[] {0, 13, 5, 14, 9, 18}));
    }

    @Test
    public void sourceNamesAreTheNonMediaBoardSourcesAndMapBackToTheirIds() {
        // The board reports these sources.
        ReflectionHelpers.setField(HitvManager.getInstance().getSourceManager(), "mSourceList",
                new int[] {0, 6, 13, 9, 14, 19});
        Context context = RuntimeEnvironment.getApplication();
        List<String> all = Arrays.asList(context.getResources().getStringArray(R.array.source_list));

        String[] names = SourceManagerInterface.getSourceList(context);

        // Positions line up with the power-on source list, which drops media the same way.
        int[] nonMedia = SourceManagerInterface.deleteMediaSrc(SourceManagerInterface.getSourceList());
        assertEquals(nonMedia.length, names.length);
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // A name's position in R.array.source_list is its source id, so the board's {0, 6, 13,
            // 9, 14, 19} without 13 and 14 reads back as {0, 6, 9, 19}.
            ids[i] = all.indexOf(names[i]);
        }
        assertArrayEquals(new int[] {0, 6, 9, 19}, ids);
    }
}
