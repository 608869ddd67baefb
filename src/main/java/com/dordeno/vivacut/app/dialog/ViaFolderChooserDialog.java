package com.dordeno.vivacut.app.dialog;

import android.app.Activity;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user walk the folder tree from external storage and pick a folder. The first row
 * ("..") goes up one level; choosing hands the shown folder to the callback, which may refuse it.
 */
public class ViaFolderChooserDialog {

    /** The host of the chooser; isFolderWritable decides whether a choice is accepted. */
    public interface FolderChooserCallback {
        void onFolderSelection(ViaFolderChooserDialog dialog, File folder);

        void onFolderChooserDismissed(ViaFolderChooserDialog dialog);

        boolean isFolderWritable(File folder);

        Activity getHostActivity();
    }

    private final FolderChooserBuilder builder;
    private File folder;
    private MaterialDialog dialog;

    private ViaFolderChooserDialog(FolderChooserBuilder builder) {
        this.builder = builder;
        this.folder = Environment.getExternalStorageDirectory();
    }

    public File getFolder() {
        return folder;
    }

    /** Sub-folders of the shown folder, sorted by name, after the ".." row. */
    List<String> listRows() {
        List<String> rows = new ArrayList<>();
        rows.add("..");
        File[] children = folder.listFiles(File::isDirectory);
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                rows.add(child.getName());
            }
        }
        return rows;
    }

    /** Opens a row: ".." moves up (never above the root), any other row moves into it. */
    void open(int position) {
        if (position == 0) {
            if (folder.getParentFile() != null) {
                folder = folder.getParentFile();
            }
        } else {
            folder = new File(folder, listRows().get(position));
        }
    }

    public void show(FolderChooserCallback callback) {
        // A plain ListView: the library's own item list needs the old support RecyclerView.
        ListView rows = new ListView(callback.getHostActivity());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(callback.getHostActivity(),
                android.R.layout.simple_list_item_1, listRows());
        rows.setAdapter(adapter);
        rows.setOnItemClickListener((parent, view, position, id) -> {
            open(position);
            dialog.setTitle(folder.getAbsolutePath());
            adapter.clear();
            adapter.addAll(listRows());
        });
        dialog = new MaterialDialog.Builder(callback.getHostActivity())
                .title(folder.getAbsolutePath())
                .customView(rows, false)
                .autoDismiss(false)
                .positiveText(builder.chooseButton)
                .negativeText(builder.cancelButton)
                .onPositive((d, which) -> {
                    if (callback.isFolderWritable(folder)) {
                        d.dismiss();
                        callback.onFolderSelection(this, folder);
                    }
                })
                .onNegative((d, which) -> d.dismiss())
                .dismissListener(d -> callback.onFolderChooserDismissed(this))
                .build();
        dialog.show();
    }

    public static class FolderChooserBuilder {
        private final Activity activity;
        private int chooseButton = android.R.string.ok;
        private int cancelButton = android.R.string.cancel;

        public FolderChooserBuilder(Activity activity) {
            this.activity = activity;
        }

        public FolderChooserBuilder chooseButton(int chooseButton) {
            this.chooseButton = chooseButton;
            return this;
        }

        public FolderChooserBuilder cancelButton(int cancelButton) {
            this.cancelButton = cancelButton;
            return this;
        }

        public ViaFolderChooserDialog build() {
            return new ViaFolderChooserDialog(this);
        }
    }
}
