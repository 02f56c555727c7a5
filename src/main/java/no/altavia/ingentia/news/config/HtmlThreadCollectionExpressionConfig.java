/*
 * Adds an expression config id to HtmlThreadCollectionConfig.
 */
package no.altavia.ingentia.news.config;

import java.io.Serializable;

public class HtmlThreadCollectionExpressionConfig extends HtmlThreadCollectionConfig  implements Serializable {
	private static final long serialVersionUID = -247978869698017265L;
	private Long expressionConfigId = -1L;

	public void setExpressionConfigId(Long expressionConfigId) {
		this.expressionConfigId = expressionConfigId;
	}
	public Long getExpressionConfigId() {
		// Uses -1 as the unset marker: the field starts at -1, and a null passed to the setter
		// also reads back as -1.
		Long id = this.expressionConfigId==null?-1L:this.expressionConfigId;
		return id;
	}
}
