/*
 * Holds an int colour value and a count that reset zeroes; DEFAULT is one shared instance.
 */
package unnamed;

public final class RgbColor {
    public static final RgbColor DEFAULT = new RgbColor(0x00000000);

    public int argb;
    public int count;

    public RgbColor(int argbValue) {
        this.argb = argbValue;
    }

    final void reset()
    {
        count = 0;
    }
}
