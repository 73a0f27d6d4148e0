/*
 * Lists the storage directories the app can offer. getStorageDirs picks by API level: before 23 it
 * parses /proc/mounts through a chain of filters, and from 23 on it reads the volume list through
 * reflection. Both lists always start with the primary external storage path. The rest are helpers
 * that report a file's or directory's size and path for display.
 */
package app.settings;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class StorageUtils {
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
	public static final String secondaryStorage = System.getenv("SECONDARY_STORAGE");
	
	static {
		if (!TextUtils.equals(Build.BRAND, "Swisscom"))
			TextUtils.equals(Build.BOARD, "sprint");
	}
	
	/**
	 * API 23 and later use the volume list; older versions parse the mount table.
	 */
	public static ArrayList<String> getStorageDirs(Context context) {
		if (Build.VERSION.SDK_INT < 23)
			return getLegacyStorageDirs();
		
		return getVolumePaths(context);
	}
	
	/**
	 * Returns only the primary path if reflection fails, and keeps the volumes already added if it
	 * fails partway through.
	 */
	public static ArrayList<String> getVolumePaths(Context context) {
		ArrayList<String> storageDirs = new ArrayList<>();
		storageDirs.add(externalStoragePath);
		
		StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		
		try {
			Class<?> cls = Class.forName("android.os.storage.VolumeInfo");
			Class<?> sm_cls = Class.forName("android.os.storage.StorageManager");
			Method getVolumes = sm_cls.getMethod("getVolumes");
			
			Method getDisk = cls.getMethod("getDisk");
			Method getPath = cls.getMethod("getPath");

			Object vols = getVolumes.invoke(sm);
			final List<?> volumes = (List<?>)vols;
			for (int i = 0; i < volumes.size(); ++i) {
				Object av = volumes.get(i);
				// Only volumes with a disk object are added.
				if (getDisk.invoke(av) != null) {
					File f = (File)getPath.invoke(av);
					storageDirs.add(f.getAbsolutePath());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return storageDirs;
	}
	
	/**
	 * Each /proc/mounts line gives device, mount point and filesystem type. A line is kept only if
	 * it is not already listed, its type is not tmpfs, its mount point has no banned prefix and
	 * its device has an allowed prefix. It must also have a listed filesystem type or sit under
	 * /mnt, /Removable or /storage.
	 */
	public static ArrayList<String> getLegacyStorageDirs() {
		BufferedReader reader = null;
		ArrayList<String> storageDirs;
		storageDirs = new ArrayList<>();
		storageDirs.add(externalStoragePath);
		List<String> needs = Arrays.asList("vfat", "exfat", "sdcardfs", "fuse", "ntfs",  "fat32", "ext3", "ext4", "esdfs");
		List<String> bans = Arrays.asList("tmpfs");
		String[] allowMount = { "/mnt", "/Removable", "/storage" };
		String[] banMount = { "/mnt/secure", "/mnt/shell", "/mnt/asec", "/mnt/obb", "/mnt/media_rw/extSdCard", "/mnt/media_rw/sdcard", "/storage/emulated" };
		String[] allowStart = { "/dev/block/vold", "/dev/fuse", "/mnt/media_rw" };
		
		try {

			String line;
			reader = new BufferedReader(new FileReader("/proc/mounts"));
			
			while ((line = reader.readLine()) != null) {

				// The first three space-separated tokens are device, mount point and filesystem
				// type.
				StringTokenizer st = new StringTokenizer(line, " ");
				String device = st.nextToken();
				String mount = st.nextToken();
				String type = st.nextToken();
				
				if (storageDirs.contains(mount))
					continue;
				
				//skip bans
				if (bans.contains(type))
					continue;
				
				//skip internal path
				if (startsWithAny(banMount, mount))
					continue;
				
				//filter by device
				if (!startsWithAny(allowStart, device))
					continue;
				
				//filter by type
				if (!needs.contains(type) &&
				    !startsWithAny(allowMount, mount))
				    continue;

				//replace an entry ending with the same last path segment
				String fName = getFileName(mount);
				// A kept mount replaces an earlier entry ending with the same last path segment,
				// so one card seen as "/mnt/media_rw/sdcard1" and "/storage/sdcard1" is listed
				// once, under the later line's path.
				int same = indexOfEndingWith(storageDirs, fName);
				
				if (same > -1)
					storageDirs.remove(same);
				
				storageDirs.add(mount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
			try {
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return storageDirs;
	}
	
	/**
	 * Returns the formatted total size, a newline and the canonical path, or the not-found text
	 * when the file is null, missing or an error occurs.
	 */
	public static String getDirectoryInfo(Context context, File file) {
		String result = context.getString(R.string.setting_info_usedmemory_notfound);
		
		if (file != null) {
			try {
				if (file.exists()) {
					long directorySize = getDirectorySize(file);
					result = StringUtils.formatSize(directorySize) + "\n" + file.getCanonicalFile().toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the text after the last '/', e.g. "/storage/sdcard1" gives "sdcard1"; a path without
	 * '/' is returned whole and null gives "".
	 */
	public static String getFileName(String filePath) {
		if (filePath == null)
			return "";
		
		int sep = filePath.lastIndexOf('/');
		return (sep > -1) ? filePath.substring(sep + 1) : filePath;
	}
	
	public static boolean startsWithAny(String[] array, String text) {
		for (String start : array) {
			if (text.startsWith(start))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Scans from the end, so the last matching index is returned, or -1 when none ends with the
	 * text.
	 */
	public static int indexOfEndingWith(final List<String> array, String text) {
		for (int i = array.size() - 1; i >= 0; i--) {
			 if (array.get(i).endsWith(text))
				 return i;
		}
		
		return -1;
	}
	
	/**
	 * Adds up file lengths recursively; a missing path or a plain file gives 0, and on an error
	 * the sum reached so far at that level is kept.
	 */
	public static long getDirectorySize(File dir) {
		long result = 0;
		
		if (dir != null) {
			try {
				if (dir.exists() && dir.isDirectory()) {
					for (File file : dir.listFiles()) {
						result += file.isFile() ? file.length() : getDirectorySize(file);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static String getFileSizeText(Context context, File file) {
		String result = context.getString(R.string.setting_info_usedmemory_notfound);
		
		if (file != null) {
			try {
				if (file.exists()) {
					long fileSize = file.length();
					result = StringUtils.formatSize(fileSize) + "\n" + file.getCanonicalFile().toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
