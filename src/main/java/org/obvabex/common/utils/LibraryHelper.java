/*
 * Loads a native library by name without letting a failed lookup crash the app. loadSafely chooses
 * a route from the cached CPU ABI: on x86 it goes straight to loadFallback, and otherwise it tries
 * System.loadLibrary and falls back on any Throwable. The fallback first looks for the mapped file
 * name in the app files directory. If it is not there, the fallback copies the matching entry out
 * of the installed APK into app storage and loads it by absolute path. If neither gives a path, it
 * retries the plain lookup. The ABI is read once through reflection on a system property and kept
 * in a static field.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LibraryHelper {
	
	/**
	 * ABI string cached by getCpuAbi; null until its first call, never null afterwards.
	 */
	private static String cpuAbi = null;
	
	/**
	 * 安全加载动态库，避免UnsatisifiedLinkErrors时系统崩溃问题
	 * @param context
	 * @param libname 标准动态库名，如：lib1.so，写作"lib1"
	 */
	public static void loadSafely(Context context, String libname){
		// A null context turns the call into a no-op: nothing is loaded and nothing is thrown.
		if(context != null){
			String cpuAbi = getCpuAbi();
			// On x86 the regular lookup is skipped, so the library always comes from app storage,
			// the APK, or the final retry in loadFallback.
			if ("x86".equals(cpuAbi)) {
				loadFallback(context, libname);
			}
			else {
				try {
					System.loadLibrary(libname);
				} catch (final Throwable e) {
					loadFallback(context, libname);
				}
			}
		}
	}
	
	private final static void loadFallback(Context context, String libname){
		String fallbackLoadPath = null;
		// mapLibraryName turns a bare name into the platform file name, e.g. "foo" becomes
		// "libfoo.so" on Android.
		String mappingName = System.mapLibraryName(libname);
		if(context.getFilesDir()!=null){
			fallbackLoadPath = findInPathList(mappingName, context.getFilesDir().getAbsolutePath());
		}
		if(TextUtils.isEmpty(fallbackLoadPath)){
			// The copy is written to getFileStreamPath(mappingName), which lies inside
			// getFilesDir, so later calls find it through findInPathList and skip extraction.
			fallbackLoadPath = extractLibFromApk(context.getApplicationInfo().publicSourceDir,
			                                 context.getFileStreamPath(mappingName).getAbsolutePath(), mappingName);
		}
		// When neither source gave a path, the plain lookup is retried and a failure is only
		// logged.
		if(TextUtils.isEmpty(fallbackLoadPath)){
			try {
				System.loadLibrary(libname);
			} catch (final Throwable t) {
				Log.e("lh", "", t);
			}
		}
		else{
			try{
				System.load(fallbackLoadPath);
			}catch(final Throwable t){
				// Load errors are logged and swallowed, so the caller gets no sign of failure.
				Log.e("lh", "", t);
			}
		}
	}
	
	private static String getCpuAbi() {
	    if(cpuAbi != null) return cpuAbi;
		cpuAbi = getSystemProperty("ro.product.cpu.abi");
		if (TextUtils.isEmpty(cpuAbi))
			cpuAbi = "armeabi";
		return cpuAbi;
	}
	
	public static String getArchLibDirName() {
		final String cpuAbi = getCpuAbi();
		// Only "x86" maps to "x86"; every other ABI, e.g. "arm64-v8a", maps to "armeabi-v7a".
		return "armeabi-v7a".equalsIgnoreCase(cpuAbi) || "armeabi".equalsIgnoreCase(cpuAbi) ? "armeabi-v7a" :
		       "x86".equalsIgnoreCase(cpuAbi) ? "x86" : "armeabi-v7a";
	}
	
	/**
	 * Returns libPath after a full copy. Returns null when the APK cannot be opened, the entry is
	 * missing, or the copy throws.
	 */
	static String extractLibFromApk(String apkLocated, String libPath, String libname) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(apkLocated);
			final File libFile = new File(libPath);
			// Any existing copy is removed before it is rewritten.
			if (libFile.exists())
				libFile.delete();
			// E.g. ABI "x86" and libname "libfoo.so" give the entry "lib/x86/libfoo.so".
			final String libZipName = "lib/" + getArchLibDirName() + "/" + libname;
			final ZipEntry zipEntry = zipFile.getEntry(libZipName);
			if (zipEntry == null)
				return null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = zipFile.getInputStream(zipEntry);
				fos = new FileOutputStream(libPath);
				final byte[] buf = new byte[4096];
				int read;
				while ((read = is.read(buf)) >= 0)
					fos.write(buf, 0, read);
				fos.flush();
				fos.close();
				// fos is nulled after closing so the finally block does not close it a second
				// time.
				fos = null;

				// Passing false for ownerOnly grants read and execute to all users, so the loader
				// can open the file.
				libFile.setReadable(true, false);
				libFile.setExecutable(true, false);
				return libPath;
			} catch (final Exception e) {
				return null;
			} finally {
				if (fos != null) {
					fos.close();
					fos = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			}
		} catch (final Exception e) {
			return null;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
					zipFile = null;
				} catch (final IOException e) {
					zipFile = null;
				}
			}
		}
	}
	
	static String findInPathList(String name, String pathList) {
		if (!TextUtils.isEmpty(pathList)) {
			// The list is colon-separated like PATH, and the first readable match wins; a single
			// directory is also accepted.
			final String[] paths = pathList.split(":");
			for (final String path : paths) {
				final File file = new File(path, name);
				if (file.canRead())
					return file.getAbsolutePath();
			}
		}
		return null;
	}
	
	private static String getSystemProperty(String key) {
		if (!TextUtils.isEmpty(key)) {
			try {
				// SystemProperties is not in the public SDK, hence reflection; any failure ends in
				// the null return.
				final Class spClass = Class.forName("android.os.SystemProperties");
				final Method getMethod = spClass.getDeclaredMethod("get", String.class);
				getMethod.setAccessible(true);
				return (String) getMethod.invoke(null, key);
			} catch (final Throwable e) {
			}
		}
		return null;
	}
	
}
