/*
 * Holds a function's Stats plus a label, mode, rank, attempt count, date and three optional
 * values, stored as one comma-separated line. serialize writes that line and the String
 * constructor reads it back in the same order, so a change to one must be matched in the other.
 * The value 53426 marks a value as unset: it is written as an empty field and restored when a
 * field fails to parse.
 */
package unnamed;

import java.util.Date;

public final class ResultRecord
{
    public Stats stats;
    public String label;
    private String version;
    public Date date;
    public int mode;
    public int rank;
    public int attempts;
    public double primaryValue;
    public double secondaryValue;
    public double tertiaryValue;

    public ResultRecord() {
    }

    /**
     * Starts a fresh record from the given Stats, dated now, with rank and attempts at -1.
     */
    public ResultRecord(Stats m) {
        label = "";
        version = "1";
        mode = 0;
        rank = -1;
        attempts = -1;
        primaryValue = 53426;
        secondaryValue = 53426;
        tertiaryValue = 53426;

        stats = new Stats(m);
        date = new Date();
    }

    /**
     * Field order is type, a, b, c, d, e, coefficientCount, "1", label, mode,
     * rank, attempts, date in ms, and the three values. A comma in label would shift every later
     * field.
     */
    public final String serialize() {
        StringBuffer sb = new StringBuffer();
        sb.append(stats.type).append(",").append(stats.a).append(",").append(stats.b)
            .append(",").append(stats.c).append(",").append(stats.d).append(",")
            .append(stats.e).append(",").append(stats.coefficientCount).append(",").append("1")
            .append(",").append(label).append(",").append(mode).append(",").append(rank).append(",")
            .append(attempts).append(",").append(date.getTime()).append(",");

        // Unset values become empty fields, so a record with none of the three values ends in the
        // date's milliseconds followed by two commas.
        if (primaryValue != 53426) {
            sb.append(primaryValue);
        } else
        {
            sb.append("");
        }

        sb.append(",");

      	if (secondaryValue != 53426)
      	{
            sb.append(secondaryValue);
       	}
        else
        {
            sb.append("");
        }

        sb.append(",");

      	if (tertiaryValue != 53426) {
            sb.append(tertiaryValue);
        } else
        {
            sb.append("");
        }
        return sb.toString();
    }

    /**
     * Copies every field, but date is the same Date object as in p. Stats recomputes
     * coefficientCount from type rather than copying it.
     */
    public ResultRecord(ResultRecord p) {
        label = "";
        version = "1";
        mode = 0;
        rank = -1;
        attempts = -1;
        primaryValue = 53426;
        secondaryValue = 53426;
        tertiaryValue = 53426;

        stats = new Stats(p.stats);
        label = new String(p.label);
        version = new String(p.version);

        date = p.date;
        mode = p.mode;
        rank = p.rank;
        attempts = p.attempts;
        primaryValue = p.primaryValue;
        secondaryValue = p.secondaryValue;
        tertiaryValue = p.tertiaryValue;
    }

    /**
     * Parses a line written by serialize; unlike the other constructors, it leaves rank and
     * attempts at 0. If the tokenizer runs out, the IndexOutOfBoundsException is caught at the end
     * and the fields read so far are kept. A NumberFormatException in any field before the three
     * values is not caught.
     */
    public ResultRecord(String data) {
        label = "";
        version = "1";
        mode = 0;
        rank = -1;
        attempts = -1;
        primaryValue = 53426;
        secondaryValue = 53426;
        tertiaryValue = 53426;

        stats = new Stats();
        date = new Date();

        Tokenizer t = new Tokenizer(data, ',');
        stats.reset();
        label = "";
        mode = 0;
        rank = 0;
        attempts = 0;
        primaryValue = 53426;
        secondaryValue = 53426;
        tertiaryValue = 53426;

        try {
    		stats.type = Integer.parseInt(t.nextToken());
    		stats.a = Double.parseDouble(t.nextToken());
    		stats.b = Double.parseDouble(t.nextToken());
            stats.c = Double.parseDouble(t.nextToken());
    		stats.d = Double.parseDouble(t.nextToken());
    		stats.e = Double.parseDouble(t.nextToken());
    		stats.coefficientCount = Integer.parseInt(t.nextToken());
    		// Any version other than "1" ends parsing after coefficientCount, leaving the later
    		// fields at their defaults.
    		version = new String(t.nextToken());
    		if (version.equals("1"))
      		{
      		    label = new String(t.nextToken());
      		    int lv = Integer.parseInt(t.nextToken());

      		    // Modes outside 0..4 are stored as 0.
      		    if ((lv < 0) || (lv >= 5)) {
        		        lv = 0;
      		    }

      		    mode = lv;
      		    rank = Integer.parseInt(t.nextToken());
      		    attempts = Integer.parseInt(t.nextToken());
      		    // The date is rebuilt from the milliseconds that serialize writes.
      		    date = new Date(Long.parseLong(t.nextToken()));
        		try {
          		    // Double.parseDouble throws on an empty or non-numeric token, which puts the
          		    // value back to the unset marker.
          		    primaryValue = Double.parseDouble(t.nextToken());
        		} catch (NumberFormatException e) {
          		    primaryValue = 53426;
        		}
        		try {
          		    secondaryValue = Double.parseDouble(t.nextToken());
        		} catch (NumberFormatException e) {
          		    secondaryValue = 53426;
        		}
        		try {
          		    tertiaryValue = Double.parseDouble(t.nextToken());
        		} catch (NumberFormatException e) {
          		    tertiaryValue = 53426;
        		}
      		}
    	    }
    	    catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
    	    {
    	    }
    }
}
