/*
 * Loads a native library by trying several locations in turn, then exposes a single instance whose
 * methods pass LZMA-compressed data, read from a stream or an app asset, to native code and return
 * an SZ_* result code. init(Context) must run first: it marks the class initialized, attempts the
 * load, then forces creation of the instance, whose constructor makes a native call.
 * getSignatureHash returns the MD5 digest of the app's first signing certificate, found through
 * GlobalContext.
 */
package org.tellatix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.obvabex.common.utils.HashUtil;
import org.uma.GlobalContext;

public class Lausanne {

    /**
     * Set by init and never cleared; getInstance and getSignatureHash throw IllegalStateException
     * while it is false.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /** No error */
    public static final int SZ_OK = 0;

    /**
     * These codes are returned by decodeLzma and decodeAssets. SZ_ERROR_READ and SZ_ERROR_FAIL are
     * set in Java; any other value comes from the native b call.
     */
    public static final int SZ_ERROR_DATA = 1;
    public static final int SZ_ERROR_MEM = 2;
    public static final int SZ_ERROR_CRC = 3;
    public static final int SZ_ERROR_UNSUPPORTED = 4;
    public static final int SZ_ERROR_PARAM = 5;
    public static final int SZ_ERROR_INPUT_EOF = 6;
    public static final int SZ_ERROR_OUTPUT_EOF = 7;

    public static final int SZ_ERROR_READ = 8;
    public static final int SZ_ERROR_WRITE = 9;
    public static final int SZ_ERROR_PROGRESS = 10;
    public static final int SZ_ERROR_FAIL = 11;
    public static final int SZ_ERROR_THREAD = 12;

    private static class InstanceHolder {
        static final Lausanne instance = new Lausanne();
    }

    public static Lausanne getInstance() {
        if (!initialized.get()) {
            throw  new IllegalStateException();
        }
        return InstanceHolder.instance;
    }

    /**
     * The flag is set before loading so that the closing getInstance call passes its check; that
     * call then builds the instance after the load attempt. A failed load is not reported.
     */
    public static void init(Context context) {
        initialized.set(true);
        load(context, "lausanne-3.0.2");
        Lausanne.getInstance();
    }

    /**
     * Tries each source until one yields a path: the class loader's findLibrary, then
     * java.library.path and LD_LIBRARY_PATH, then a copy extracted from the APK into the app's
     * files directory. If none yields a path, it falls back to System.loadLibrary by name. All
     * load errors are swallowed.
     */
    public static final void load(Context context, String libraryName) {
        final String libraryFileName = System.mapLibraryName(libraryName);
        String libraryPath = findLibraryFromClassLoader(context, libraryName);
        if (TextUtils.isEmpty(libraryPath)) {
            // 从系统文件夹中直接寻找
            libraryPath = findLibraryInPaths(libraryFileName);
            // 最后试图从apk包中提取so
            if (TextUtils.isEmpty(libraryPath)) {
                libraryPath = extractLibraryFile(context.getPackageCodePath(),
                        context.getFileStreamPath(libraryFileName).getAbsolutePath(), libraryFileName);
            }
        }
        // 最后的最后，让虚拟机自己去找吧。
        if (TextUtils.isEmpty(libraryPath)) {
            try {
                System.loadLibrary(libraryName);
            } catch (Throwable e) {
            }
        } else {
            try {
                System.load(libraryPath);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Looks up a public findLibrary(String) method on the loader's runtime class by reflection; if
     * there is none or the call throws, the null result sends load on to the next source.
     */
    private static String findLibraryFromClassLoader(Context context, String libraryName) {
        try {
            final ClassLoader loader = context.getClassLoader();
            Method findLibraryMethod = loader.getClass().getMethod(
                    "findLibrary", String.class);
            findLibraryMethod.setAccessible(true);
            return (String) findLibraryMethod.invoke(loader, libraryName);
        } catch (Exception e) {
            return null;
        }
    }

    private static String findLibraryInPaths(String libraryFileName) {
        String s = findFileInPath(libraryFileName, System.getProperty("java.library.path"));
        if (s == null) {
            s = findFileInPath(libraryFileName, System.getenv("LD_LIBRARY_PATH"));
        }
        return s;
    }

    /**
     * Splits the list on ':' and returns the absolute path of the first directory holding a
     * readable file of that name; a null or empty list gives null.
     */
    public static String findFileInPath(String filename, String pathList) {
        if (!TextUtils.isEmpty(pathList)) {
            for (String path : pathList.split(":")) {
                final File f = new File(path, filename);
                if (f.canRead()) {
                    return f.getAbsolutePath();
                }
            }
        }
        return null;
    }


    public static String extractLibraryFile(String sourceApkPath, String libPath, String fileName) {
        ZipFile zipFile = null;
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            zipFile = new ZipFile(sourceApkPath);

            final File libFile = new File(libPath);

            if (libFile.exists()) {
                libFile.delete();
            }

            final String[] abis;
            // ABIs are tried in the device's preference order, and the first lib/<abi>/<fileName>
            // entry found wins; before Lollipop only the primary and secondary ABIs are available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }

            ZipEntry zipentry = null;
            for (String abi : abis) {
                zipentry = zipFile.getEntry("lib/" + abi + "/" + fileName);
                if (zipentry != null) {
                    break;
                }
            }
            // 无法提取
            if (zipentry == null) {
                return null;
            }

            inStream = zipFile.getInputStream(zipentry);
            outStream = new FileOutputStream(libPath);
            byte[] buf = new byte[4096];
            int nread;
            while ((nread = inStream.read(buf)) >= 0) {
                outStream.write(buf, 0, nread);
            }
            outStream.flush();
            outStream.close();
            outStream = null;
            inStream.close();
            inStream = null;
            // Passing false for ownerOnly grants read and execute permission to all users; the
            // method returns libPath here and null on any exception or missing entry.
            libFile.setReadable(true, false);
            libFile.setExecutable(true, false);
            return libPath;
        } catch (Exception ex) {
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    private native long a();

    /**
     * Any Throwable from the native call, including UnsatisfiedLinkError when the library did not
     * load, is swallowed, so the instance is always created.
     */
    Lausanne() {
        try {
            a();
        } catch (Throwable ex) {
        }
    }

    /**
     * Copies the whole stream into a direct buffer of exactly length bytes and hands it to native
     * b with the target path. Reading nothing, a read error, or more than length bytes (the
     * BufferOverflowException is caught) all give SZ_ERROR_READ; otherwise b's result is returned.
     */
    public int decodeLzma(InputStream in, int length, String targetPath) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(length);
        byte[] buf = new byte[4096];
        int readed;
        int r = SZ_ERROR_READ;
        try {
            while ((readed = in.read(buf)) >= 0) {
                buffer.put(buf, 0, readed);
            }

            readed = buffer.position();
            if (readed > 0) {
                r = b(buffer, targetPath);
            }
        } catch (Throwable ex) {
        } finally {
            try {
                // Invokes a public no-argument free method on the buffer's runtime class if one
                // exists; any failure is ignored, leaving the buffer to the garbage collector.
                buffer.getClass().getMethod("free").invoke(buffer);
            } catch (Throwable ex) {
            }
        }
        return r;
    }

    /**
     * On Android, opening by file descriptor works only for assets stored uncompressed in the APK;
     * the declared length sizes decodeLzma's buffer. Any exception gives SZ_ERROR_FAIL.
     */
    public int decodeAssets(Context context, String assetsLzmaFilePath, String targetPath) {
        InputStream in = null;
        try {
            final AssetFileDescriptor afd = context.getAssets().openFd(assetsLzmaFilePath);
            in = afd.createInputStream();
            final int result = decodeLzma(in, (int) afd.getLength(), targetPath);
            in.close();
            return result;
        } catch (Exception ex) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return SZ_ERROR_FAIL;
    }

    /**
     * Starts from the 16 bytes held in s, copied through a rewound duplicate so that s's own
     * position is untouched. If the package lookup succeeds, these bytes are replaced by the MD5
     * digest of the first signing certificate; otherwise the copy is returned.
     */
    public byte[] getSignatureHash() {
        if (!initialized.get()) {
            throw new IllegalStateException("Need init");
        }
        byte[] signature = new byte[16];
        ((ByteBuffer) s.duplicate().rewind()).get(signature);

        final Context context = GlobalContext.getContext();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            signature = HashUtil.getHash("MD5", packageInfo.signatures[0].toByteArray());
        } catch (Exception e) {
            // ignore
        }
        return signature;
    }

    public native int b(ByteBuffer in, String out);

    public native int c(String in, String out);


    /**
     * A 16-byte direct buffer whose contents are getSignatureHash's fallback result.
     */
    public ByteBuffer s = ByteBuffer.allocateDirect(16);

}
