/*
 * A bean for one message-centre entry: its title, content, time and type. It has only getters and
 * setters.
 */
package com.zentaria.andrxiguauser.Model;

/**
 * One message of the message centre. infoType 1 system, 2 payment, 3 business; time in Unix
 * seconds.
 */
public class PersonalMessage {
    private String title;
    private String content;
    /**
     * Boxed, so a message without a time returns null, and unboxing that null throws
     * NullPointerException.
     */
    private Double time;
    /**
     * An Integer that is null when absent. Compare it with equals or intValue, not with ==.
     */
    private Integer infoType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Double getTime() {
        return time;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    public Integer getInfoType() {
        return infoType;
    }

    public void setInfoType(Integer infoType) {
        this.infoType = infoType;
    }
}
