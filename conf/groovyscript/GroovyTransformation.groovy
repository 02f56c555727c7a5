// Groovy transformation of the QA edition: GroovyTransform calls setInput(String) and then
// run(..), which must return a String. This one normalises non-breaking spaces and trims the page.
class GroovyTransformation {
	String input

	void setInput(String input) {
		this.input = input
	}

	String run(Object... args) {
		return input == null ? "" : input.replace('\u00a0', ' ').trim()
	}
}
