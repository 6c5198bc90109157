/*
 * Two shared Kotlin one-argument callbacks that reject a null throwable and otherwise ignore it,
 * returning null.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Callback that accepts a throwable and discards it; both variants behave the same.
 */
public final class SilentThrowableHandler extends Lambda implements Function1 {
  public static final SilentThrowableHandler FIRST;
  public static final SilentThrowableHandler SECOND;
  /**
   * Picks the switch branch in invoke; only 0 and 1 are handled.
   */
  public final int variant;

  static {
    FIRST = new SilentThrowableHandler(0);
    SECOND = new SilentThrowableHandler(1);
  }

  public SilentThrowableHandler(int variant) {
    // Arity 1 tells the Kotlin Lambda base that this takes one argument.
    super(1);
    this.variant = variant;
  }

  @Override
  public final Object invoke(Object throwable) {
    switch(this.variant) {
      case 0:
        // Throws if the argument is null; a non-Throwable argument fails the cast first.
        Intrinsics.checkNotNullParameter((Throwable)throwable, "it");
        return null;
      case 1:
        Intrinsics.checkNotNullParameter((Throwable)throwable, "it");
        return null;
      default:
        throw null;
    }
  }
}
