/*
 * Serializable holder for a list of NntpEntry articles; the setter stores the given list
 * reference.
 */
package no.altavia.nntp.beans;

import java.io.Serializable;
import java.util.List;

public class NntpArticleList implements Serializable {
	private List<NntpEntry> articles;

	public List<NntpEntry> getArticles() {
		return articles;
	}

	public void setArticles(List<NntpEntry> articles) {
		this.articles = articles;
	}
}
