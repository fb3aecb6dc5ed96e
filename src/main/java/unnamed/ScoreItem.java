/*
 * Settings record whose parsed values go into static fields, so every ScoreItem shares them and
 * the last one parsed wins. serialize writes those shared values together with this entry's index.
 */
package unnamed;

public final class ScoreItem
    extends RecordEntry
{
    private String versionTag = "1";
    public static String fullName = "";
    public static short enhancedGraphics = 0;
    public static short timeFormat = 0;
    public static short dateFormat = 0;

    ScoreItem(int id, String data)
    {
        this.recordId = id;
        // The format is version,index,fullName,dateFormat,timeFormat,enhancedGraphics. Only version "1"
        // reads past the tag.
        Tokenizer tokens = new Tokenizer(data, ',');
        // Clearing first means a short or non-"1" record leaves the settings empty or zero instead
        // of keeping the previous record's values.
        fullName = "";
        enhancedGraphics = 0;
        timeFormat = 0;
        dateFormat = 0;
        try {
            versionTag = tokens.nextToken();
            if (versionTag.equals("1")) {
                index = Integer.parseInt(tokens.nextToken());
                fullName = tokens.nextToken();
                dateFormat = Short.parseShort(tokens.nextToken());
                timeFormat = Short.parseShort(tokens.nextToken());
                enhancedGraphics = Short.parseShort(tokens.nextToken());
            }
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
        {
        }
    }

    public ScoreItem() {
    }

    public final String serialize()
    {
        // A comma in fullName would shift the later fields when the line is read back.
        return "1" + "," + index + "," + fullName + "," + dateFormat + "," + timeFormat + "," + enhancedGraphics;
    }
}
