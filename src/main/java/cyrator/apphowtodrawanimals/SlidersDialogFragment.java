/*
 * Shows one lesson's drawing steps as a full-screen dialog with a swipeable pager, reopening on
 * the step last viewed for that lesson. newInstance hands over the lesson list and an index, and
 * in favorite mode that index counts only favorite lessons, so getSelectedLessonDrawings maps it
 * back to the full list. onCreateView wires the toolbar, page counter, text popup, rate button and
 * favorite star, then the pager listener keeps them matched to the current page. onPause saves the
 * page and the whole list, favorite flags included, to shared preferences.
 */
package cyrator.apphowtodrawanimals;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SlidersDialogFragment extends DialogFragment {
    private String TAG = SlidersDialogFragment.class.getSimpleName();

    private ImageView imageView_favorit;
    private TextView lblLeft;
    private TextView lblRight;
    private Button btn_rate_app;
    private Button buttonText;
    private Toolbar toolbar;

    private int selectedLessonDrawings = 0;
    private int page = 0;

    private String SAVEID;
    private SharedPreferences sharedPreferences;
    private ArrayList<LessonDrawing> lessonDrawings = new ArrayList<>();
    private ArrayList<LessonDrawing> lessonDrawingsFavorite = new ArrayList<>();
    private ArrayList <DrawAnimals> drawAnimals;

    private boolean isFavorite;
    private MyViewPagerAdapter myViewPagerAdapter;

    /**
     * On each page selection this updates the 1-based counter, the title and the text button. On
     * the last page it hides the total label and shows the rate button. The else-if restores them
     * only if the label was hidden, for example after swiping back from the last page.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // page is shared with the text popup and with onPause, which saves it.
            page = position;
// Check if we're displaying the last item in the array
            lblLeft.setText(String.format("%d",page+1));
            toolbar.setTitle(drawAnimals.get(page).getName());
            buttonText.setVisibility(drawAnimals.get(page).getContent().trim().isEmpty() ? View.INVISIBLE : View.VISIBLE);
            // With 5 steps, position 4 gives 4+1 == 5, so this is the last page.
            if (page + 1 == drawAnimals.size()) {
                lblRight.setVisibility(View.GONE);
                btn_rate_app.setVisibility(View.VISIBLE);
            } else if (lblRight.getVisibility() == View.GONE) {
                lblRight.setVisibility(View.VISIBLE);
                btn_rate_app.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Fields are set directly on the instance; only the resolved lesson index goes into the
     * arguments.
     */
    static SlidersDialogFragment newInstance(ArrayList<LessonDrawing> lessonDrawings, int selectedLessonDrawings, boolean isFavorite) {
        SlidersDialogFragment f = new SlidersDialogFragment();
        f.lessonDrawings = lessonDrawings;
        f.isFavorite = isFavorite;
        f.selectedLessonDrawings = selectedLessonDrawings;
        // The favorites list keeps lessonDrawings order, so selectedLessonDrawings here is a
        // position among favorites only.
        if (f.isFavorite) {
            f.lessonDrawingsFavorite = new ArrayList<>();
            for (LessonDrawing lD : lessonDrawings){
                if (lD.isFavorite()) {
                    f.lessonDrawingsFavorite.add(lD);
                }
            }
        }
        Bundle args = new Bundle();
        // This must run after the favorites list is built, because it stores the index already
        // mapped to the full list. That is why a recreated dialog can read it back with isFavorite
        // false.
        args.putInt("selectedLessonDrawings", f.getSelectedLessonDrawings());
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getActivity().getSharedPreferences("LessonDrawingsAnimals", Context.MODE_PRIVATE);

        View v = inflater.inflate(R.layout.lessons_fragment, container, false);
        MobileAds.initialize(getActivity(), initializationStatus -> {});
        AdView mAdView = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // A recreated dialog takes the activity's list and the lesson's index from the arguments.
        if (savedInstanceState != null) {
            lessonDrawings = ((MainActivity) getActivity()).lessonDrawings;
            selectedLessonDrawings = getArguments().getInt("selectedLessonDrawings");
            // The argument index already points into the full list, so favorite mapping must be
            // off here.
            isFavorite = false;
        }

        // There is one saved page per lesson, for example the key "selectedLessonDrawings-3"; with
        // nothing saved the dialog starts at step 0.
        SAVEID = "selectedLessonDrawings-" + getSelectedLessonDrawings();
        page = sharedPreferences.getInt(SAVEID, 0);

        drawAnimals = lessonDrawings.get(getSelectedLessonDrawings()).getDrawAnimals();

        toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v12 -> dismiss());

        // The title and text button are set here for the restored page, since the listener only
        // updates them on later selections.
        toolbar.setTitle(drawAnimals.get(page).getName());
        ViewPager viewPager = v.findViewById(R.id.viewpager);
        viewPager.setPageTransformer(true, new CubeTransformer());

        lblLeft = v.findViewById(R.id.left_page);
        lblRight = v.findViewById(R.id.right_page);
        btn_rate_app = v.findViewById(R.id.buttonRate);

        // The right label shows the total number of steps, matching the adapter's count.
        lblRight.setText(String.format("%d",drawAnimals.size()));
        buttonText = v.findViewById(R.id.buttonText);
        if (drawAnimals.get(page).getContent().trim().isEmpty()) {
            buttonText.setVisibility(View.INVISIBLE);
        }
        buttonText.setOnClickListener(v1 -> {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_dialog);

            TextView dialogText = dialog.findViewById(R.id.text);
            // page is read at click time, so the popup shows the text of the step currently
            // displayed.
            dialogText.setText(drawAnimals.get(page).getContent());
            dialog.show();
        });

        btn_rate_app.setOnClickListener(v14 -> {

            // The market URI is tried first; if no app handles it, ActivityNotFoundException falls
            // back to the web store page.
            final String appPackageName = getActivity().getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        imageView_favorit = v.findViewById(R.id.imageView_favorit);
        if (lessonDrawings.get(getSelectedLessonDrawings()).isFavorite()) {
            imageView_favorit.setImageResource(R.drawable.ic_star);
        } else {
            imageView_favorit.setImageResource(R.drawable.ic_star_border);
        }
        // This toggles the flag on the shared LessonDrawing object in memory; it reaches storage
        // only when onPause serializes the list.
        imageView_favorit.setOnClickListener(v13 -> {
            if (lessonDrawings.get(getSelectedLessonDrawings()).isFavorite()) {
                lessonDrawings.get(getSelectedLessonDrawings()).setFavorite(false);
                imageView_favorit.setImageResource(R.drawable.ic_star_border);
            }
            else {
                lessonDrawings.get(getSelectedLessonDrawings()).setFavorite(true);
                imageView_favorit.setImageResource(R.drawable.ic_star);
            }
            Log.e(TAG, "setImageResource onClick: " + lessonDrawings.get(getSelectedLessonDrawings()).isFavorite());
        });

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Passing false jumps straight to the restored page without a scroll animation.
        viewPager.setCurrentItem(page, false);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Keeping the instance across configuration changes preserves the fields set by
        // newInstance.
        setRetainInstance(true);
    }

    /**
     * In favorite mode, for example with favorites [B, D] taken from [A, B, C, D], index 1 gives D
     * and indexOf returns 3. Otherwise the index is used as given.
     */
    private int getSelectedLessonDrawings() {
        if (isFavorite) {
            return lessonDrawings.indexOf(lessonDrawingsFavorite.get(selectedLessonDrawings));
        } else {
            return selectedLessonDrawings;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page and the JSON of the entire lesson list are written in two separate edits, each
        // applied asynchronously.
        sharedPreferences.edit().putInt(SAVEID, page).apply();
        sharedPreferences.edit().putString("keyAllLessonDralings", new Gson().toJson(lessonDrawings)).apply();
        Log.e(TAG, "onPause save: selectedLessonDrawings = " + selectedLessonDrawings);
        Log.e(TAG, "onPause save: " + lessonDrawings.get(getSelectedLessonDrawings()).isFavorite());
    }

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        /**
         * Each page inflates its own view and loads the step image with Glide: first a half-size
         * thumbnail, with a placeholder until it arrives. The view is added to the container and
         * returned as the page key, which isViewFromObject compares by identity and destroyItem
         * removes.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.content_lessons_drawing_fragment, container, false);

            DrawAnimals drawAnimal = drawAnimals.get(position);

            ImageView imagePreview = view.findViewById(R.id.image_preview);

            Glide.with(getActivity())
                    .load(drawAnimal.getImage())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.no_image)
                    .into(imagePreview);

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            // The page count follows drawAnimals, the same list the counter and the last-page
            // check use.
            return drawAnimals.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
