/*
 * Holds key-value settings in a Properties object read either from a named file, opened through
 * FileUtil.openLatestFile, or from a given File, with an optional character encoding. Every
 * constructor loads at once through reload, which clears the values, reads the source again and
 * then calls the onReload hook. The typed getters parse a stored string and fall back to the given
 * default. A static table from file name to instance lets onFileUpdate reload a registered
 * instance on ThreadPool. Read errors are swallowed, so a missing or bad file just leaves the
 * settings empty.
 */
package org.obvabex.common.env;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.obvabex.common.thread.ThreadPool;
import org.obvabex.common.utils.FileUtil;

public class PropFileImpl {
  protected static final String TAG = "BasicProp";
  /**
   * One instance per file name. The concurrent map lets registration and lookups run on different
   * threads.
   */
  private static final Map<String, PropFileImpl> autoReloadProps = new ConcurrentHashMap<String, PropFileImpl>(20);
  /**
   * 
   * @param bound
   * @param offset
   *          偏移量
   * @return [offset,offset+bound)
   */
  public static int getRandomIndex(int bound, int offset) {
    // Takes the current millisecond time modulo bound, plus offset. Example: bound 3, offset 1,
    // time ending ...05 gives 5 % 3 + 1 = 3. A bound of 0 throws ArithmeticException.
    long currTime = System.currentTimeMillis();
    return (int) (currTime % bound + offset);
  }

  private static void loadFile(File file, String encoding,
      final Properties mProperties) {
    FileInputStream finStream = null;
    // Any failure, such as a missing file or an unknown encoding, is swallowed. Whatever was read
    // before the failure stays loaded.
    try {
      finStream = new FileInputStream(file);
      // With no encoding, Properties.load reads the bytes as ISO 8859-1. Otherwise a reader
      // decodes them with the named charset.
      if (TextUtils.isEmpty(encoding)) {
        mProperties.load(finStream);
      } else {
        mProperties.load(new InputStreamReader(finStream, encoding));
      }
    } catch (Exception e) {
    } finally {
      IOUtils.closeQuietly(finStream);
    }
  }

  protected final Context mContext;
  protected final Properties mProperties = new Properties();
  protected final boolean xalStyle;

  private File file;

  private final String charset;
  private String fileName;
  /**
   * fileName stays null, so reload takes the File branch. The application context is kept when
   * there is one, rather than the context that was passed in.
   */
  protected PropFileImpl(Context context, File file, String encoding) {
    Context appContext = context.getApplicationContext();
    mContext = (appContext != null)?appContext:context;
    this.file = file;
    charset = encoding;
    xalStyle = false;
    reload();
  }

  /**
   * @param context
   * @param propertyFileName
   * @param fileEncoding 指定 Property配置文件的编码
   * @param xalStyle
   */
  protected PropFileImpl(final Context context, String propertyFileName,
      String fileEncoding, boolean xalStyle) {
    Context appContext = context.getApplicationContext();
    mContext = (appContext != null)?appContext:context;
    fileName = propertyFileName;
    charset = fileEncoding;
    this.xalStyle = xalStyle;
    reload();
  }

  /**
   * 每次 reload 完成后调用,子类可覆盖.
   */
  protected void onReload() {}

  /**
   * The default opens the newest copy of fileName through FileUtil. It is protected so subclasses
   * can read from another source.
   */
  protected InputStream createPropFileInputStream() throws IOException {
    return FileUtil.openLatestFile(mContext, fileName);
  }

  private void loadFromPropFile() {
    final Properties mProperties = this.mProperties;
    InputStream inputStream = null;
    try {
      inputStream = createPropFileInputStream();
      if (TextUtils.isEmpty(charset)) {
        mProperties.load(inputStream);
      } else {
        mProperties.load(new InputStreamReader(inputStream, charset));
      }
    } catch (Exception e) {
    } finally {
      IOUtils.closeQuietly(inputStream);
    }
  }

  /**
   * Clearing first makes keys removed from the file disappear. A file name takes precedence over a
   * File. onReload runs even when loading failed, and since the constructors call this method, an
   * override also runs before subclass fields are set.
   */
  public void reload() {
    mProperties.clear();
    if (!TextUtils.isEmpty(fileName)) {
      loadFromPropFile();
    } else if (file != null) {
      loadFile(file, charset, mProperties);
    }
    onReload();
  }

  /**
   * The deprecated overloads ignore their arguments and reload from the source fixed at
   * construction.
   */
  @Deprecated
  public void reload(Context context, String propertyFileName) {
    reload();
  }

  @Deprecated
  public void reloadProp(Context context, String propertyFileName) {
    reload();
  }

  @Deprecated
  public void reloadProp(Context context, String propertyFileName, String fileEncoding) {
    reload();
  }

  public String get(String key) {
    return mProperties.getProperty(key);
  }

  public String get(String key, String defaultVal) {
    return mProperties.getProperty(key, defaultVal);
  }

  public long getLong(String key, long defaultVal) {
    try {
      // A missing key parses the default's own string form. A value such as "abc" throws
      // NumberFormatException, which is caught, so the default is returned.
      return Long.parseLong(mProperties.getProperty(key, String.valueOf(defaultVal)));
    } catch (Exception e) {
      return defaultVal;
    }
  }

  public int getInt(String key, int defaultVal) {
    try {
      return Integer.parseInt(mProperties.getProperty(key, String.valueOf(defaultVal)));
    } catch (Exception e) {
      return defaultVal;
    }
  }

  /**
   * The default is a long, widened to double when returned.
   */
  public double getDouble(String key, long defaultVal) {
    try {
      return Double.parseDouble(mProperties.getProperty(key, String.valueOf(defaultVal)));
    } catch (Exception e) {
      return defaultVal;
    }
  }

  public float getFloat(String key, float defaultVal) {
    try {
      return Float.parseFloat(mProperties.getProperty(key, String.valueOf(defaultVal)));
    } catch (Exception e) {
      return defaultVal;
    }
  }

  /**
   * 随机获取某一个host.
   * 约定:以host+index的形式存储,index从1到hostCount.例如host1,host2
   * @param hostKey host前缀
   * @param hostCount 有多少个host
   */
  protected String getRandomHost(String hostKey, int hostCount) {
    // Example: hostKey "host" and hostCount 3 read one of host1 to host3, chosen by the current
    // millisecond. The result is null if that key is absent.
    return get(hostKey + getRandomIndex(hostCount, 1));
  }

  @Deprecated
  protected final Properties getProperties() {
    return mProperties;
  }

  /**
   * 供外部调用，当配置文件有更新时，调用此方法在线程池中重新加载已注册的配置文件。
   */
  public static void onFileUpdate(Context context, String fileName) {
    // Empty or unregistered names are ignored. The reload runs later on the pool, so the settings
    // may still be old when this returns.
    if (!TextUtils.isEmpty(fileName)) {
      final PropFileImpl propFileImpl = autoReloadProps.get(fileName);
      if (propFileImpl != null) {
        ThreadPool.getInstance().submit(new Runnable() {

          @Override
          public void run() {
            propFileImpl.reload();
          }
        });
      }
    }
  }
  
  /**
   * The static map holds a strong reference, so the instance stays reachable until
   * removeAutoReload is called.
   */
  public static void addAutoReload(String fileName,PropFileImpl prop){
    autoReloadProps.put(fileName, prop);
  }
  
  public static void removeAutoReload(String fileName){
    autoReloadProps.remove(fileName);
  }
}
