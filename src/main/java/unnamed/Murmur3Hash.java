/*
 * Murmur3 32-bit key mixing step: multiply by c1, rotate left 15, then multiply by c2.
 */
package unnamed;

public abstract class Murmur3Hash {
    public static int mixK1(int i) {
        return (int) (Integer.rotateLeft((int) (3432918353L * i), 15) * 461845907L);
    }
}
