package com.zentaria.andrxiguauser.Model;

import java.util.List;

/**
 * One route between two stations (getsharecarsSchedule): its price per seat, run time in minutes,
 * whether it stops on the way, and its schedules on the day asked for.
 */
public class CarpoolGroup {
private String		startAddress;
private String		endAddress;
private Double		price;
private Boolean		passBy;
private Integer		runTime;
private List<CarpoolChild>	schedule;

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Boolean getPassBy() {
        return passBy;
    }

    public void setPassBy(Boolean passBy) {
        this.passBy = passBy;
    }

    public Integer getRunTime() {
        return runTime;
    }

    public void setRunTime(Integer runTime) {
        this.runTime = runTime;
    }

    public List<CarpoolChild> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<CarpoolChild> schedule) {
        this.schedule = schedule;
    }
}
