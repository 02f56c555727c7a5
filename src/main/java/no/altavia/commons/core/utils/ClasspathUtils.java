/*
 * Loads a classpath resource, resolved relative to ClasspathUtils, into one string in which every
 * line ends in "\n". The one-argument form decodes with the platform default charset, and the
 * two-argument form uses a named charset. Failures are printed to standard error and returned as
 * null rather than thrown.
 */
package no.altavia.commons.core.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ClasspathUtils {

    public static String getResourceAsString(String resourcePath) {
        BufferedReader bufferedReader = null;
        try {
            // A missing resource gives a null stream, which makes the reader constructor throw, so
            // the catch below returns null.
            bufferedReader = new BufferedReader(new InputStreamReader(ClasspathUtils.class.getResourceAsStream(resourcePath)));
            String doc = "";
            String line = null;
            // readLine strips "\r\n" or "\n" and the loop adds "\n" back, so "a\r\nb" becomes
            // "a\nb\n".
            while ( (line = bufferedReader.readLine()) != null) {
                doc += line + "\n";
            }
            return doc;
        } catch (Exception e) {
            System.err.println("Loading of resource " + resourcePath + " failed.");
            e.printStackTrace(System.err);
            return null;
        } finally {
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
        }
    }

    public static String getResourceAsString(String resourcePath, String charset) {
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        try {
            inputStream = ClasspathUtils.class.getResourceAsStream(resourcePath);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));
            String doc = "";
            String line = null;
            while ( (line = bufferedReader.readLine()) != null) {
                doc += line + "\n";
            }
            return doc;
        } catch (Exception e) {
            System.err.println("Loading of resource " + resourcePath + " failed.");
            e.printStackTrace(System.err);
            return null;
        } finally {
            // Closing the reader also closes its stream. The stream is closed on its own only when
            // an unknown charset name kept the reader from being built.
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            else if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
        }
    }
}
