/*
 * Declares paired read and write accessors for six saved-item fields: effect index and name, play
 * icon, file name, duration and saved time, each setter taking its getter's type.
 */
package io.realm;

public interface SavedItemRealmProxyInterface {
    public int realmGet$effectIndex();
    public void realmSet$effectIndex(int value);
    public String realmGet$effectName();
    public void realmSet$effectName(String value);
    public int realmGet$playIcon();
    public void realmSet$playIcon(int value);
    public String realmGet$fileName();
    public void realmSet$fileName(String value);
    public long realmGet$duration();
    public void realmSet$duration(long value);
    public long realmGet$savedTime();
    public void realmSet$savedTime(long value);
}
