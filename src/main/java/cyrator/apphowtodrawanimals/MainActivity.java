/*
 * Reads the lessons once, from saved JSON or else the bundled asset, and shows their names, all or
 * favorites only. A row tap hands SlidersDialogFragment the full list, the row position and the
 * filter flag. Rows are rebuilt on each checkbox change and each destroyed fragment view, so edits
 * made in the dialog show once it closes.
 */
package cyrator.apphowtodrawanimals;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Lists the lessons, all or the favorites alone, read from the list that SlidersDialogFragment saves,
 * else from assets.
 */
public class MainActivity extends AppCompatActivity {
    ArrayList<LessonDrawing> lessonDrawings;
    private ArrayAdapter<String> adapter;
    private CheckBox checkFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A null here means nothing was saved yet, so the asset is read instead.
        String json = getSharedPreferences("LessonDrawingsAnimals", MODE_PRIVATE).getString("keyAllLessonDralings", null);
        try (Reader reader = json != null ? new StringReader(json) : new InputStreamReader(getAssets().open("lessons.json"))) {
            // The anonymous TypeToken keeps the element type, so Gson builds LessonDrawing objects
            // rather than maps.
            lessonDrawings = new Gson().fromJson(reader, new TypeToken<ArrayList<LessonDrawing>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listLessons = findViewById(R.id.listLessons);
        listLessons.setAdapter(adapter);
        // The position counts shown rows, which may be filtered, hence the flag goes along;
        // checkFavorite is set below, before any click can come.
        listLessons.setOnItemClickListener((parent, view, position, id) ->
                SlidersDialogFragment.newInstance(lessonDrawings, position, checkFavorite.isChecked())
                        .show(getSupportFragmentManager(), "slider"));

        checkFavorite = findViewById(R.id.checkFavorite);
        checkFavorite.setOnCheckedChangeListener((buttonView, isChecked) -> showLessons());
        // Any fragment of this manager triggers it; false leaves nested child fragments out.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                showLessons();
            }
        }, false);
        showLessons();
    }

    private void showLessons() {
        adapter.clear();
        for (LessonDrawing lD : lessonDrawings) {
            if (!checkFavorite.isChecked() || lD.isFavorite()) {
                adapter.add(lD.getName());
            }
        }
    }
}
