/*
 * Factory that Glide calls to obtain the PathModel loader. Each build creates a fresh
 * PathByteBufferLoader that holds the Context given at registration, and teardown has nothing to
 * release.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.glide;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

public class PathByteBufferLoaderFactory implements ModelLoaderFactory<PathModel, ByteBuffer> {

    public Context context;

    public PathByteBufferLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<PathModel, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
        // multiFactory is not consulted because the loader does not delegate to other loaders.
        return new PathByteBufferLoader(context);
    }

    @Override
    public void teardown() {
    }
}
