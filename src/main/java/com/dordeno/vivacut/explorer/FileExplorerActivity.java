/*
 * Lets the user walk the external storage folder tree, tick media files of one kind, and then send
 * the ticked paths to the media scanner. onCreate builds a multiple-choice list and opens the
 * storage root. open refills entries and the adapter's labels in the same order, so one list
 * position indexes both. Ticks are kept as absolute paths in checked, which lasts across folder
 * changes, and open re-applies them for whichever folder is shown. Back climbs one folder at a
 * time until the root, then leaves.
 */
package com.dordeno.vivacut.explorer;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file picker of /Explorer/FileExplorer: browses the device storage from its root, showing
 * folders and the files of the asked type (key_explorer_file_type 1: audio, else video). Checked
 * files are handed to the media scanner, so that the media lists (such as local music) find them.
 */
public class FileExplorerActivity extends Activity {
    private final List<File> entries = new ArrayList<>();
    private final List<String> checked = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private File root;
    private File current;
    private boolean audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explorer_file_activity);
        // With no extra given, the default 1 makes the picker list audio.
        audio = getIntent().getIntExtra("key_explorer_file_type", 1) == 1;
        root = Environment.getExternalStorageDirectory();
        listView = findViewById(R.id.explorer_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A folder click navigates. A file click toggles its path: remove returns true only if the
        // path was already ticked, so a second click unticks it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                open(file);
            } else if (!checked.remove(file.getAbsolutePath())) {
                checked.add(file.getAbsolutePath());
            }
        });
        findViewById(R.id.explorer_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.explorer_scan).setOnClickListener(v -> scan());
        open(root);
    }

    private void open(File dir) {
        current = dir;
        entries.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders come before files, then each part is ordered by name with case ignored, for
            // example "b/", "C/", "a.mp3", "B.mp3".
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                // Hidden folders are dropped. Files are kept only by type, so a hidden file of the
                // wanted type still shows.
                if (file.isDirectory() ? !file.isHidden() : isWanted(file)) {
                    entries.add(file);
                }
            }
        }
        adapter.clear();
        for (File file : entries) {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        // The ListView's own ticks are cleared and rebuilt from checked, so a file ticked in
        // another folder shows as ticked when its folder is opened again.
        listView.clearChoices();
        for (int i = 0; i < entries.size(); i++) {
            listView.setItemChecked(i, checked.contains(entries.get(i).getAbsolutePath()));
        }
        findViewById(R.id.explorer_empty).setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean isWanted(File file) {
        int type = FileTypeUtils.getFileType(file.getName());
        // In audio mode the codes 101-199 from FileTypeUtils are kept; otherwise only the video
        // range is.
        return audio ? type > 100 && type < 200 : FileTypeUtils.isVideoFileType(type);
    }

    /** Hands the checked files to the media scanner and closes. */
    private void scan() {
        if (!checked.isEmpty()) {
            // The application context outlives this activity, which finishes on the next line.
            // With null MIME types and a null callback, nothing waits for the scan.
            MediaScannerConnection.scanFile(getApplicationContext(), checked.toArray(new String[0]), null, null);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Stops at the storage root, or wherever there is no parent, and then closes as usual.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
