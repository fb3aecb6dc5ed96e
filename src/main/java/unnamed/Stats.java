package unnamed;

public final class Stats
{
  public int level;
  public int category;
  public double accuracy;
  public double speed;
  public double strength;
  public double stamina;
  public double luck;

  /**
   * category is derived from the level, and luck starts at 0.
   */
  Stats(int h, double s, double e, double a, double c)
  {
    level = h;
    category = Stats.categoryOf(h);
    accuracy = s;
    speed = e;
    strength = a;
    stamina = c;
    luck = 0.0;
  }

  public Stats() {
      reset();
  }

  public final void reset()
  {
    level = 0;
    category = 0;
    accuracy = 0.0;
    speed = 0.0;
    strength = 0.0;
    stamina = 0.0;
    luck = 0.0;
  }
  /**
   * category is recomputed from level rather than copied from h.
   */
  public Stats(Stats h) {
      level = h.level;
      category = Stats.categoryOf(h.level);
      accuracy = h.accuracy;
      speed = h.speed;
      strength = h.strength;
      stamina = h.stamina;
      luck = h.luck;
  }

  /**
   * Maps levels 5, 6, 11, 13 to 1; 2, 7, 14, 15 to 2; 1, 8, 9, 10 to 3; and 3, 4 to 4. Any other
   * level maps to 0.
   */
  private static int categoryOf(int h) {
    int cat = 0;
    if ((h == 5) || (h == 6) || (h == 13) || (h == 11)) {
        cat = 1;
    }
    else {
        if ((h == 2) || (h == 7) || (h == 14) || (h == 15)) {
            cat = 2;
        }
        else {
            if ((h == 3) || (h == 4)) {
                cat = 4;
            }
            else {
                if ((h == 1) || (h == 8) || (h == 9) || (h == 10)) {
                    cat = 3;
                }
                else {
                    cat = 0;
                }
            }
        }
    }
    return cat;
  }
}
