package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * Support request keys, in lower case with underscores. An agent's name and id are stored under
 * separate keys, so each is read on its own. The common keys from MetaDefinition come with this
 * class. A key here should not reuse one of their strings unless both mean the same entry, because
 * equal strings address one entry.
 */
public class CrmMetaDefinition implements MetaDefinition {

    /**
     * The priority flag of a support request.
     */
    public static final String PRIORITY = "priority";

    /**
     * The type of a support request.
     */
    public static final String TYPE = "type";

    /**
     * The Symptom of a support request.
     */
    public static final String SYMPTOM = "symptom";

    /**
     * The Symptom description of a support request.
     */
    public static final String SYMPTOM_DESCRIPTION = "symptom_description";

    /**
     * The product subcategory of supported product of a support request.
     */
    public static final String PRODUCT_SUBCATEGORY = "product_subcategory";

    /**
     * The product category of a supported product of a support request.
     */
    public static final String PRODUCT_CATEGORY = "product_category";

    /**
     * The product group of a supported product of a support request.
     */
    public static final String PRODUCT_GROUP = "product_group";

    /**
     * The agent who created the support request.
     */
    public static final String CREATED_BY_AGENT = "created_by_agent";

    /**
     * The agent id who created the support request.
     */
    public static final String CREATED_BY_AGENT_ID = "created_by_agent_id";

    /**
     * The agent who was assigned to the support request.
     */
    public static final String ASSIGNED_TO_AGENT = "assigned_to_agent";

    /**
     * The agent id who was assigned to the support request.
     */
    public static final String ASSIGNED_TO_AGENT_ID = "assigned_to_agent_id";

    /**
     * The support group responsible for this support request.
     */
    public static final String SUPPORT_GROUP = "support_group";

    /**
     * The imei of the cellphone which the support request was related to.
     */
    public static final String IMEI = "imei";

    /**
     * The product name of the support request.
     */
    public static final String PRODUCT = "product";


}
