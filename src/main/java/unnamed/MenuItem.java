package unnamed;

/**
 * one list of ListCanvas: its title, labels (label 0 is the gray heading), optional per-label
 * colors and sub-label variants, and the captions over the soft keys
 */
public final class MenuItem {
    /**
     * where the first row's text starts and its baseline, and the distance between rows; shared by
     * every list
     */
    public static int textX;
    public static int textY;
    public static int rowHeight;

    public String title = "";
    public int titleColor = 0xFFFFFFFF;
    public String[] labels;
    public int[] colors = null;
    public int defaultColor = 0xFF000000;
    public String[][] subLabels = null;
    /**
     * the first label the cursor can reach; 1 keeps it off "return"
     */
    public int firstSelectable = 0;
    public String leftSoftKey = "";
    public String rightSoftKey = "";

    /**
     * the array is kept, not copied, so a later change to it shows in the list
     */
    public MenuItem(String[] labels) {
        this.labels = labels;
    }
}
