/*
 * Holds one public-benefit entry shown with an image path and a sign-up count. It carries the same
 * id, name, state and publish-time fields as Commonweal. The two classes share no supertype, so
 * one cannot be used where the other is expected.
 */
package com.zentaria.andrxiguauser.Model;

public class ComPersonageInfo {
    private String imgPath;
    private String pbName;
    private String pbId;
    private Integer pbState;
    /**
     * A boxed count with no lower bound, which stays null until set.
     */
    private Integer pbSignNumber;
    /**
     * The publish time is a raw Double, left to callers to format.
     */
    private Double pbPubTime;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPbName() {
        return pbName;
    }

    public void setPbName(String pbName) {
        this.pbName = pbName;
    }

    public String getPbId() {
        return pbId;
    }

    public void setPbId(String pbId) {
        this.pbId = pbId;
    }

    public Integer getPbState() {
        return pbState;
    }

    public void setPbState(Integer pbState) {
        this.pbState = pbState;
    }

    public Integer getPbSignNumber() {
        return pbSignNumber;
    }

    public void setPbSignNumber(Integer pbSignNumber) {
        this.pbSignNumber = pbSignNumber;
    }

    public Double getPbPubTime() {
        return pbPubTime;
    }

    public void setPbPubTime(Double pbPubTime) {
        this.pbPubTime = pbPubTime;
    }
}
