/*
 * Sends a message to a fixed recipient using sender and recipient settings read from properties.
 * Unless properties were supplied through setProperties, they are loaded from a classpath file on
 * the first send and kept for later calls. Each send validates the addresses and then delegates to
 * the SmsApi implementation, which must be set beforehand.
 */
package no.altavia.commons.net.sms;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import no.altavia.commons.lang.ExceptionThrowers;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class SmsSender {

    private SmsApi implementation;
    private Properties properties = null;

    public final SmsApi getImplementation() {
        return implementation;
    }

    public final void setImplementation(SmsApi implementation) {
        this.implementation = implementation;
    }

    public boolean send(String message) {

        // The file is read lazily and only while no properties are held, so properties set in
        // advance skip the classpath entirely.
        if (getProperties() == null)
            loadProperties();

        String fromAlpha = getProperties().getProperty("sms.fromAlpha");
        String fromNumber = getProperties().getProperty("sms.fromNumber");
        String toNumber = getProperties().getProperty("sms.toNumber");

        validate(fromNumber, fromAlpha, toNumber, message);

        return implementation.send(fromNumber, fromAlpha, toNumber, message);

    }

    private void validate(String fromNumber, String fromAlpha, String toNumber, String message) {

        // toNumber cannot be empty
        ExceptionThrowers.ise.throwIfEmpty(toNumber, "SmsSender has to be given a valid 'toNumber' for sending sms");

        // Either fromNumber or fromAlpha has to be set
        boolean isFromAlphaSet = StringUtils.isNotBlank(fromAlpha);
        boolean isFromNumberSet = StringUtils.isNotBlank(fromNumber);
        // Whitespace-only values count as unset here, so a fromAlpha of spaces does not satisfy
        // the sender rule.
        ExceptionThrowers.ise.throwIfFalse(isFromAlphaSet || isFromNumberSet, "Either 'fromNumber' or 'fromAlpha' has to be set for sending messages");

        String numberValidationMessage = "'%s' can only contain numeric values. Current value was: '%s'";
        // The digit check on fromNumber applies whenever it is non-null, so a value like 12 34 is
        // rejected even when fromAlpha is set.
        ExceptionThrowers.ise.throwIfTrue(fromNumber != null && !StringUtils.isNumeric(fromNumber),
                String.format(numberValidationMessage, "fromNumber", fromNumber));

        // The recipient must be digits only; a leading + makes validation fail.
        ExceptionThrowers.ise.throwIfFalse(StringUtils.isNumeric(toNumber), String.format(numberValidationMessage, "toNumber", toNumber));
    }

    final void loadProperties() {
        Properties loaded = new Properties();
        // The leading slash resolves the name from the classpath root rather than from this
        // class's package.
        InputStream in = this.getClass().getResourceAsStream("/ijcommons-net.properties");
        if (in == null)
            throw new SmsException("Unable to load properties from classpath:/ijcommons-net.properties.");
        try {
            loaded.load(in);
        } catch (IOException e) {
            throw new SmsException("Unable to load properties from classpath:/ijcommons-net.properties.");
        } finally {
            IOUtils.closeQuietly(in);
        }
        // Properties are stored only after a successful load, so a failed load leaves them null
        // and the next send tries again.
        setProperties(loaded);
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
