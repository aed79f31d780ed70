/*
 * Opens the URL's stream, loads its key and value pairs into a new Properties, and closes the
 * stream even when loading throws.
 */
package com.brareria.appkit;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Reads a Java properties file from a URL.
 */
public class ConfigLoader {

    public static Properties loadProperties(String url) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new URL(url).openStream()) {
            properties.load(in);
        }
        return properties;
    }
}
