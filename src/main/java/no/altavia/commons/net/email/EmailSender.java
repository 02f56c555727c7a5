package no.altavia.commons.net.email;

import java.util.List;

import no.altavia.commons.lang.Validator;
import no.altavia.commons.net.NetException;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple email sender class that can be used to send emails with a single method invocation.
 * <p/>
 * Basic requirements for sending e-mail are setting the SMTP server with the "mail.server" property.
 * <p/>
 * Possible additional properties are:
 * <ul>
 * <li>mail.port - Setting SMTP port.
 * <li>mail.username and mail.password - Authentication parameters.
 * <li>mail.from - The address the mail is from.
 * <li>mail.fromname - The name the mail is from.
 * </ul>
 * <p/>
 * There are two ways of sending e-mail provided by this class.
 * <p/>
 * One way is a simply passing a {@link Email} object into the {@link #send(Email)} method. This can be useful if the user needs
 * a very specific message to be sent.
 * <p/>
 * The other way, and perhaps more useful, is simply passing an email's subject and message to the {@link #send(String, String)}
 * method. The recipient(s) of the e-mail must be specified like with the "mail.from" property.
 * <ul>
 * <li>mail.to - The address(es) to which the mail is directed. Separated by ",".
 * </ul>
 * <p/>
 * Configuration can be done through a regular properties file called "ijcommons-net.properties" on the classpath or by passing
 * the properties file location to the {@link #setPropertiesLocation} method.
 * 
 * 
 */
public final class EmailSender
{

    /**
     * Holds the static state for every caller. The configuration is read on first use and kept, so
     * setPropertiesLocation only matters before that first use.
     */
    private static Validator<NetException> validator = Validator.instance(NetException.class);

    private static Configuration configuration;

    private static Logger logger = LoggerFactory.getLogger(EmailSender.class);

    private static String propertiesLocation = "ijcommons-net.properties";

    private EmailSender()
    {
    }

    /**
     * Gets the location of the properties file used for configuration.
     * 
     * @return The location of the configuration file.
     */
    public static String getPropertiesLocation()
    {
        return propertiesLocation;
    }

    /**
     * Sets the location of the properties file that will be used for configuration of the {@link EmailSender}.
     * <p/>
     * The file will not be immediately read when using this method. It will still be read on the first configuration access.
     * 
     * @param location
     *            The location of the configuration file.
     */
    public static void setPropertiesLocation(String location)
    {
        propertiesLocation = location;
    }

    /**
     * Sends an email object with the {@link EmailSender} configuration.
     * 
     * @param email
     *            E-mail object to be sent.
     */
    public static void send(Email email)
    {
        sendEmail(email);
    }

    private static void sendEmail(Email email)
    {
        checkConfiguration();
        String server = configuration.getString("mail.server");
        String port = configuration.getString("mail.port");
        String username = configuration.getString("mail.username");
        String password = configuration.getString("mail.password");

        // Only whether a password is set gets logged, never its value.
        logger.debug("EmailSender using the following properties: server->" + server + ", port->" + port + ", username->"
                + username + ", password->" + (password != null ? "******" : null));

        email.setHostName(server);
        if (port != null)
        {
            // mail.port must be an integer string, otherwise parseInt throws
            // NumberFormatException.
            email.setSmtpPort(Integer.parseInt(port));
        }
        if (username != null)
        {
            // A username with no password still authenticates, using an empty password.
            email.setAuthentication(username, password != null ? password : "");
        }

        try
        {
            email.send();
        }
        catch (EmailException e)
        {
            throw new NetException(
                    "An error of type EmailException was thrown while sending the email. Is your configuration correct?", e);
        }
    }

    /**
     * Sends an email based on the provided arguments and using the parameters given in the configuration.
     * 
     * @param subject Subject of the mail.
     * @param message Message for the mail.
     */
    public static void send(String subject, String message)
    {
        // Loads the configuration and requires mail.server before the recipient properties are
        // read.
        checkConfiguration();

        //See if we got our configuration.
        List<?> to = configuration.getList("mail.to");
        // Names pair with addresses by position. With mail.to=a,b,c and mail.tonames=A,B, c is
        // added without a name, and extra names are ignored.
        List<?> toNames = configuration.getList("mail.tonames");
        String from = configuration.getString("mail.from");
        String fromname = configuration.getString("mail.fromname");

        // mail.to must be present and non-empty, and mail.from must be non-empty, before any
        // message is built.
        validator.notNull(to, "mail.to");
        validator.notEmpty(to, "mail.to");
        validator.notEmpty(from, "mail.from");

        //Create and send message
        SimpleEmail email = new SimpleEmail();
        email.setSubject(subject);

        try
        {
            if (StringUtils.isEmpty(fromname))
            {
                email.setFrom(from);
            }
            else
            {
                // UTF-8 is passed so that non-ASCII sender names can be encoded in the header.
                email.setFrom(from, fromname, "UTF-8");
            }

            for (int t = 0; t < to.size(); t++)
            {
                if (toNames != null && t < toNames.size())
                {
                    email.addTo((String) to.get(t), (String) toNames.get(t));
                }
                else
                {
                    email.addTo((String) to.get(t));
                }
            }

            email.setMsg(message);
        }
        catch (EmailException e)
        {
            throw new NetException("Unable to setup e-mail from the provided configuration: " + e.getMessage(), e);
        }

        sendEmail(email);
    }

    /**
     * Synchronized so that concurrent first sends load the configuration only once. The
     * mail.server check runs on every call, even after loading.
     */
    static synchronized void checkConfiguration()
    {
        if (configuration == null)
        {
            try
            {
                configuration = new PropertiesConfiguration(propertiesLocation);
            }
            catch (ConfigurationException e)
            {
                // The ConfigurationException is not passed on, so only the location shows in the
                // thrown message.
                throw new NetException("Unable to load configuration from '" + propertiesLocation + "'.");
            }
        }

        String server = configuration.getString("mail.server");
        if (server == null)
        {
            throw new NetException("mail.server a required property [" + propertiesLocation + "]");
        }
    }
}
