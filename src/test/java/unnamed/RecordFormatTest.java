/*
 * Checks the text record format: a tokenizer that splits on a single separator and keeps empty
 * fields, and a drawing item whose serialized text reads back unchanged. The record id is given
 * apart from the text, while the slot index travels inside it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RecordFormatTest {
    @Test
    public void tokenizerKeepsEmptyFieldsAndThrowsPastTheLast() {
        // "a,,b," holds four fields, since the trailing comma ends an empty last one. A fifth call
        // throws.
        Tokenizer tokens = new Tokenizer("a,,b,", ',');
        assertEquals("a", tokens.nextToken());
        assertEquals("", tokens.nextToken());
        assertEquals("b", tokens.nextToken());
        assertEquals("", tokens.nextToken());
        try {
            tokens.nextToken();
            fail();
        } catch(IndexOutOfBoundsException e) {
        }

        // Even an empty string yields one empty field.
        tokens = new Tokenizer("", ';');
        assertEquals("", tokens.nextToken());
        try {
            tokens.nextToken();
            fail();
        } catch(IndexOutOfBoundsException e) {
        }
    }

    @Test
    public void aDrawingReadsBackAsItWasWritten() {
        ResultRecord drawing = new ResultRecord(new Stats(14, 5, 2, 0, 0));
        drawing.label = "Ann Lee";
        drawing.mode = 2;
        drawing.primaryValue = 1;
        RecordItem item = new RecordItem(drawing);
        item.index = 3;

        // The id 7 is given to the reader, not read from the text. Slot 3 comes back from the
        // text.
        RecordItem read = new RecordItem(7, item.serialize());
        assertEquals(7, read.recordId);
        assertEquals(3, read.index);
        assertEquals(item.serialize(), read.serialize());
        // unset values are written as empty fields and read back as unset
        assertEquals(53426, read.result.secondaryValue, 0);
    }
}
