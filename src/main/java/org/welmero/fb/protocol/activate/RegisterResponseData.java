/*
 * Byte tags for the response union, with readable labels; name() throws
 * ArrayIndexOutOfBoundsException for tags outside 0..1.
 */
package org.welmero.fb.protocol.activate;

public final class RegisterResponseData {
  private RegisterResponseData() { }
  public static final byte NONE = 0;
  public static final byte ReportActiveResponse = 1;

  private static final String names[] = { "NONE", "ReportActiveResponse", };

  public static String name(int e) { return names[e]; }
}
