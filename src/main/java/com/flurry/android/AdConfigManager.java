package com.flurry.android;

import android.content.Context;

import com.flurry.sdk.ScreenType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The module's manager: it holds the application context the module's parts register with, and
 * one setting per screen type. It must be given the context (init) before any part is used.
 */
public class AdConfigManager {

    /** A screen type's setting: the close button is hidden with a closeHidePercent percent chance and shown again after closeDelayMillis ms. */
    public static class TypeConfig {
        public int closeDelayMillis;
        public int closeHidePercent;
        public boolean enabled = true;
    }

    private static final AdConfigManager instance = new AdConfigManager();

    private volatile Context context;

    private final Map<ScreenType, TypeConfig> configs = new EnumMap<>(ScreenType.class);

    public static AdConfigManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean didInited() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public synchronized TypeConfig getConfig(ScreenType type) {
        TypeConfig config = configs.get(type);
        if (config == null) {
            config = new TypeConfig();
            configs.put(type, config);
        }
        return config;
    }

    /** Switches the screen type on or off. */
    public void setEnabled(ScreenType type, boolean enabled) {
        getConfig(type).enabled = enabled;
    }
}
