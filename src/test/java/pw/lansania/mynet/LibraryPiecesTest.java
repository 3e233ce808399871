/*
 * Exercises separate library and UI pieces the app bundles, each against a laid-out view or a bare
 * object. It covers the swipe-dismiss callback's clamping, fading and settling, the edge slide
 * behaviours and their touch-exploration listener, and a chip's checked listener. It also covers
 * CommandPacket's translation during an ime animation, PhoneImageHelper's attributes and tint,
 * FragmentException, and NameUtils.simpleName. Animations are finished by moving the main looper's
 * clock two seconds ahead.
 */
package pw.lansania.mynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.TintInfo;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.chip.Chip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.ftpserver.CommandPacket;
import app.ftpserver.PhoneImageHelper;
import fragment.FragmentException;
import ui.behavior.EdgeSlideCallback;
import ui.behavior.HideOnTouchExplorationListener;
import ui.behavior.SwipeDismissCallback;
import util.NameUtils;

public class LibraryPiecesTest extends AppTest {

    /** A 100 x 50 view with 10 px margins, laid out on screen. */
    private View view() {
        // Each call builds a new activity, so views from separate calls sit in separate windows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        // With these margins the view rests at left 10, is 100 px wide, and has 10 px below it;
        // the later numbers are built on this.
        params.setMargins(10, 10, 10, 10);
        parent.addView(view, params);
        activity.setContentView(parent);
        idle();
        return view;
    }

    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipeIsClampedFadesAndDismissesPastHalfOrOnAFling() {
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        behavior.swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END;
        SwipeDismissCallback callback = (SwipeDismissCallback) behavior.viewDragHelper.callback;
        View view = view();
        behavior.viewDragHelper.captureChildView(view, 0);
        // START_TO_END keeps left between rest 10 and 10 + width 100 = 110, so -40 becomes 10 and
        // 300 becomes 110.
        assertEquals(10, callback.clampViewPositionHorizontal(view, -40));
        assertEquals(110, callback.clampViewPositionHorizontal(view, 300));
        callback.onViewPositionChanged(view, 35, 10);
        // At left 35, which is 25 px or a quarter of the width from rest, the view is expected at
        // half alpha.
        assertEquals(0.5f, view.getAlpha(), 0.001f);

        // 30 px from rest is under half the width, so a release with no speed settles back to 10
        // at full alpha and stays visible.
        view.offsetLeftAndRight(30);
        callback.onViewReleased(view, 0, 0);
        animate();
        assertEquals(10, view.getLeft());
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals(View.VISIBLE, view.getVisibility());

        behavior.viewDragHelper.captureChildView(view, 0);
        // The view settled back to 10, so this puts it 60 px from rest, past half the width; it is
        // expected to settle at 110 and be gone.
        view.offsetLeftAndRight(60);
        callback.onViewReleased(view, 0, 0);
        animate();
        assertEquals(110, view.getLeft());
        assertEquals(View.GONE, view.getVisibility());

        View flung = view();
        behavior.viewDragHelper.captureChildView(flung, 0);
        // From rest, a fling toward the start (-500) leaves the view shown, while one toward the
        // end (+500) dismisses it.
        callback.onViewReleased(flung, -500, 0);
        animate();
        assertEquals(View.VISIBLE, flung.getVisibility());
        callback.onViewReleased(flung, 500, 0);
        animate();
        assertEquals(View.GONE, flung.getVisibility());

        View atTheEdge = view();
        behavior.viewDragHelper.captureChildView(atTheEdge, 0);
        // Left 110, exactly at the far clamp, is dismissed on release.
        atTheEdge.offsetLeftAndRight(100);
        callback.onViewReleased(atTheEdge, 0, 0);
        animate();
        assertEquals(View.GONE, atTheEdge.getVisibility());
    }

    @Test
    public void viewSlidesOffEachEdgeAndTouchExplorationShowsItAgain() {
        View bottom = view();
        HideBottomViewOnScrollBehavior bottomBehavior = new HideBottomViewOnScrollBehavior();
        bottomBehavior.slideOut(bottom);
        animate();
        // Slid out by its 50 px height plus the 10 px bottom margin, so 60.
        assertEquals(60f, bottom.getTranslationY(), 0f);
        new HideOnTouchExplorationListener(bottomBehavior, bottom, 0).onTouchExplorationStateChanged(true);
        animate();
        assertEquals(0f, bottom.getTranslationY(), 0f);

        // Side slides cover the width of 100 plus the 10 px margin, so mode 1 ends at -110 and
        // mode 2 at 110.
        float[] off = {-110f, 110f};
        for (int mode = 1; mode <= 2; mode++) {
            View side = view();
            HideViewOnScrollBehavior behavior = new HideViewOnScrollBehavior(new EdgeSlideCallback(mode));
            behavior.slideOut(side);
            animate();
            assertEquals(off[mode - 1], side.getTranslationX(), 0f);
            // With touch exploration off the view stays slid out; turning it on brings the view
            // back to 0.
            new HideOnTouchExplorationListener(behavior, side, 1).onTouchExplorationStateChanged(false);
            animate();
            assertEquals(off[mode - 1], side.getTranslationX(), 0f);
            new HideOnTouchExplorationListener(behavior, side, 1).onTouchExplorationStateChanged(true);
            animate();
            assertEquals(0f, side.getTranslationX(), 0f);
        }
    }

    @Test
    public void chipHandsItsCheckedChangeToItsListener() {
        Chip chip = new Chip(app, null);
        List<Object> seen = new ArrayList<>();
        chip.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> seen.addAll(Arrays.asList(button, checked)));
        chip.setChecked(true);
        assertEquals(Arrays.asList(chip, true), seen);
    }

    @Test
    public void imeAnimationMovesTheViewByItsFraction() {
        View view = new View(app);
        CommandPacket packet = new CommandPacket();
        // Only the ime animation counts here. A system bars animation alone leaves translation 0,
        // while an ime fraction of 0.25 with offset 100 gives 100 × (1 - 0.25) = 75.
        packet.offset = 100;
        packet.buffer = view;
        WindowInsetsAnimation bars = new WindowInsetsAnimation(WindowInsets.Type.systemBars(), null, 300);
        bars.setFraction(0.9f);
        packet.updateTranslation(null, Arrays.asList(new WindowInsetsAnimationCompat(bars)));
        assertEquals(0f, view.getTranslationY(), 0f);
        WindowInsetsAnimation ime = new WindowInsetsAnimation(WindowInsets.Type.ime(), null, 300);
        ime.setFraction(0.25f);
        packet.updateTranslation(null, Arrays.asList(new WindowInsetsAnimationCompat(bars), new WindowInsetsAnimationCompat(ime)));
        assertEquals(75f, view.getTranslationY(), 0.001f);
    }

    @Test
    public void imageHelperReadsItsAttributesAndAppliesTheTint() {
        ImageView image = new ImageView(app);
        PhoneImageHelper helper = new PhoneImageHelper(image);
        // The attribute set is built directly, so loadFromAttributes reads source, tint and tint
        // mode without inflating a layout.
        helper.loadFromAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.srcCompat, "@drawable/icon_send")
                .addAttribute(R.attr.tint, "#FF0000")
                .addAttribute(R.attr.tintMode, "multiply").build(), 0);
        assertNotNull(image.getDrawable());
        assertEquals(Color.RED, image.getImageTintList().getDefaultColor());
        assertEquals(PorterDuff.Mode.MULTIPLY, image.getImageTintMode());

        ColorDrawable drawable = new ColorDrawable(Color.WHITE);
        image.setImageDrawable(drawable);
        TintInfo tint = new TintInfo();
        tint.mTintList = android.content.res.ColorStateList.valueOf(Color.BLUE);
        tint.mHasTintList = true;
        // The tint is set on myName by hand, and after applyTint the new drawable is expected to
        // carry a colour filter.
        helper.myName = tint;
        helper.applyTint();
        assertNotNull(drawable.getColorFilter());
    }

    @Test
    public void fragmentExceptionAndSimpleName() {
        Fragment fragment = new Fragment();
        assertSame(fragment, new FragmentException(fragment, "gone").fragment);
        // A null fragment must throw NullPointerException during construction.
        assertThrows(NullPointerException.class, () -> new FragmentException(null, "gone"));
        // simpleName keeps the text after the last dot, which is empty for a trailing dot; a name
        // with no dot is kept whole.
        assertEquals("C", NameUtils.simpleName("a.b.C"));
        assertEquals("", NameUtils.simpleName("a."));
        assertEquals("plain", NameUtils.simpleName("plain"));
    }
}
