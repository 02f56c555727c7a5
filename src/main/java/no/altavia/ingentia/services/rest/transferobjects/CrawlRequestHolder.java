/*
 * Mutable bean that carries three values: an Integer database id for a JavaScript file, a channel
 * id and a RabbitMQ queue name. Each field starts as null and has a plain getter and setter with
 * no checks.
 */
package no.altavia.ingentia.services.rest.transferobjects;

public class CrawlRequestHolder {
	private Integer databaseIdForJavaScriptFile;
	private Long channelId;
	private String rabbitMQQueue;

	public Integer getDatabaseIdForJavaScriptFile() {
		return databaseIdForJavaScriptFile;
	}

	public void setDatabaseIdForJavaScriptFile(Integer databaseIdForJavaScriptFile) {
		this.databaseIdForJavaScriptFile = databaseIdForJavaScriptFile;
	}

	public Long getChannelId() {
		return channelId;
	}

	public void setChannelId(Long channelId) {
		this.channelId = channelId;
	}

	public String getRabbitMQQueue() {
		return rabbitMQQueue;
	}

	public void setRabbitMQQueue(String rabbitMQQueue) {
		this.rabbitMQQueue = rabbitMQQueue;
	}
}
