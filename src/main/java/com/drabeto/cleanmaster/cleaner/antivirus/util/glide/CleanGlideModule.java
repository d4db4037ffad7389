/*
 * Registers a custom Glide loader so that requests made with a PathModel are turned into
 * ByteBuffer data. applyOptions leaves every builder setting at its default.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

import java.nio.ByteBuffer;

public class CleanGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // prepend places this factory ahead of any loaders already registered for the same model
        // and data types, so Glide tries it first.
        registry.prepend(PathModel.class, ByteBuffer.class, new PathByteBufferLoaderFactory(context));
    }
}
