package no.altavia.commons.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.net.nntp.ArticlePointer;
import org.apache.commons.net.nntp.NNTPClient;

/**
 * Helper class for reading NNTP posts.
 * 
 */
public class NntpReader
{

    private NNTPClient client;

    private boolean firstArticleRead = false;

    private Map<String, String> headers;

    private String body;

    private int articleCount = 0;

    private String groupName;

    /**
     * Returns the number of articles in this group.
     * @return Number of articles.
     */
    public int getArticleCount()
    {
        return articleCount;
    }

    /**
     * Returns the name of the group this reader is reading from.
     * @return Name of the group.
     */
    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Creates an instance of this object with no client associated with it.
     */
    public NntpReader()
    {
    }

    /**
     * Creates an instance of this object with the given client associated with it.
     * @param client Client to associate with the reader.
     */
    public NntpReader(NNTPClient client)
    {
        this.client = client;
    }

    /**
     * Returns the client this reader is associated with.
     * 
     * @return The associated client object, may be null.
     */
    public NNTPClient getClient()
    {
        return client;
    }

    /**
     * Sets the client for this reader.
     * @param client The client this reader will use.
     */
    public void setClient(NNTPClient client)
    {
        this.client = client;
    }

    /**
     * Reads the next article (or the first if the first call to the object).
     * @return true if an article was read, false otherwise.
     * @throws NetException Thrown if the first article can't be determined or the next article can't be selected.
     */
    public boolean readNext() throws NetException
    {
        // On later calls this fresh pointer is filled in by selectNextArticle, which moves on from
        // the server's current article.
        ArticlePointer pointer = new ArticlePointer();
        if (!firstArticleRead)
        {
            // The reply string must come from a GROUP command just sent on this client, because
            // only a 211 reply yields a first article. Otherwise the first call returns false and
            // the flag stays unset, so the next call parses the reply again.
            pointer = getFirstArticle(client.getReplyString());

            if (pointer == null || articleCount == 0)
            {
                return false;
            }

            try
            {
                readArticleInfo(pointer);
            }
            catch (IOException e)
            {
                throw new NetException("Failed to read article due to an IO error.", e);
            }

            // This is set only once the first article has been handled, so each later call
            // advances with selectNextArticle instead.
            firstArticleRead = true;
        }

        else
        {
            try
            {
                if (!client.selectNextArticle(pointer))
                {
                    return false;
                }
            }
            catch (IOException e)
            {
                throw new NetException("Failed to read next article due to an IO error.", e);
            }

            try
            {
                readArticleInfo(pointer);
            }
            catch (IOException e)
            {
                throw new NetException("Failed to read article due to an IO error.", e);
            }
        }

        return true;
    }

    /**
     * Returns all headers for the current article.
     * 
     * @return Map with all the current article's headers.
     */
    public Map<String, String> getHeaders()
    {
        return headers;
    }

    /**
     * Returns the specified header for current article.
     * 
     * @param name The name of the header.
     * @return The value of the header or null if not found.
     */
    public String getHeader(String name)
    {
        // headers stays null until readNext has returned true at least once, so call this only
        // after that.
        return headers.get(name);
    }

    private void readArticleInfo(ArticlePointer pointer) throws IOException
    {
        headers = new HashMap<String, String>();
        BufferedReader headerReader = new BufferedReader(client.retrieveArticleHeader(pointer.articleNumber));

        // Each header line is split at its first ": ". "Subject: a: b" gives key "Subject" and
        // value "a: b". If a header repeats, the later value replaces the earlier one.
        for (String headerLine = headerReader.readLine(); headerLine != null; headerLine = headerReader.readLine())
        {
            int colon = headerLine.indexOf(": ");
            // Lines without ": ", which includes folded continuation lines, are skipped.
            if (colon == -1)
            {
                continue;
            }

            String key = headerLine.substring(0, colon);
            String value = headerLine.substring(colon + 2);
            headers.put(key, value);
        }
        headerReader.close();

        BufferedReader bodyReader = new BufferedReader(client.retrieveArticleBody(pointer.articleNumber));
        String bodyLine = bodyReader.readLine();
        body = new String();
        // Every body line, including the last, ends with "\n". An empty body gives "".
        while (bodyLine != null)
        {
            body = body + bodyLine + "\n";
            bodyLine = bodyReader.readLine();
        }

    }

    /**
     * Parses a GROUP reply such as "211 1234 3000 4233 misc.test". That gives 1234 articles, first
     * article 3000, the last number skipped, and group name misc.test.
     */
    private ArticlePointer getFirstArticle(String replyString) throws NetException
    {
        StringTokenizer tokenizer = new StringTokenizer(replyString);
        try
        {
            int statusCode = Integer.parseInt(tokenizer.nextToken());
            // Any status other than 211 means no group was selected, and the caller treats that as
            // "nothing to read".
            if (statusCode != 211)
            {
                return null;
            }
            articleCount = Integer.parseInt(tokenizer.nextToken());
            int firstArticle = Integer.parseInt(tokenizer.nextToken());
            tokenizer.nextToken();
            groupName = tokenizer.nextToken();

            ArticlePointer pointer = new ArticlePointer();
            pointer.articleNumber = firstArticle;
            return pointer;
        }
        catch (Exception ex)
        {
            throw new NetException("Unable to determine first article.", ex);
        }

    }

    /**
     * Returns the message body for the current message.
     * 
     * @return The message body.
     */
    public String getBody()
    {
        return body;
    }
}
