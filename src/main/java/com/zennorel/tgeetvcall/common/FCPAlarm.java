package com.zennorel.tgeetvcall.common;

/**
 * One row of the "receiver" table: a scheduled call (name, number, photo) or a scheduled
 * notification (title, text, icons), told apart by its type.
 */
public class FCPAlarm {

    private int id;
    /**
     * The tests use the types "Call" and "Notification". On boot, only "Call" rows get an alarm
     * set.
     */
    private String type;
    private String title;
    private String text;
    private String largeIcon;
    /**
     * A resource id. Call rows read back from the database with 1 here and with empty title, text
     * and largeIcon. Notification rows read back with empty name, number and photo.
     */
    private int smallIcon;
    private String name;
    private String number;
    private String photo;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(String largeIcon) {
        this.largeIcon = largeIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * When the alarm fires, as "HH mm dd MMM yyyy", for example "14 30 05 Jan 2024".
     */
    public String getTime() {
        return time;
    }

    /**
     * Must match the format in getTime(). The boot tests expect the alarm's trigger time to be
     * this string parsed with that pattern.
     */
    public void setTime(String time) {
        this.time = time;
    }
}
