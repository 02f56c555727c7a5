// Groovy script of the htmlthread branch (GroovyBehaviourConfig): same contract as GroovyTransformation.groovy.
// It normalises non-breaking spaces and trims the page.
class TestGroovyScript {
	String input

	void setInput(String input) {
		this.input = input
	}

	String run(Object... args) {
		return input == null ? "" : input.replace('\u00a0', ' ').trim()
	}
}
