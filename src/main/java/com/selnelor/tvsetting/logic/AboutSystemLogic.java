/*
 * Gathers hardware and system facts once in initData and caches them as display strings. These are
 * the CPU core count from /proc/cpuinfo, a GPU value from a mali parameter file, total memory from
 * /proc/meminfo, total external storage size and the Android release. getWidgetTypeList then
 * builds six info widgets from the first six child items, pairing each with one cached string or
 * with Build.DISPLAY. initData must run first, because it fills modeList and res, which the
 * helpers use to append the core label. Each reader keeps a preset result when its source cannot
 * be read.
 */
package com.selnelor.tvsetting.logic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import com.selnelor.tvsetting.R;
import com.selnelor.tvsetting.logic.factory.InterfaceLogic;
import com.selnelor.tvsetting.model.MenuItem;
import com.selnelor.tvsetting.model.WidgetType;
import com.selnelor.tvsetting.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AboutSystemLogic implements InterfaceLogic {
    private static final String TAG = "AboutSystemLogic";
    private static final String CPU_INFO = "/proc/cpuinfo";
    private static final String GPU_INFO = "/sys/module/mali/parameters/mali_pp_scale_cores";

    private Context mContext;
    private List<MenuItem> modeList = new ArrayList<MenuItem>();
    /**
     * These cached strings stay null until initData fills them, and getWidgetTypeList shows
     * whatever they hold.
     */
    private String gpu = null;
    private String cpu = null;
    private String ddr = null;
    private String flash = null;
    private String android_version = null;
    private Resources res;

    public AboutSystemLogic() {
    }

    public AboutSystemLogic(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetType> getWidgetTypeList() {
        // Widgets are built from child items 0 to 5 in a fixed order: CPU, GPU, memory, storage,
        // Android version and build display. modeList must therefore hold at least six entries.
        List<WidgetType> mWidgetList = new ArrayList<WidgetType>();
        WidgetType mInfo = new WidgetType();
        mInfo.setName(modeList.get(0).getNameToShow(mContext));
        mInfo.setType(modeList.get(0).getType());
        // The widget is enabled unless the child's view type is DISABLE, and the exact mode is
        // passed on through setEnableMode.
        mInfo.setEnable(!(modeList.get(0).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mInfo.setEnableMode(modeList.get(0).getEnable());
        mInfo.setInfo(cpu);
        mWidgetList.add(mInfo);

        WidgetType mInfo1 = new WidgetType();
        mInfo1.setName(modeList.get(1).getNameToShow(mContext));
        mInfo1.setType(modeList.get(1).getType());
        mInfo1.setEnable(!(modeList.get(1).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mInfo1.setEnableMode(modeList.get(1).getEnable());
        mInfo1.setInfo(gpu);
        mWidgetList.add(mInfo1);

        WidgetType mInfo2 = new WidgetType();
        mInfo2.setName(modeList.get(2).getNameToShow(mContext));
        mInfo2.setType(modeList.get(2).getType());
        mInfo2.setEnable(!(modeList.get(2).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mInfo2.setEnableMode(modeList.get(2).getEnable());
        mInfo2.setInfo(ddr);
        mWidgetList.add(mInfo2);

        WidgetType mInfo3 = new WidgetType();
        mInfo3.setName(modeList.get(3).getNameToShow(mContext));
        mInfo3.setType(modeList.get(3).getType());
        mInfo3.setEnable(!(modeList.get(3).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mInfo3.setEnableMode(modeList.get(3).getEnable());
        mInfo3.setInfo(flash);
        mWidgetList.add(mInfo3);

        WidgetType mInfo4 = new WidgetType();
        mInfo4.setName(modeList.get(4).getNameToShow(mContext));
        mInfo4.setType(modeList.get(4).getType());
        mInfo4.setEnable(!(modeList.get(4).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mInfo4.setEnableMode(modeList.get(4).getEnable());
        mInfo4.setInfo(android_version);
        mWidgetList.add(mInfo4);

        WidgetType mInfo5 = new WidgetType();
        mInfo5.setName(modeList.get(5).getNameToShow(mContext));
        mInfo5.setType(modeList.get(5).getType());
        mInfo5.setEnable(!(modeList.get(5).getEnable()
                .equals(MenuItem.ViewType.DISABLE)));
        mInfo5.setEnableMode(modeList.get(5).getEnable());
        // Build.DISPLAY is read here directly rather than cached by initData.
        mInfo5.setInfo(Build.DISPLAY);
        mWidgetList.add(mInfo5);

        return mWidgetList;
    }

    @Override
    public void setHandler(android.os.Handler refreshHandler, Handler dialogHandler) {

    }

    @Override
    public void initData(Context context, final MenuItem menuItem) {
        mContext = context;
        modeList = menuItem.getChildrenItem();
        // res must be assigned before getGpuNumber and getCpuNumber run, because both append the
        // str_core resource string.
        res = mContext.getResources();
        gpu = getGpuNumber();
        cpu = getCpuNumber();
        ddr = getMemorySize();
        flash = getSDCardMemory();
        // Joins the localized str_android label and the release string with a single space.
        android_version = mContext.getString(R.string.str_android) + " " + Build.VERSION.RELEASE;
    }

    /**
     * Reads all of /proc/cpuinfo into memory in 4096-byte chunks, then counts qualifying lines.
     * The result is the count, a space and the core label, such as "4 " followed by the str_core
     * text.
     */
    private String getCpuNumber() {
        int ret_count = 0;
        FileInputStream stream = null;
        ByteArrayOutputStream ret_stream = null;
        try {
            stream = new FileInputStream(CPU_INFO);
            ret_stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int byteread;
                if ((byteread = stream.read(buffer)) == -1) {
                    break;
                }
                ret_stream.write(buffer, 0, byteread);
            }
            String result = ret_stream.toString();
            String ret[] = result.split("\n");
            for (int index = 0; index < ret.length; index++) {
                String string = ret[index];
                // The indexOf test runs first, so empty lines never reach charAt(length - 1). A
                // line counts only if it starts with "processor" and ends in a digit, as in
                // "processor : 3".
                if ((string.indexOf("processor") == 0)
                        && (string.charAt(string.length() - 1) >= '0')
                        && (string.charAt(string.length() - 1) <= '9')) {
                    ret_count++;
                }

            }
        } catch (IOException e) {
            // If reading fails partway, the lines counted so far are still used, which may be
            // zero.
            LogHelper.e(TAG, "write failed:", e);
        } finally {
            try {
                if (stream != null)
                    stream.close();
                if (ret_stream != null)
                    ret_stream.close();
            } catch (IOException e) {
                LogHelper.e(TAG, "close failed: ", e);
            }
        }
        return ret_count + " " + res.getString(R.string.str_core);
    }

    /**
     * Uses the first line of the GPU parameter file as-is. The preset "2" remains only if the file
     * cannot be opened or read.
     */
    private String getGpuNumber() {
        String tempchars = "2";
        FileInputStream stream = null;
        ByteArrayOutputStream byte_stream = null;
        try {
            stream = new FileInputStream(GPU_INFO);
            byte_stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int byteread;
                if ((byteread = stream.read(buffer)) == -1) {
                    break;
                }
                byte_stream.write(buffer, 0, byteread);
            }
            String results = byte_stream.toString();
            String[] result = results.split("\n");
            // split always returns at least one element, so an empty file yields an empty string
            // here rather than an exception.
            tempchars = result[0];
        } catch (IOException e) {
            LogHelper.e(TAG, "stream  error: ", e);
        } finally {
            try {
                if (stream != null)
                    stream.close();
                if (byte_stream != null)
                    byte_stream.close();
            } catch (IOException e) {
                LogHelper.e(TAG, "close stream failed: ", e);
            }
        }

        return tempchars + " " + res.getString(R.string.str_core);
    }

    /**
     * Uses only the first line of /proc/meminfo and returns "1 G" if the file cannot be read.
     */
    private String getMemorySize() {
        FileInputStream stream = null;
        ByteArrayOutputStream byte_stream = null;
        String MemorySize = "1 G";
        try {
            stream = new FileInputStream("/proc/meminfo");
            byte_stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (true) {
                int byteread;
                if ((byteread = stream.read(buffer)) == -1) {
                    break;
                }
                byte_stream.write(buffer, 0, byteread);
            }
            String results = byte_stream.toString();
            String result = results.split("\n")[0];
            if (result != null) {
                // Takes the text between the last ':' and the last 'k', then strips spaces. For
                // example, "MemTotal:  2048000 kB" becomes 2048000.
                result = result.substring(result.lastIndexOf(':') + 1, result.lastIndexOf('k'));
                Float memoryKB = new Float(result.replaceAll(" ", ""));
                // Above 1,000,000 kB, the value is shown in G to two decimals. For example,
                // 2048000 / 1024 / 1024 = 1.953, which rounds to "1.95 G". Otherwise it is shown
                // as floating MB, so 512000 gives "500.0 M".
                if (memoryKB > 1000 * 1000) {
                    float memory = memoryKB / 1024;
                    memory = Math.round(memory / 1024 * 100) / 100f;
                    MemorySize = memory + " G";
                } else {
                    MemorySize = (memoryKB / 1024) + " M";
                }
            }
        } catch (IOException e) {
            LogHelper.e(TAG, "error:", e);
        } finally {
            try {
                if (stream != null)
                    stream.close();
                if (byte_stream != null)
                    byte_stream.close();
            } catch (IOException e) {
                LogHelper.e(TAG, "close  error: ", e);
            }

        }
        return MemorySize;
    }

    /**
     * Reports total capacity (block size times block count), not free space, and only when
     * external storage is MEDIA_MOUNTED. Otherwise it returns "1 G".
     */
    public String getSDCardMemory() {
        String MemorySize = "1 G";
        String sdcard = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(sdcard)) {
            File pathFile = android.os.Environment
                    .getExternalStorageDirectory();
            android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());
            long nBlocSize = statfs.getBlockSize();
            long nBlocks = statfs.getBlockCount();
            long nSize = nBlocSize * nBlocks;
            // Above 10^9 bytes, the value is shown in G to two decimals. For example,
            // 8,000,000,000 bytes gives 7.4506, which rounds to "7.45 G".
            if (nSize > 1000000000l) {
                float size = nSize / 1024.0F;
                size = size / 1024;
                size = Math.round(size / 1024 * 100) / 100f;
                MemorySize = size + " G";
            } else
                MemorySize = nSize / 1024 / 1024 + " M";
        }
        return MemorySize;
    }

}
