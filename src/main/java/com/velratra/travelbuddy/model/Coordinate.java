package com.velratra.travelbuddy.model;

/**
 * A recorded location of a user during one of the user's journeys
 */
public class Coordinate {

    private String username;
    private double latitude;
    private double longitude;
    private String locationTime;
    private int journeyNumber;

    public void setUsername(String username) {
        this.username = username;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return
     *          the time of the recording, in milliseconds since 1970
     */
    public String getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(String locationTime) {
        this.locationTime = locationTime;
    }

    public void setJourneyNumber(int journeyNumber) {
        this.journeyNumber = journeyNumber;
    }
}
