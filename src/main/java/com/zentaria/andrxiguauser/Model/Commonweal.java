/*
 * Holds the basic fields of a public-benefit entry: id, name, state code and publish time. Each is
 * a boxed type that stays null until set.
 */
package com.zentaria.andrxiguauser.Model;

public class Commonweal {
    private String pbId;
    private String pbName;
    /**
     * The state is an Integer code with no meaning attached in this class.
     */
    private Integer pbState;
    private Double pbPubTime;

    public String getPbId() {
        return pbId;
    }

    public void setPbId(String pbId) {
        this.pbId = pbId;
    }

    public String getPbName() {
        return pbName;
    }

    public void setPbName(String pbName) {
        this.pbName = pbName;
    }

    public Integer getPbState() {
        return pbState;
    }

    public void setPbState(Integer pbState) {
        this.pbState = pbState;
    }

    public Double getPbPubTime() {
        return pbPubTime;
    }

    public void setPbPubTime(Double pbPubTime) {
        this.pbPubTime = pbPubTime;
    }
}
