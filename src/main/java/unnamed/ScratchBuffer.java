package unnamed;

/**
 * a position kept ready for text, in pixels << 8
 */
final class ScratchBuffer {
    final int x;
    final int y;

    ScratchBuffer(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
