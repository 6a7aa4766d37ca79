/*
 * Static helpers for a TV settings app. Four methods work on lookup tables of {mode, value} rows:
 * they find a row index, find a value, or pick values for a list of available modes. getFileSystem
 * reads the mounts table to name the file system at a mount point, and isXMH811B tests a board
 * property. runTest and deleteTestFile share sTestFile, so deleteTestFile removes what the latest
 * runTest wrote.
 */
package com.selnelor.tvsetting.util;

import android.content.ContentResolver;
import android.os.SystemProperties;
import android.provider.Settings;

import com.selnelor.dtv.DTV;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Util {
	private static final String TAG = "Util";
	private static final String TEST_FILE_NAME = "speed_test.tmp";
	private static final int TEST_SIZE_MB = 100;
	/**
	 * Set by runTest and read by deleteTestFile; being static, it tracks only the latest test
	 * file.
	 */
	private static File sTestFile;

	/**
	 * Scans for the first row whose column 0 equals mode and returns 0 when none matches, the same
	 * value a match in row 0 gives; e.g. mode 5 in {{3,x},{5,y}} returns 1.
	 */
	public static int getIndexFromArray(int mode, int[][] array) {
		int index = 0;
		LogHelper.d(TAG, "getIndexFromArray");
		for (int i = 0; i < array.length; i++) {
			if (array[i][0] == mode) {
				index = i;
				LogHelper.d(TAG, "getIndexFromArray match i=" + i);
				return index;
			}
		}
		LogHelper.d(TAG, "getIndexFromArray not match");
		return index;
	}

	/**
	 * Column 1 of the first row whose column 0 equals mode, or 0 on no match; e.g. mode 5 in
	 * {{3,10},{5,20}} gives 20.
	 */
	public static int getStringIDFromArray(int mode, int[][] array) {
		int res = 0;

		for (int i = 0; i < array.length; i++) {
			if (array[i][0] == mode) {
				res = array[i][1];
				break;
			}
		}
		return res;
	}

	/**
	 * Column 1 of every row in row order, e.g. {{3,10},{5,20}} gives {10,20}.
	 */
	public static int[] createArrayOfParameters(int[][] array) {
		int[] tab = new int[array.length];
		LogHelper.d(TAG, "createArrayOfParameters");
		for (int i = 0; i < array.length; i++) {
			tab[i] = array[i][1];
		}

		return tab;
	}

	/**
	 * One slot per available mode, in list order, holding column 1 of the matching row; a mode
	 * with no row leaves 0, and if rows share a mode the last wins. Example: available [5,3] over
	 * {{3,10},{5,20}} gives {20,10}.
	 */
	public static int[] createArrayOfParameters(int[][] array, ArrayList<Integer> avaiablearray) {
		int[] tab = new int[avaiablearray.size()];

		for (int i = 0; i < avaiablearray.size(); i++) {
			for (int j = 0; j < array.length; j++) {
				if (avaiablearray.get(i) == array[j][0]) {
					tab[i] = array[j][1];
					LogHelper.d(TAG, "createArrayOfParameters=" + tab[i]);
				}
			}
		}

		return tab;
	}

	/**
	 * Same matching as above but copies whole {mode, value} rows; an unmatched slot stays {0,0}.
	 */
	public static int[][] createArrayOfMTSParameters(int[][] array, ArrayList<Integer> avaiablearray) {
		int[][] tab = new int[avaiablearray.size()][2];

		for (int i = 0; i < avaiablearray.size(); i++) {
			for (int j = 0; j < array.length; j++) {
				if (avaiablearray.get(i) == array[j][0]) {
					tab[i][0] = array[j][0];
					tab[i][1] = array[j][1];
					LogHelper.d(TAG, "createArrayOfMTSParameters=" + tab[i]);
				}
			}
		}
		return tab;
	}

    /**
     * Returns the type of the mount whose mount point equals path: tntfs becomes NTFS, vfat
     * becomes FAT, and any other type is returned as written. For example, a line "dev /mnt/usb
     * vfat rw 0 0" with path /mnt/usb gives FAT. It returns an empty string when the file is
     * absent, is a directory, cannot be read or has no matching line.
     */
    public static String getFileSystem(String path) {    
        String filesystem ="";
        File file2 = new File ("proc/mounts");
        if(file2.exists())
		{
            if(!file2.isDirectory())
			{            	
                FileInputStream in = null;
                BufferedInputStream bin = null;
				String temp;
				String sumResult = "";
            	String[] total_diskinformation = null;            	
            	String[] temp_diskinformation = null;            	
            	ByteArrayOutputStream sumBuffer = new ByteArrayOutputStream();
				try
				{		
					in = new FileInputStream(file2);	
					bin = new BufferedInputStream(in);	
					int buffsize = 4*1024;			
					byte bytebuffer[] = new byte[buffsize];		
					int len = 0;		
					// Reads 4 KB chunks until end of stream, so the whole table is in memory
					// before it is split into lines.
					while ((len = bin.read(bytebuffer)) != -1)		
					{			
						sumBuffer.write(bytebuffer, 0, len);		
					}		
					sumResult = sumBuffer.toString();		
					total_diskinformation = sumResult.split("\n");		

					for(int i = 0; i < total_diskinformation.length; i++)
					{									
						temp = total_diskinformation[i];			
						if (null != temp)			
						{												
							 // Splits on single spaces: field 1 is the mount point, field 2 the
							 // file system type.
							 temp_diskinformation = temp.split(" ");			
							 if(temp_diskinformation[1].equals(path))
							 {				
								if(temp_diskinformation[2].equals("tntfs"))				
								{				
									filesystem = "NTFS";				
								}				
								else if(temp_diskinformation[2].equals("vfat"))				
								{				
									filesystem = "FAT";				
								}				
								else				
								{				
									filesystem = temp_diskinformation[2];				
								}				
								// The first matching line wins.
								break;				
							}			
						}		
					}		
				}						
				catch (java.io.FileNotFoundException e)
				{		 
					LogHelper.e(TAG, e.getMessage());		
				}	
				catch (java.io.IOException e)		
				{		
					LogHelper.e(TAG, e.getMessage());		
				}	
				finally		
				{		
					if(in != null)			
					{			
						try			
						{				
							in.close();			
						}			
						catch (java.io.IOException e)			
						{			
							LogHelper.e(TAG, e.getMessage());			
						}		
					}			
			
					if(bin != null)			
					{			
						try			
						{				
							bin.close();			
						}			
						catch (java.io.IOException e)			
						{			
							LogHelper.e(TAG, e.getMessage());			
						}		
					}			
					if(sumBuffer != null)			
					{				
						try				
						{					
							sumBuffer.close();				
						}				
						catch (java.io.IOException e)				
						{				
							LogHelper.e(TAG, e.getMessage());				
						}			
					}		
				}					
				return filesystem;				            
            }			
        }		
        return filesystem;    
    }

    public static boolean isXMH811B() {
        // An unset property yields "null", which never equals the board name, so the result is
        // then false.
        String prop = SystemProperties.get("ro.product.board.type", "null");
		if (prop.equals("XMH811B")){
			return true;
		} else {
			return false;
		}
    }

	public static boolean putSystemSettingsInt(ContentResolver resolver, String key, int value) {
		LogHelper.d(TAG, "putSystemSettingsInt " + key + "=" + value);
		return Settings.System.putInt(resolver, key, value);
	}

	/**
	 * Writes a 100 MB test file to the DTV record path and returns the milliseconds the write and
	 * sync took, or -1 when the file cannot be written. The file stays until deleteTestFile.
	 */
	public static long runTest() {
		// The record path comes from the DTV config, with /storage/sdcard when the key is unset.
		String path = DTV.getInstance("dtv-live://plugin.libhi_dtvplg").getConfig()
				.getString("au8RecordFilePath", "/storage/sdcard");
		sTestFile = new File(path, TEST_FILE_NAME);
		// A zeroed 1 MB buffer written TEST_SIZE_MB times makes 100 MB.
		byte[] buffer = new byte[1024 * 1024];
		long start = System.currentTimeMillis();
		try (FileOutputStream out = new FileOutputStream(sTestFile)) {
			for (int i = 0; i < TEST_SIZE_MB; i++) {
				out.write(buffer);
			}
			// Sync pushes the data to the device, so the timing covers the storage write and not
			// just buffering.
			out.getFD().sync();
		} catch (IOException e) {
			LogHelper.e(TAG, "runTest failed: ", e);
			return -1;
		}
		// Taken after the stream has closed, so close is part of the cost; e.g. 2000 means 100 MB
		// at 50 MB/s.
		long cost = System.currentTimeMillis() - start;
		LogHelper.d(TAG, "runTest " + sTestFile + " cost " + cost + " ms");
		return cost;
	}

	/**
	 * Deletes the file the last runTest wrote.
	 */
	public static void deleteTestFile() {
		// Does nothing before the first runTest; sTestFile is not cleared, so a repeated call
		// finds no file and skips.
		if (sTestFile != null && sTestFile.exists() && !sTestFile.delete()) {
			LogHelper.w(TAG, "failed to delete " + sTestFile);
		}
	}
}
