/*
 * Builds display strings for the settings screen's hardware information by reading kernel files
 * and external-storage statistics. Each reader uses a default when the source can't be read: "1 G"
 * for memory sizes, "2" for GPU cores, and the count so far for CPUs. CPU and GPU values have the
 * localized "core" word appended. Sizes above a decimal threshold are shown in G to two decimal
 * places, smaller ones in M.
 */
package com.selnelor.tvsetting.interfaces;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.selnelor.android.tv.util.LogHelper;
import com.selnelor.tvsetting.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfoInterface {
	private static final String TAG = "SystemInfoInterface";
	private static final String CPU_INFO = "/proc/cpuinfo";
	private static final String GPU_INFO = "/sys/module/mali/parameters/mali_max_pp_cores_group_1";

	public static String getCpuNumber(Context mContext) {
		BufferedReader bf = null;
		String tempString = null;
		int cpuNumber = 0;
		try {
			FileReader file = new FileReader(CPU_INFO);
			bf = new BufferedReader(file);
			while ((tempString = bf.readLine()) != null) {
				// Counts lines that begin with "processor" and end with a character from '0' to
				// '9' (codes 48 to 57), one line per CPU core.
				if (tempString.indexOf("processor") == 0
						&& tempString.charAt(tempString.length() - 1) >= 48
						&& tempString.charAt(tempString.length() - 1) <= 57) {
					cpuNumber++;
				}
			}
			// Closed here and again in finally; the second close runs on the error path as well.
			bf.close();
		} catch (IOException e) {
			LogHelper.error("HiTvApp_Setting_", TAG, "close BufferedReader failed:", e);
		}finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					LogHelper.error("HiTvApp_Setting_", TAG, "close BufferedReader failed: ", e);
				}
			}
		}
		return (cpuNumber + " " + mContext.getResources().getString(R.string.str_core));
	}

	public static String getGpuNumber(Context mContext) {
		BufferedReader bf = null;
		// Fallback core count returned when the file can't be opened or read.
		String tempchars = "2";
		try {
			FileReader file = new FileReader(GPU_INFO);
			bf = new BufferedReader(file);

			tempchars = bf.readLine();
			bf.close();
		} catch (IOException e) {
			LogHelper.error("HiTvApp_Setting_", TAG, "close BufferedReader failed: ", e);
			
		}finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					LogHelper.error("HiTvApp_Setting_", TAG, "close BufferedReader failed:", e);
				}
			}
		}
		return (tempchars + " " + mContext.getResources().getString(R.string.str_core));
	}

	public static String getMemorySize() {
		BufferedReader bf = null;
		String memSize = "1" + " G";
		try {
			FileReader file = new FileReader("/proc/meminfo");
			bf = new BufferedReader(file);
			// Only the first line of /proc/meminfo is read, the total memory in kB.
			String tempstr = bf.readLine();
			if (tempstr != null) {
				// Keeps the text between the last ':' and the last 'k', then spaces are removed
				// before parsing.
				tempstr = tempstr.substring(tempstr.lastIndexOf(':') + 1,
						tempstr.lastIndexOf('k'));
				float mem = new Float(tempstr.replaceAll(" ", ""));
				// The value is in kB. For "MemTotal: 2048000 kB", 2048000 > 1000000, so
				// 2048000/1024/1024 = 1.953, times 100 rounds to 195, giving "1.95 G". For 512000
				// kB the else branch gives "500.0 M".
				if (mem > (1000 * 1000)) {// G
					mem = (float) Math.round((mem / 1024 / 1024) * 100) / 100;
					memSize = mem + " G";
				} else {// M
					mem = (float) mem / 1024;
					memSize = mem + " M";
				}
			}
			bf.close();
		} catch (IOException e) {
			LogHelper.error("HiTvApp_Setting_", TAG, "close BufferedReader failed:", e);
		}finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					LogHelper.error("HiTvApp_Setting_", TAG, "close BuffededReader failed: ", e);
				}
			}
		}
		return memSize;
	}

	public static String getSDCardMemory() {
		String memSize = "1" + " G";

		String state = Environment.getExternalStorageState();
		// Unless external storage is mounted, the "1 G" default is returned.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long BSize = (long) sf.getBlockSize();
			long BCount = (long) sf.getBlockCount();
			// Computed in long, because block size times count can pass the int range.
			long mem = BSize * BCount;
			if (mem > (1000 * 1000 * 1000)) {// G
				int mod = 1024 * 1024;
				// Rounds to two decimals, e.g. 4096 × 2000000 = 8192000000 bytes → 7.629 → "7.63
				// G".
				float memfloat = Math.round((float) mem / 1024 / mod * 100) / 100.0F;
				memSize = memfloat + " G";
			} else {// M
				// Integer division, so the M value drops any fraction.
				memSize = (mem / 1024 / 1024) + " M";
			}
		}
		return memSize;
	}
}
