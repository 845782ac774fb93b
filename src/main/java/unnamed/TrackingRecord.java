/*
 * A mutable record whose public fields start at preset values: -1 for times and ttl, empty
 * strings, UNKNOWN enums and false. Unset fields therefore never read as null.
 */
package unnamed;

public class TrackingRecord {
    public long timestampMillis = -1;
    public String name = "";
    public String origin = "";
    public String value = "";
    public long createdTime = -1;
    public long triggerTime = -1;
    public ConnectionInfo.CloudProvider priority = ConnectionInfo.CloudProvider.UNKNOWN;
    public DownloadState dataType = DownloadState.UNKNOWN;
    public String unit = "";
    public String description = "";
    public long ttl = -1;
    public boolean active = false;
}
