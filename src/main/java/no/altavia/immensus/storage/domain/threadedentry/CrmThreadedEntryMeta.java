/*
 * Carries CRM case fields of a threaded entry's meta data as plain nullable strings: agents, a
 * device value, priority, product levels, support group, type and symptom. There is no logic;
 * every field is set and read only through its bean getter and setter.
 */
package no.altavia.immensus.storage.domain.threadedentry;

/**
 * Meta data of a CRM case. The location is the one of ThreadedEntryMeta.
 */
public class CrmThreadedEntryMeta extends ThreadedEntryMeta {

	private static final long serialVersionUID = 2283311746591040297L;

	/**
	 * Each agent appears twice, once by name and once by id. The two are set separately, so
	 * nothing keeps a name and its id in step.
	 */
	private String assignedToAgent;
	private String assignedToAgentId;
	private String createdByAgent;
	private String createdByAgentId;
	/**
	 * Kept as a string, so leading zeros survive and no digit or length check is made.
	 */
	private String imei;
	/**
	 * A free string; no fixed set of priority values is enforced here.
	 */
	private String priority;
	/**
	 * product, productCategory, productGroup and productSubCategory are four independent strings.
	 * No hierarchy or consistency between them is checked.
	 */
	private String product;
	private String productCategory;
	private String productGroup;
	private String productSubCategory;
	/**
	 * Free text, like the fields around it, so values are passed on exactly as the source gave
	 * them.
	 */
	private String supportGroup;
	private String type;
	private String symptom;
	private String symptomDescription;

	public String getAssignedToAgent() {
		return assignedToAgent;
	}

	public void setAssignedToAgent(String assignedToAgent) {
		this.assignedToAgent = assignedToAgent;
	}

	public String getAssignedToAgentId() {
		return assignedToAgentId;
	}

	public void setAssignedToAgentId(String assignedToAgentId) {
		this.assignedToAgentId = assignedToAgentId;
	}

	public String getCreatedByAgent() {
		return createdByAgent;
	}

	public void setCreatedByAgent(String createdByAgent) {
		this.createdByAgent = createdByAgent;
	}

	public String getCreatedByAgentId() {
		return createdByAgentId;
	}

	public void setCreatedByAgentId(String createdByAgentId) {
		this.createdByAgentId = createdByAgentId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public String getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(String productGroup) {
		this.productGroup = productGroup;
	}

	public String getProductSubCategory() {
		return productSubCategory;
	}

	public void setProductSubCategory(String productSubCategory) {
		this.productSubCategory = productSubCategory;
	}

	public String getSupportGroup() {
		return supportGroup;
	}

	public void setSupportGroup(String supportGroup) {
		this.supportGroup = supportGroup;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getSymptomDescription() {
		return symptomDescription;
	}

	public void setSymptomDescription(String symptomDescription) {
		this.symptomDescription = symptomDescription;
	}

}
