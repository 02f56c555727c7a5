/*
 * Holds a class identifier paired with a regular expression string as a plain mutable bean;
 * nothing here compiles or checks the expression.
 */
package no.altavia.ingentia.news.config.entity;

public class RegularExpressionClass {
	private String classIdentifier;
	private String regularExpression;
	
	public void setClassIdentifier(String classIdentifier) {
		this.classIdentifier = classIdentifier;
	}
	public String getClassIdentifier() {
		return classIdentifier;
	}
	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}
	public String getRegularExpression() {
		return regularExpression;
	}
}
