package java.util;

public class Random {
  private long seed;
  private final long multiplier = 0x5DEECE66DL;
  private final long addend = 0xBL;
  private final long seedMask = (1L << 48) - 1;

  public Random() {
    this(System.currentTimeMillis());
  }

  public Random(long seed) {
    setSeed(seed);
  }

  protected int next(int bits) {
    // bits<0 OR bits>32 wont work
    // This is a 48-bit linear congruential step; the mask keeps the low 48 bits.
    seed = (seed*multiplier + addend) & seedMask;
    // Returns the top bits of the 48 seed bits.
    return (int)(seed >>> (48 - bits));
  }

  public int nextInt() {
    return next(32);
  }

  public long nextLong() {
    return ((long) (next(32)) << 32) + next(32);
  }

  public synchronized void setSeed(long newSeed) {
    // The seed is XORed with the multiplier and cut to 48 bits.
    seed = (newSeed ^ multiplier) & seedMask;
  }
}
