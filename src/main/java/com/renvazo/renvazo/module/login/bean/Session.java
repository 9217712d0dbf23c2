/*
 * Gson fills the two nested holders from the initSoft answer. Either one stays null if its key is
 * missing, so check getSoft() and getSystem() before reading through them. The getters return the
 * stored nested object itself, so calling setters on it changes this Session.
 */
package com.renvazo.renvazo.module.login.bean;

import java.io.Serializable;

/**
 * Answer of initSoft: app switches (soft) and the session (system: cookie, default language,
 * suggested contact addresses).
 */
public class Session implements Serializable {
    /**
     * This is null if the answer had no soft object.
     */
    private Soft soft;
    /**
     * This is null if the answer had no system object.
     */
    private SystemInfo system;

    public Soft getSoft() {
        return soft;
    }

    public void setSoft(Soft soft) {
        this.soft = soft;
    }

    public SystemInfo getSystem() {
        return system;
    }

    public void setSystem(SystemInfo system) {
        this.system = system;
    }

    /**
     * lg "1" = upload logs; sl; isHadAgreement "1" = show the agreement row.
     */
    public static class Soft implements Serializable {
        private String lg;
        private String sl;
        /**
         * This is a text flag: show the row only when "1".equals(getIsHadAgreement()); null and
         * any other text mean do not show it.
         */
        private String isHadAgreement;

        public String getLg() {
            return lg;
        }

        public void setLg(String lg) {
            this.lg = lg;
        }

        public String getSl() {
            return sl;
        }

        public void setSl(String sl) {
            this.sl = sl;
        }

        public String getIsHadAgreement() {
            return isHadAgreement;
        }

        public void setIsHadAgreement(String isHadAgreement) {
            this.isHadAgreement = isHadAgreement;
        }
    }

    /**
     * cookie = the session id; defaultLanguage; suggestMail / suggestPhone = support contacts.
     */
    public static class SystemInfo implements Serializable {
        /**
         * The value is stored exactly as received; nothing here adds or strips cookie attributes.
         */
        private String cookie;
        /**
         * This is stored as given; this class applies no fallback when it is null.
         */
        private String defaultLanguage;
        /**
         * The contact fields hold raw text with no format checks.
         */
        private String suggestMail;
        private String suggestPhone;

        public String getCookie() {
            return cookie;
        }

        public void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public String getDefaultLanguage() {
            return defaultLanguage;
        }

        public void setDefaultLanguage(String defaultLanguage) {
            this.defaultLanguage = defaultLanguage;
        }

        public String getSuggestMail() {
            return suggestMail;
        }

        public void setSuggestMail(String suggestMail) {
            this.suggestMail = suggestMail;
        }

        public String getSuggestPhone() {
            return suggestPhone;
        }

        public void setSuggestPhone(String suggestPhone) {
            this.suggestPhone = suggestPhone;
        }
    }
}
