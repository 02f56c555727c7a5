package no.altavia.immensus.storage.domain;

/**
 * A sort instruction: the property to order by and the direction, 0 ascending and 1 descending.
 */
public class Sort {

	public static final int ASC = 0;
	public static final int DESC = 1;

	private String field;
	private int order = ASC;

	public Sort() {
	}

	public Sort(String field, int order) {
		this.field = field;
		this.order = order;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
