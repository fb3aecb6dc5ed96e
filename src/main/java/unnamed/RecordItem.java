package unnamed;

public final class RecordItem
    extends RecordEntry
{
    private String versionTag = "1";
    public boolean unread = true;
    public ResultRecord result = null;

    /**
     * Fields are separated by ';' because the embedded ResultRecord uses ','. Only a value of 1
     * sets unread.
     */
    RecordItem(int id, String data) {
        this.recordId = id;
        Tokenizer tokens = new Tokenizer(data, ';');
        try {
            versionTag = tokens.nextToken();
            if (versionTag.equals("1")) {
                index = Integer.parseInt(tokens.nextToken());
                unread = (Integer.parseInt(tokens.nextToken()) == 1);
                result = new ResultRecord(tokens.nextToken());
            }
        }
        catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
        {
            // a record cut short has no drawing, so it stays out of the cache
            index = -1;
        }
    }

    /**
     * id and value keep their defaults. Only the result is copied.
     */
    RecordItem(ResultRecord p)
    {
        result = new ResultRecord(p);
    }

    public final String serialize()
    {
        return "1" + ";" + index + ";" + (unread ? 1 : 0) + ";" + result.serialize();
    }
}
