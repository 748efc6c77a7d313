/*
 * Holds one comment shown under an entry: the author's name, avatar path, comment text and comment
 * time. All fields are null until set.
 */
package com.zentaria.andrxiguauser.Model;

public class CommonwealEXPChild {
    private String name;
    private String avaterPath;
    private String comment;
    /**
     * The time is a raw Double with no unit or formatting applied here.
     */
    private Double commentTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvaterPath() {
        return avaterPath;
    }

    public void setAvaterPath(String avaterPath) {
        this.avaterPath = avaterPath;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Double getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(Double commentTime) {
        this.commentTime = commentTime;
    }
}
