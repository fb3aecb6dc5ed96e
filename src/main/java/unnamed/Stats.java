package unnamed;

/**
 * a function: its template type, its coefficients A to E, and how many of them the template uses
 */
public final class Stats
{
  public int type;
  public int coefficientCount;
  public double a;
  public double b;
  public double c;
  public double d;
  public double e;

  /**
   * coefficientCount is derived from the type, and e starts at 0.
   */
  Stats(int type, double a, double b, double c, double d)
  {
    this.type = type;
    coefficientCount = Stats.coefficientCountOf(type);
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    e = 0.0;
  }

  public Stats() {
      reset();
  }

  public final void reset()
  {
    type = 0;
    coefficientCount = 0;
    a = 0.0;
    b = 0.0;
    c = 0.0;
    d = 0.0;
    e = 0.0;
  }
  /**
   * coefficientCount is recomputed from type rather than copied from other.
   */
  public Stats(Stats other) {
      type = other.type;
      coefficientCount = Stats.coefficientCountOf(other.type);
      a = other.a;
      b = other.b;
      c = other.c;
      d = other.d;
      e = other.e;
  }

  /**
   * Maps types 5, 6, 11, 13 to 1; 2, 7, 14, 15 to 2; 1, 8, 9, 10 to 3; and 3, 4 to 4. Any other
   * type maps to 0.
   */
  private static int coefficientCountOf(int type) {
    int count = 0;
    if ((type == 5) || (type == 6) || (type == 13) || (type == 11)) {
        count = 1;
    }
    else {
        if ((type == 2) || (type == 7) || (type == 14) || (type == 15)) {
            count = 2;
        }
        else {
            if ((type == 3) || (type == 4)) {
                count = 4;
            }
            else {
                if ((type == 1) || (type == 8) || (type == 9) || (type == 10)) {
                    count = 3;
                }
                else {
                    count = 0;
                }
            }
        }
    }
    return count;
  }
}
