// Stand-in for ActiveAndroid's Configuration (com.activeandroid): database name/version for the small ORM.
package com.activeandroid;

import android.content.Context;

public class Configuration {
    public static final String DEFAULT_DB_NAME = "Application.db";

    private final Context context;
    private final String databaseName;
    private final int databaseVersion;
    private final String databasePwd;

    private Configuration(Builder builder) {
        this.context = builder.context;
        this.databaseName = builder.databaseName;
        this.databaseVersion = builder.databaseVersion;
        this.databasePwd = builder.databasePwd;
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    /** Kept for the caller; the plain android.database.sqlite store here does not encrypt. */
    public String getDatabasePwd() {
        return databasePwd;
    }

    public static class Builder {
        private final Context context;
        private String databaseName = DEFAULT_DB_NAME;
        private int databaseVersion = 1;
        private String databasePwd;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            this.databaseVersion = databaseVersion;
            return this;
        }

        public Builder setDatabasePwd(String databasePwd) {
            this.databasePwd = databasePwd;
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
