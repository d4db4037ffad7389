/*
 * Glide model loader that turns a PathModel into a fetch job. handles accepts only models with a
 * non-null path. buildLoadData pairs a cache key made from that path with a PathByteBufferFetcher,
 * which does the reading.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.glide;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

public class PathByteBufferLoader implements ModelLoader<PathModel, ByteBuffer> {

    public Context context;

    public PathByteBufferLoader(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(PathModel model, int width, int height, Options options) {
        // The cache key is the path string alone, so width, height and options do not affect it,
        // and two PathModel objects with equal paths share a cached result.
        return new ModelLoader.LoadData<ByteBuffer>(new ObjectKey(model.path), new PathByteBufferFetcher(context, model));
    }

    @Override
    public boolean handles(PathModel model) {
        // Returning false for a null path makes Glide skip this loader for that model.
        return model.path != null;
    }
}
