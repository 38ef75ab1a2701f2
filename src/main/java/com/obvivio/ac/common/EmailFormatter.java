/*
 * Looks up the HTML and plain-text email templates for a type and packs them into an EmailFormat,
 * reading from a properties resource loaded once at class initialization. For type "welcome" it
 * reads keys "welcome.html" and "welcome.text", and any missing value is logged and stored as
 * null.
 */
package com.obvivio.ac.common;

import com.obvivio.ac.schema.EmailFormat;

import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailFormatter {
    private static final Logger log = LoggerFactory.getLogger(EmailFormatter.class);
    final private static Properties props;
    static {
        props = new Properties();
        try {
            // the formats are read from the classpath, so they can be packaged inside the jar
            props.load(EmailFormatter.class.getResourceAsStream("/com/obvivio/ac/resource/bundle/EmailFormat.properties"));
        }
        catch (IOException ioe) {
            // On a read error the class still loads, keeping only the entries read before the
            // error, so later lookups log warnings instead of failing.
            log.error("Failed to load properties", ioe);
        }
    }

    public EmailFormatter(){
    }

    public EmailFormat select(String type){
        EmailFormat ef = null;
        ef = new EmailFormat();
        ef.setEmailType(type);

        String html = props.getProperty(type + ".html");

        if (html == null)
            log.warn("Email format not found: " + type + ".html");

        ef.setHtml(html);

        String text = props.getProperty(type + ".text");

        if (text == null)
            log.warn("Email format not found: " + type + ".text");

        ef.setText(text);

        return ef;
    }
}
