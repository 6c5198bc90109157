package unnamed;

import g.n.b.l;
import g.n.c.g_2;
import g.n.c.h_2;

/**
 * Callback that accepts a throwable and discards it; both variants behave the same.
 */
public final class SilentThrowableHandler extends h_2 implements l {
  public static final SilentThrowableHandler FIRST;
  public static final SilentThrowableHandler SECOND;
  public final int variant;

  static {
    FIRST = new SilentThrowableHandler(0);
    SECOND = new SilentThrowableHandler(1);
  }

  public SilentThrowableHandler(int variant) {
    super(1);
    this.variant = variant;
  }

  @Override
  public final Object f(Object throwable) {
    switch(this.variant) {
      case 0:
        g_2.f((Throwable)throwable, "it");
        // The throwable is dropped and null is always returned.
        return null;
      case 1:
        g_2.f((Throwable)throwable, "it");
        return null;
      default:
        // Any variant other than 0 or 1 ends here; throwing null raises NullPointerException.
        throw null;
    }
  }
}
