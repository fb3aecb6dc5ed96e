package unnamed;

public final class ScoreItem
    extends RecordEntry
{
    private String versionTag = "1";
    /**
     * These fields are static, so all ScoreItems share them, and the last parse or assignment
     * wins.
     */
    public static String label = "";
    public static short levelValue = 0;
    public static short timeValue = 0;
    public static short moves = 0;

    ScoreItem(int id, String data)
    {
        this.recordId = id;
        // The format is version,value,label,moves,time,level. Only version "1" reads past the tag.
        Tokenizer tokens = new Tokenizer(data, ',');
        label = "";
        levelValue = 0;
        timeValue = 0;
        moves = 0;
        try {
            versionTag = tokens.nextToken();
            if (versionTag.equals("1")) {
                index = Integer.parseInt(tokens.nextToken());
                label = tokens.nextToken();
                moves = Short.parseShort(tokens.nextToken());
                timeValue = Short.parseShort(tokens.nextToken());
                levelValue = Short.parseShort(tokens.nextToken());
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
        return "1" + "," + index + "," + label + "," + moves + "," + timeValue + "," + levelValue;
    }
}
