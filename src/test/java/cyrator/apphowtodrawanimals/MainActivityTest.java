/*
 * Drives MainActivity under Robolectric: each test clicks a row to open a lesson's slider dialog,
 * runs the main looper, then reads the dialog's views. Assertions rest on the bundled lessons: two
 * of them, the first three steps long and the second two, with their step names and texts.
 */
package cyrator.apphowtodrawanimals;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics gives bitmaps real pixels, which centre() reads to tell the image before and
 * after it loads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SlidersDialogFragment f;

    @After
    public void tearDownGlide() {
        // Resets Glide's singleton so no loader or cache carries into the next test.
        Glide.tearDown();
    }

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private ListView list() {
        return activity.findViewById(R.id.listLessons);
    }

    private void open(int position) {
        // A null view is allowed here; the click listener uses only the position.
        list().performItemClick(null, position, position);
        // show() commits the transaction asynchronously, so the looper must run before the
        // fragment can be found by tag.
        shadowOf(getMainLooper()).idle();
        findDialog();
    }

    private void findDialog() {
        // Re-read because recreate or a fresh controller swaps the activity instance.
        activity = controller.get();
        f = (SlidersDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("slider");
    }

    private <T extends View> T find(int id) {
        return f.requireView().findViewById(id);
    }

    private String text(int id) {
        // The toolbar title needs getTitle; every other id must be a TextView, which the AdView
        // stub is.
        return id == R.id.toolbar ? ((Toolbar) find(id)).getTitle().toString() : ((TextView) find(id)).getText().toString();
    }

    private void swipe(int page) {
        ((ViewPager) find(R.id.viewpager)).setCurrentItem(page, false);
        shadowOf(getMainLooper()).idle();
    }

    private int star() {
        // Robolectric records which resource a drawable came from, naming the star icon shown.
        return shadowOf(((ImageView) find(R.id.imageView_favorit)).getDrawable()).getCreatedFromResId();
    }

    private static int centre(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private void close() {
        ((Toolbar) find(R.id.toolbar)).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void start() {
        assertEquals(2, list().getCount());
        open(1);
        assertEquals("Oval", text(R.id.toolbar));
    }

    @Test
    public void pagesThroughLesson() throws InterruptedException {
        open(0);
        // Left counter, right counter and title on the first step of a three-step lesson.
        assertEquals("1 3 Head", text(R.id.left_page) + " " + text(R.id.right_page) + " " + text(R.id.toolbar));
        ViewPager pager = find(R.id.viewpager);
        // Without smooth scrolling the transformer runs at once, so page 0 sits at offset -1.
        pager.setCurrentItem(1, false);
        assertEquals("2 Ears", text(R.id.left_page) + " " + text(R.id.toolbar));
        assertEquals(-90f, pager.getChildAt(0).getRotationY(), 0.01f);
        // Page 3's image can't have come yet: the looper was not idled.
        ImageView image = pager.getChildAt(2).findViewById(R.id.image_preview);
        // The first colour is the one shown before the image arrives.
        assertEquals(Color.rgb(158, 158, 158), centre(image));
        // Polls up to 300 times at 10 ms, about 3 s, running the main looper so Glide's result can
        // be delivered.
        for (int i = 0; centre(image) == Color.rgb(158, 158, 158) && i < 300; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Color.rgb(67, 160, 71), centre(image));
    }

    @Test
    public void textButtonShowsStepTextAndHidesWhenBlank() {
        open(0);
        // The first step has blank text, so the button hides; the second step has text.
        assertEquals(View.INVISIBLE, find(R.id.buttonText).getVisibility());
        swipe(1);
        assertEquals(View.VISIBLE, find(R.id.buttonText).getVisibility());
        find(R.id.buttonText).performClick();
        TextView dialogText = ShadowDialog.getLatestDialog().findViewById(R.id.text);
        assertEquals("Draw two triangles on top of the head.", dialogText.getText().toString());
        swipe(0);
        assertEquals(View.INVISIBLE, find(R.id.buttonText).getVisibility());
    }

    @Test
    public void lastStepSwapsCountForRateButton() {
        open(1);
        swipe(1);
        assertEquals(View.GONE, find(R.id.right_page).getVisibility());
        find(R.id.buttonRate).performClick();
        assertEquals("market://details?id=cyrator.apphowtodrawanimals", shadowOf(activity).getNextStartedActivity().getDataString());
        swipe(0);
        assertEquals(View.GONE, find(R.id.buttonRate).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.right_page).getVisibility());
    }

    @Test
    public void rateFallsBackToWebStoreWithoutMarket() {
        open(1);
        swipe(1);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=cyrator.apphowtodrawanimals");
        // Only the web URL resolves, and checkActivities makes an unhandled start throw, so the
        // market intent fails.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);
        find(R.id.buttonRate).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void starOutlivesRestart() {
        open(0);
        assertEquals(R.drawable.ic_star_border, star());
        find(R.id.imageView_favorit).performClick();
        assertEquals(R.drawable.ic_star, star());
        // A new activity instance must read the star back from what the app saved.
        controller.pause().stop().destroy();
        launch();
        open(0);
        assertEquals(R.drawable.ic_star, star());
    }

    @Test
    public void reopeningLessonReturnsToSavedPage() {
        open(1);
        swipe(1);
        // The process is killed.
        Bundle state = new Bundle();
        // Saving state then destroying mimics a process death; setup(state) rebuilds the dialog.
        controller.pause().stop().saveInstanceState(state).destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(state);
        findDialog();
        assertEquals("Tail", text(R.id.toolbar));
        close();
        open(1);
        assertEquals("Tail", text(R.id.toolbar));
    }

    @Test
    public void favoritesOnlyOpensTheirLessonOfTheFullList() {
        open(1);
        find(R.id.imageView_favorit).performClick();
        close();
        activity.findViewById(R.id.checkFavorite).performClick();
        assertEquals("Fish", list().getItemAtPosition(0));
        open(0);
        // The dialog must survive recreation and still show the full list's second lesson,
        // starred.
        controller.recreate();
        findDialog();
        assertEquals("Oval " + R.drawable.ic_star, text(R.id.toolbar) + " " + star());
        swipe(1);
        find(R.id.imageView_favorit).performClick();
        close();
        // The saved page key carries 1, the lesson's index in the full list, not its filtered row
        // 0.
        assertEquals(1, activity.getSharedPreferences("LessonDrawingsAnimals", Context.MODE_PRIVATE).getInt("selectedLessonDrawings-1", 0));
        // Unstarring emptied the favorites, and closing the dialog refreshed the list.
        assertEquals(0, list().getCount());
    }

    @Test
    public void navigationButtonClosesDialog() {
        open(0);
        close();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("slider"));
    }

    @Test
    public void bannerAdIsLoaded() {
        open(0);
        // The AdView stub sets this text in loadAd, so it shows loadAd ran.
        assertEquals("Ad", text(R.id.adView));
    }

    @Test
    public void pagesAreSquare() {
        open(0);
        SquareRelativeLayout page = (SquareRelativeLayout) ((ViewPager) find(R.id.viewpager)).getChildAt(0);
        // Height follows width, both 320 px on the test display.
        assertEquals(320, page.getWidth());
        assertEquals(320, page.getHeight());
    }
}
