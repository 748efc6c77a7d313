/*
 * Holds one schedule entry: its id, time, tickets left and seat count, each null until set. Unlike
 * CarRentalInfo, it does not implement Serializable.
 */
package com.zentaria.andrxiguauser.Model;

public class CarpoolChild {
private String		scheduleId;
/**
 * The time is kept as a raw Double. Any conversion to a date or a displayed string happens in the
 * code that reads it.
 */
private Double 	scheduleTime;
/**
 * No check ties ticketsLeft to seats, so a value above seats or below zero is stored as given.
 */
private Integer		ticketsLeft;
private Integer 	seats;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public Double getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(Double scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public Integer getTicketsLeft() {
        return ticketsLeft;
    }

    public void setTicketsLeft(Integer ticketsLeft) {
        this.ticketsLeft = ticketsLeft;
    }

    public Integer getSeats() {
        return seats;
    }

    public void setSeats(Integer seats) {
        this.seats = seats;
    }
}
