/*
 * Serializable data holder for two lists of event items, one labelled phone and one pad. Each
 * EventItem pairs a minTime value with a list of event name strings. The getters return the stored
 * lists themselves and the setters keep the references they are given, so changes made through
 * either side are shared.
 */
package com.weltaria.third.manager;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class AppsFlyerStatis implements Serializable{
    private ArrayList<EventItem> phone;
    private ArrayList<EventItem> pad;

    public static class EventItem implements Serializable{
        /**
         * Stored as a boxed Double, so it is null until it is set.
         */
        private Double minTime;
        private ArrayList<String> events;

        public Double getMinTime() {
            return minTime;
        }

        public void setMinTime(Double minTime) {
            this.minTime = minTime;
        }

        public ArrayList<String> getEvents() {
            return events;
        }

        public void setEvents(ArrayList<String> events) {
            this.events = events;
        }
    }

    public ArrayList<EventItem> getPhone() {
        return phone;
    }

    public void setPhone(ArrayList<EventItem> phone) {
        this.phone = phone;
    }

    public ArrayList<EventItem> getPad() {
        return pad;
    }

    public void setPad(ArrayList<EventItem> pad) {
        this.pad = pad;
    }
}
