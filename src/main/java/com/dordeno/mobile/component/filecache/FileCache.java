/*
 * Stores one value of the given Type as JSON in a single file and reads it back through an RxJava
 * Observable. The Builder fixes the file as filesDir/relativeDir/key and the format flag, and that
 * flag makes both reading and writing use the same helper, PlainFileIo or XorFileIo.
 */
package com.dordeno.mobile.component.filecache;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

import io.reactivex.Observable;

/**
 * One value kept as JSON in a file under the app's files dir ("relativeDir/key"). Files are
 * written in the XOR-masked format unless the builder asks for the default (plain) one.
 */
public class FileCache<T> {
    private static final String CHARSET = "UTF-8";
    private final File file;
    private final Type type;
    /**
     * True only after useDefaultConfig; it picks PlainFileIo over XorFileIo in both observeCache
     * and saveCache.
     */
    private final boolean plain;

    private FileCache(File file, Type type, boolean plain) {
        this.file = file;
        this.type = type;
        this.plain = plain;
    }

    /**
     * Emits the cached value, or fails when there is none.
     */
    public Observable<T> observeCache() {
        // fromCallable defers the file read until subscription, so each subscriber reads the file
        // again.
        return Observable.fromCallable(() -> {
            String json = file.exists() ? (plain ? PlainFileIo.readString(file, CHARSET) : XorFileIo.readString(file, CHARSET)) : null;
            T value = json == null ? null : new Gson().<T>fromJson(json, type);
            // A missing file and JSON that Gson turns into null end the same way, so a subscriber
            // gets onError rather than an empty stream.
            if (value == null) {
                throw new IllegalStateException("no cache in " + file);
            }
            return value;
        });
    }

    public Observable<T> read() {
        return observeCache();
    }

    /**
     * Creates the parent directories first and returns false if they cannot be made; otherwise it
     * returns the writer's result.
     */
    public boolean saveCache(T value) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        String json = new Gson().toJson(value, type);
        return plain ? PlainFileIo.writeString(json, file, CHARSET) : XorFileIo.writeString(json, file, CHARSET);
    }

    /**
     * Same as saveCache, but the result of the write is dropped.
     */
    public void write(T value) {
        saveCache(value);
    }

    public static class Builder<T> {
        private final Context context;
        private final String key;
        private final Type type;
        private String relativeDir = "";
        private boolean plain;

        public Builder(Context context, String key, Type type) {
            this.context = context;
            this.key = key;
            this.type = type;
        }

        public Builder<T> setRelativeDir(String relativeDir) {
            this.relativeDir = relativeDir;
            return this;
        }

        public Builder<T> useDefaultConfig() {
            this.plain = true;
            return this;
        }

        public FileCache<T> build() {
            // The key is used directly as the file name inside that directory.
            File dir = new File(context.getFilesDir(), relativeDir);
            return new FileCache<>(new File(dir, key), type, plain);
        }
    }
}
