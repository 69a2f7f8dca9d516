package com.velratra.travelbuddy.model;

/**
 * Journey, start location and end location for the journey
 */
public class Journey {

    // private variables for the journey which includes journey number, start location, end location and total time taken for the journey
    private int journeyNumber;
    private String startLocation;
    private String endLocation;
    private String totalTime;

    // Empty constructor
    public Journey(){

    }
    public Journey(int journeyNumber, String startLocation, String endLocation, String totalTime){
        this.journeyNumber = journeyNumber;
        this.startLocation = startLocation;
        this.endLocation =endLocation;
        this.totalTime = totalTime;

    }

    // Getters and and setters

    /**
     * @return
     *          Journey number is returned as int
     */
    public int getJourneyNumber() {
        return journeyNumber;
    }

    /**
     *
     * @param journeyNumber
     *          Journey number is set, to the given journey
     */
    public void setJourneyNumber(int journeyNumber) {
        this.journeyNumber = journeyNumber;
    }

    /**
     * @return
     *          Start location of the journey is returned
     */
    public String getStartLocation() {
        return startLocation;
    }

    /**
     *
     * @param startLocation
     *          The start location is set
     */
    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * @return
     *          The End location of the journey is returned
     */
    public String getEndLocation() {
        return endLocation;
    }

    /**
     *
     * @param endLocation
     *          The end location is set
     */
    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    /**
     *
     * @return
     *          the total time of the journey is returned
     */
    public String getTotalTime() {
        return totalTime;
    }

    /**
     *
     * @param totalTime
     *          the total time taken for the journey is set
     */
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
