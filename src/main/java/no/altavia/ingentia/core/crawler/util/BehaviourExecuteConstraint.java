/*
 * Holds a single behaviour id, which is an empty string until a caller sets one.
 */
package no.altavia.ingentia.core.crawler.util;

public class BehaviourExecuteConstraint {

    private String behaviourId = "";

    public void setBehaviourId(String behaviourId){
        this.behaviourId = behaviourId;
    }

    public String getBehaviourId(){
        return this.behaviourId;
    }



}
