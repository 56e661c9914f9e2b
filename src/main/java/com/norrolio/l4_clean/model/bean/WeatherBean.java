/*
 * Data holder read only through getters: two WeatherData days, today and tomorrow, plus one link
 * shared by both; each WeatherData keeps icon, temperature, city and weather as strings, so any
 * formatting is left to the view.
 */
package com.norrolio.l4_clean.model.bean;

/**
 * 天气：今天、明天，点击打开 link
 */
public class WeatherBean {

    private WeatherData today;
    private WeatherData tomorrow;
    private String link;

    public WeatherData getToday() {
        return today;
    }

    public WeatherData getTomorrow() {
        return tomorrow;
    }

    public String getLink() {
        return link;
    }

    /**
     * Same shape for both days; temperature is text, not a number.
     */
    public static class WeatherData {
        private String icon;
        private String temperature;
        private String currentCity;
        private String weather;

        public String getIcon() {
            return icon;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getCurrentCity() {
            return currentCity;
        }

        public String getWeather() {
            return weather;
        }
    }
}
