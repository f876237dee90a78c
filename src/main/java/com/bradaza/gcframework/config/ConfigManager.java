package com.bradaza.gcframework.config;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Serves the framework's message texts, loaded once from the bundled UTF-8 messages file.
 */
public class ConfigManager {

    private static ConfigManager instance;
    private static final Properties messages = new Properties();

    private ConfigManager() {
        try (InputStream in = ConfigManager.class.getResourceAsStream(ConfigFlags.MESSAGES_PATH)) {
            messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            android.util.Log.e(ConfigFlags.LOG_TAG, "messages not loaded", e);
        }
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * The text for key, or the key itself when the file has none.
     */
    public static String getValue(String key) {
        getInstance();
        return messages.getProperty(key, key);
    }
}
