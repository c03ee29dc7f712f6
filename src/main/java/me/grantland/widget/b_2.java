/*
 * Array a holds three attribute ids; b, c and d are their positions 0, 1 and 2.
 */
package me.grantland.widget;

// Resource attribute ids and index constants.
public final class b_2
{
  public static final int[] a = {
      2130969308,
      2130969416,
      2130969507
  };

  public static final int b;
  public static final int c;
  public static final int d;

  static
  {
    b = 0;
    c = 1;
    d = 2;
  }
}
