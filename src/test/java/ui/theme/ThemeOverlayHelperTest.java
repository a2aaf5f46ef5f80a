/*
 * Checks that ThemeOverlayHelper.createThemedContext wraps the context only when the attribute set
 * names a materialThemeOverlay.
 */
package ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import edu.lannenia.dasnr.GreenSeekerBTLogger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayHelperTest {

  @Test
  public void wrapsOnlyAContextWhoseMaterialThemeOverlayIsSet() {
    Context context = RuntimeEnvironment.getApplication();
    Context themed = ThemeOverlayHelper.createThemedContext(context,
        Robolectric.buildAttributeSet()
            .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Dark")
            .build(), 0, 0);
    // The wrapper's theme resource is the style named in the attribute.
    assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) themed).getThemeResId());

    // assertSame requires the identical context object to be returned when the attribute is
    // absent, not merely an equal one.
    assertSame(context, ThemeOverlayHelper.createThemedContext(context, Robolectric.buildAttributeSet().build(), 0, 0));
  }
}
