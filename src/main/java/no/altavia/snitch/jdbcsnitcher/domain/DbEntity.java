package no.altavia.snitch.jdbcsnitcher.domain;

/**
 * Base of the rows handled by JdbcDao; id is null until the row has been read back from the
 * database.
 */
public abstract class DbEntity {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
