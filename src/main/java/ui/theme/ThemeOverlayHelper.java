package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;

public class ThemeOverlayHelper {
  public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
  public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

  public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr,
                                            int defStyleRes) {
    TypedArray a = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
    // 0 means no overlay is set, and the context is then returned unchanged.
    int themeOverlay = a.getResourceId(0, 0);
    a.recycle();

    // Skips wrapping when the context is already a ContextThemeWrapper with this overlay.
    boolean isAlreadyThemedContext =
            context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlay;
    if (themeOverlay != 0 && !isAlreadyThemedContext) {
      // Wrap the context only if needed and if the current context isn't already themed with the
      // same overlay.
      Context themedContext = new ContextThemeWrapper(context, themeOverlay);

      // The theme attributes are read from the original, unwrapped context.
      a = context.obtainStyledAttributes(attrs, themeAttrs);
      int primaryThemeResId = a.getResourceId(0, 0);
      int fallbackThemeResId = a.getResourceId(1, 0);
      a.recycle();
      // android:theme wins; the app's own theme attribute is used only when the platform one is
      // unset (0).
      int themeResId = primaryThemeResId != 0 ? primaryThemeResId : fallbackThemeResId;
      if (themeResId != 0) {
        themedContext.getTheme().applyStyle(themeResId, true);
      }
      return themedContext;
    }
    return context;
  }
}
