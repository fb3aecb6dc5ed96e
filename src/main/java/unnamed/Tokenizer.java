package unnamed;

/**
 * splits a string at one separator character; empty fields are kept, so "a,,b" gives "a", "" and
 * "b"
 */
public final class Tokenizer {
    private final String text;
    private final char separator;
    private int position = 0;

    public Tokenizer(String text, char separator) {
        this.text = text;
        this.separator = separator;
    }

    /**
     * throws IndexOutOfBoundsException once the last field has been given
     */
    public final String nextToken() {
        if(this.position > this.text.length()) {
            throw new IndexOutOfBoundsException();
        }

        int end = this.text.indexOf(this.separator, this.position);

        if(end < 0) {
            end = this.text.length();
        }

        String token = this.text.substring(this.position, end);
        this.position = end + 1;
        return token;
    }
}
