package com.drabeto.cleanmaster.cleaner.antivirus.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Loads the icon of the package named by the model's path as PNG bytes.
 */
public class PathByteBufferFetcher implements DataFetcher<ByteBuffer> {
    private final Context context;
    private final PathModel model;

    public PathByteBufferFetcher(Context context, PathModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super ByteBuffer> callback) {
        try {
            // model.path is read as a package name; an unknown one throws and ends in
            // onLoadFailed.
            Drawable icon = context.getPackageManager().getApplicationIcon(model.path);
            // Adaptive icons draw their layers too; a drawable without a size gets 1 px.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                    Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds cover the whole bitmap, so the icon is drawn at full size.
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG keeps transparency; the quality value has no effect on this lossless format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            callback.onDataReady(ByteBuffer.wrap(out.toByteArray()));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    /**
     * Nothing to release or stop: all work finishes inside loadData.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Tells Glide the bytes came from the device, not the network.
        return DataSource.LOCAL;
    }
}
