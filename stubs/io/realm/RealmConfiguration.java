// Stand-in for Realm Java's io.realm.RealmConfiguration: names the store (a file name under the app's files
// directory) and its schema version. Each distinct path is its own in-memory store.
package io.realm;

import java.io.File;

/**
 * Has no equals or hashCode, so two configurations built with the same settings compare unequal
 * here, unlike Realm, whose RealmConfiguration compares its settings in equals.
 */
public class RealmConfiguration {
    private final File directory;
    private final String name;
    private final long schemaVersion;

    private RealmConfiguration(File directory, String name, long schemaVersion) {
        this.directory = directory;
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    public String getRealmFileName() {
        return name;
    }

    public String getPath() {
        return new File(directory, name).getAbsolutePath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        private final File directory;
        private String name = Realm.DEFAULT_REALM_NAME;
        private long schemaVersion = 0;

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = Realm.applicationContext.getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(directory, name, schemaVersion);
        }
    }
}
