/*
 * Holds a public static int array containing one constant value.
 */
package app.res;

public final class ResourceIds {
  public static final int[] ids =  {
    2130903641
  };
}
