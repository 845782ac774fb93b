/*
 * Immutable download record whose four with or advance methods each build a new instance through
 * the constructor, so every copy passes the same argument checks again. Each method copies every
 * field unchanged except the ones it replaces, and a record is never changed in place.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

public final class DownloadRecord {
    public final String url;

    /**
     * Filled from the constructor's sha1Hash parameter.
     */
    public final String destination;

    public final long offset;

    public final long totalLength;

    public final long downloadedBytes;

    public final long rangeEnd;

    public final Long timeoutMillis;

    public final Long startedAt;

    public final Long finishedAt;

    public final Boolean cancelled;

    public DownloadRecord(String url,
                           String sha1Hash,
                           long offset,
                           long totalLength,
                           long downloadedBytes,
                           long rangeEnd,
                           Long timeoutMillis,
                           Long startedAt,
                           Long finishedAt,
                           Boolean cancelled) {
        // Throws for a null or empty url or hash, or for a negative offset, total length or range
        // end; downloadedBytes and the nullable Long and Boolean fields are not checked.
        Preconditions.checkNotEmpty(url);
        Preconditions.checkNotEmpty(sha1Hash);
        Preconditions.checkArgument(offset >= 0);
        Preconditions.checkArgument(totalLength >= 0);
        Preconditions.checkArgument(rangeEnd >= 0);

        this.url                   = url;
        this.destination           = sha1Hash;
        this.offset                 = offset;
        this.totalLength            = totalLength;
        this.downloadedBytes       = downloadedBytes;
        this.rangeEnd             = rangeEnd;
        this.timeoutMillis        = timeoutMillis;
        this.startedAt                   = startedAt;
        this.finishedAt                 = finishedAt;
        this.cancelled              = cancelled;
    }

    /** Create updated download record, changing range and timeout */
    public final DownloadRecord withRange(long rangeEnd, long timeoutMillis) {
        // The long timeoutMillis argument is boxed into the Long field, so a record returned here
        // never has a null timeout.
        return new DownloadRecord(url, destination,
                offset, totalLength, downloadedBytes,
                rangeEnd,
                timeoutMillis, startedAt, finishedAt, cancelled);
    }

    /** Create updated download record, changing start/finish time and the cancelled flag */
    public final DownloadRecord withTimes(Long startedAt, Long finishedAt, Boolean cancelled) {

        // a false flag is stored as null
        if (cancelled != null && !cancelled) {
            cancelled = null;
        }

        // The cancelled field therefore ends up either null or true; for example withTimes(a, b,
        // false) and withTimes(a, b, null) both store null.
        return new DownloadRecord(url, destination,
                offset, totalLength, downloadedBytes,
                rangeEnd, timeoutMillis,
                startedAt, finishedAt,
                cancelled);
    }

    /** Create updated download record, changing downloaded bytes */
    public final DownloadRecord withDownloaded(long downloadedBytes) {
        return new DownloadRecord(url, destination,
                offset, totalLength, downloadedBytes,
                rangeEnd, timeoutMillis, startedAt, finishedAt, cancelled);
    }

    /** Create updated download record, incrementing offset and total length */
    public final DownloadRecord advance() {
        // Offset and total length each grow by one while downloadedBytes stays the same; for
        // example offset 4 and total 10 become 5 and 11.
        return new DownloadRecord(url, destination,
                offset + 1, totalLength + 1, downloadedBytes,
                rangeEnd, timeoutMillis, startedAt, finishedAt, cancelled);
    }
};
