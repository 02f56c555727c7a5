/*
 * Reports how many documents a shard holds. It connects to the Solr server at the given URL,
 * commits, and runs a match-all query.
 */
package no.altavia.commons.sharding.search;

import no.altavia.commons.sharding.exceptions.ShardSizeLookupException;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.CommonsHttpSolrServer;

public class SolrShardSizeLookupProvider implements ShardSizeLookupProvider
{
    @Override
    public Long getShardSize(String shardUrl)
    {
        try
        {
            SolrServer solrServer = new CommonsHttpSolrServer(shardUrl);
            // Committing first lets documents that were added but not yet committed show up in
            // numFound.
            solrServer.commit();
            return solrServer.query(new SolrQuery("*:*")).getResults().getNumFound();
        }
        catch (Exception e)
        {
            // Any failure is wrapped with the shard URL, from a bad URL to a failed commit or
            // query.
            throw new ShardSizeLookupException("Unable to get shard size from location '{0}'", e,
                    new Object[] { shardUrl });
        }
    }
}
