package com.flurry.android;

/**
 * The module's hidden text and image sources, looked up by key ("a1", "a3", ...). Nothing is
 * decoded: each lookup returns its key.
 */
public class ConfigProvider {

    private static final ConfigProvider instance = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return instance;
    }

    public String getString(String key) {
        return key;
    }
}
