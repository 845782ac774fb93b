/*
 * Starts downloads into the MediaStore Downloads collection and tracks them until they end. A data
 * URL is decoded and written in place, and its record is marked complete at once. Any other URL
 * gets a destination entry and a database record, then a request queued in DownloadQueue. The
 * queue's download id maps to a DownloadRecord in activeDownloads, which the broadcast callbacks
 * use to update the database, notify observers and show toasts. Database rows are keyed by the
 * tracking record's timestampMillis, which is also the id string in each DownloadEvent and the id
 * removeDownload takes.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;
import com.fenvoro.puffindownloadmanager.PuffinDownloadRequest;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of our DownloadManager
 */
public class DownloadManagerImpl implements DownloadCallbacks, DownloadBroadcastReceiver.DownloadEventListener {

  /**
   * Links a queued download to its database row; temporary picks the incognito database instance,
   * which is used for every later update of that row.
   */
  public static class DownloadRecord {
    public final boolean temporary;				// true if incognito
    public TrackingRecord trackingRecord;

    public DownloadRecord(boolean temporary, TrackingRecord trackingRecord) {
      this.temporary = temporary;
      this.trackingRecord = trackingRecord;
    }
  }

  /**
   * Asks the media scanner to index one file: it connects on construction, scans once connected
   * and disconnects after the scan completes, so callers just create it and keep no reference.
   */
  public static class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

    public final MediaScannerConnection scanner;
    public final String path;
    public final String mimeType;

    public MediaScanNotifier(Context context, String path, String mimeType){
      this.path = path;
      this.mimeType = mimeType;
      scanner = new MediaScannerConnection(context, this);
      scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
      scanner.scanFile(this.path, this.mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
      scanner.disconnect();
    }
  }

  public final Context context;
  public final ObserverNotifier listener;
  /**
   * Maps the DownloadQueue id of each queued or resumed download to its record; puts, removals and
   * the scan in removeDownload hold this map's lock.
   */
  public final Map<Long, DownloadRecord> activeDownloads = new ArrayMap<>();

  public DownloadManagerImpl(Context context, ObserverNotifier listener) {
    new Handler();
    this.context = context;
    this.listener = listener;
    // The receiver is given this object as its listener, so the update broadcasts reach the
    // DownloadEventListener callbacks below.
    context.registerReceiver(
        new DownloadBroadcastReceiver(this), new IntentFilter("PuffinDownloadServiceUpdate"));
  }

  /**
   * Handles one request in one of two ways: a data URL is decoded and written straight into a new
   * MediaStore entry, and anything else is queued. Every path except a failed data write reaches
   * the rdp call at the end; the failed write calls rdp itself and returns, so the page is
   * answered once.
   */
  @Override
  public void startDownload(
      ConnectionInfo connectionInfo,
      PuffinPage page,
      Activity parent) {
    final boolean isOnSdCard = connectionInfo.storageLocation ==
        ConnectionInfo.StorageLocation.SD_CARD;

    Uri uri = Uri.parse(connectionInfo.url);
    if (uri.getScheme().equals("data")) {
    	// the source is a data uri.

      String specific = uri.getEncodedSchemeSpecificPart();
      // Splits at the first comma only, so commas inside the payload stay there:
      // "text/plain;base64,QQ==" gives header "text/plain;base64" and payload "QQ==". A data URL
      // with no comma does nothing beyond the final rdp call.
      String[] pair = specific.split(",", 2);

      if (pair.length == 2) {
        String desc = pair[0];
        String payload = pair[1];

        // Splitting the header at its first ';' leaves the mime type in pair[0] and all parameters
        // in pair[1].
        pair = desc.split(";", 2);

        // Get the length by decoding
        int len;
        byte[] bytes;

        // The text after the first ';' must be "base64" or end with ";base64".
        // "text/plain;charset=x;base64" yields "charset=x;base64", so its payload is decoded as
        // base64.
        if ((pair.length == 2) &&
        	(pair[1].toLowerCase().equals("base64") || pair[1].toLowerCase().endsWith(";base64"))) {

          try {
            bytes = Base64.decode(payload, Base64.DEFAULT);
          } catch (IllegalArgumentException ex) {
            // Malformed base64 leaves bytes null, which skips creating a file and shows the
            // unsuccessful toast below.
            bytes = null;
            ex.printStackTrace();
          }
        } else {
          // The encoded scheme-specific part was used, so the percent-escapes are decoded here.
          bytes = Uri.decode(payload).getBytes();
        }

        // The decoded size is stored as both the inserted size and the received size of the
        // record.
        len = bytes == null ? 0 : bytes.length;

        String mime_type = connectionInfo.mimeType;
        String fileName = connectionInfo.fileName.isEmpty() ?
        						"unknown" :
        						connectionInfo.fileName;

        Uri file = null == bytes ? null : createDownloadUri(isOnSdCard, fileName, mime_type);
        if( null != file ){
          boolean isIncognito = connectionInfo.incognito;
          // createDownloadUri may have inserted a timestamped name, so the name actually stored is
          // read back from the provider.
          String localName = resolveFileName(file);
          // The current time serves as the database uid and, cast to int, as the notification id.
          long uid = System.currentTimeMillis();
          OutputStream outstream = null;
          boolean written = false;
          try {
            outstream = LemonUtilities.appContext.getContentResolver().openOutputStream(file);
            outstream.write(bytes);
            written = true;
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            if (outstream != null) {
              try {
                outstream.close();
              } catch (IOException e) {
              }
            }
          }

          // On a failed write the page is answered here and the method returns, so rdp is not sent
          // a second time at the end.
          if (!written) {
            Toast.makeText(
                    context,
                    context.getString(R.string.download_unsuccessful),
                    Toast.LENGTH_SHORT)
                .show();
            page.rdp(connectionInfo.requestId, "direct");
            return;
          }

          // The row is inserted and then marked COMPLETE with the full length at once, because the
          // bytes are already written.
          TrackingRecord record = DownloadDatabase.getInstance(isIncognito)
              .insertRecord(connectionInfo, file.toString(), len, uid, "", localName);

          DownloadDatabase.getInstance(isIncognito).updateRecord(
              record.timestampMillis, (long) len, null,
              DownloadState.COMPLETE, null);

          // Let the media scanner pick up the new file.
          if( !isIncognito ) {
            // Incognito files are not handed to the media scanner.
            new MediaScanNotifier(context, file.toString(), mime_type);
          }

          // Observers identify the download by the record's timestampMillis as a string; the
          // progress fields stay 0 because nothing was transferred.
          listener.notifyObservers(
              new DownloadEvent(
                  DownloadState.COMPLETE,
                  String.valueOf(record.timestampMillis),
                  0,
                  0,
                  0,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  isIncognito));

          NotificationFactory.showCompletedNotification(
              context, (int) uid, file, isIncognito, uid, localName);
          Toast.makeText(
                  context, context.getString(R.string.download_complete), Toast.LENGTH_SHORT)
              .show();
        } else {
          Toast.makeText(
                  context,
                  context.getString(R.string.download_unsuccessful),
                  Toast.LENGTH_SHORT)
              .show();
        }
      }
    } else {
      // The referer falls back to the download URL itself when there is no browser client or it
      // resolves an empty string.
      Uri referer = null;
      if (BrowserClient.sInstance != null) {
        String refererStr =
            BrowserClient.sInstance.pageState.resolveDownloadUrl(
                connectionInfo.contentDisposition,
                connectionInfo.userAgent,
                connectionInfo.url);
        if (!refererStr.isEmpty()) {
          referer = Uri.parse(refererStr);
        }
      }
      if (referer == null) {
        referer = Uri.parse(connectionInfo.url);
      }

      String mime_type = connectionInfo.mimeType;
      // With no mime type given, one is looked up from the text after the last '.'. A name without
      // a dot uses the whole name as the extension, and an unknown extension leaves mime_type
      // null.
      if (mime_type.isEmpty()) {
        String extension =
            connectionInfo.fileName.substring(
                connectionInfo.fileName.lastIndexOf(".") + 1);
        mime_type =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      }

      String actual_filename = connectionInfo.fileName;
      if (actual_filename.isEmpty()) {
        actual_filename =
            URLUtil.guessFileName(connectionInfo.url, null, mime_type);
      }

      Uri destination = createDownloadUri(isOnSdCard, actual_filename, mime_type);
      if (null == destination) {
        Toast.makeText(
                parent,
                parent.getString(R.string.download_unsuccessful),
                Toast.LENGTH_SHORT)
            .show();
      } else {
        // The name stored by the provider replaces the requested one, so the record and the
        // request title match the actual file.
        actual_filename = resolveFileName(destination);
        String userAgent = page.nativeGetUserAgent();
        ConnectionInfo updatedInfo = new ConnectionInfo(connectionInfo);
        updatedInfo.fileName = actual_filename;
        updatedInfo.mimeType = mime_type;
        long uid = System.currentTimeMillis();
        // The record is inserted with size 0 before queueing; onDidUpdate fills in received and
        // total later.
        TrackingRecord tracking = DownloadDatabase
                .getInstance(updatedInfo.incognito)
                .insertRecord(updatedInfo, destination.toString(), 0, uid, userAgent, actual_filename);

        referer.toString();
        PuffinDownloadRequest request = null;
        try {
          Uri source = Uri.parse(updatedInfo.url);
          ArrayMap<String, String> additional_headers = new ArrayMap<>();
          mime_type = updatedInfo.mimeType;
          String title = actual_filename;
          // The description is the tag built from the record's timestamp, the same tag
          // removeDownload cancels by.
          String description = getLogTag(tracking.timestampMillis);
          boolean isOnVisibleAndQueued = updatedInfo.incognito;
          long length = updatedInfo.size;

          // The Referer header comes from the connection info, while the resolved referer above is
          // passed as the request's first argument.
          additional_headers.put("Cookie", updatedInfo.cookie);
          additional_headers.put("Referer", updatedInfo.referer);
          additional_headers.put("User-Agent", userAgent);

          request = new PuffinDownloadRequest(
                  referer,
                  destination,
                  source,
                  mime_type,
                  title,
                  true,
                  additional_headers,
                  isOnVisibleAndQueued,
                  description,
                  length
          );
        } catch (Exception e) {
        }

        // request is null only if building it threw.
        if (request == null) {
          Toast.makeText(
                  parent, parent.getString(R.string.download_unsuccessful), Toast.LENGTH_SHORT)
              .show();
        } else {
          Toast.makeText(
                  parent, parent.getString(R.string.start_downloading), Toast.LENGTH_SHORT)
              .show();
          long downloadId;
          // The queue is opened just for the enqueue and closed by try-with-resources.
          try (DownloadQueue queue = new DownloadQueue(this.context)) {
            downloadId = queue.enqueue(request);
          }
          this.listener.notifyObservers(
              new DownloadEvent(
                  DownloadState.START,
                  String.valueOf(tracking.timestampMillis),
                  0,
                  0,
                  0,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  updatedInfo.incognito));
          // The mapping is stored after observers get START; until it exists, onDidUpdate ignores
          // updates for this id.
          synchronized (DownloadManagerImpl.this.activeDownloads) {
            this.activeDownloads.put(
                downloadId, new DownloadRecord(updatedInfo.incognito, tracking));
          }
        }
      }
    }

    page.rdp(connectionInfo.requestId, "direct");
  }

  /**
   * Before the queue drops a download, tells the browser page state about the removal, using the
   * tracked record's description and ttl, then forgets the id. An unknown id only triggers a
   * remove that changes nothing.
   */
  @Override
  public void onWillRemove(long downloadId) {
  	synchronized(activeDownloads) {
	    DownloadRecord record = this.activeDownloads.get(downloadId);
	    if (record != null && BrowserClient.sInstance != null) {
	      BrowserClient.sInstance.pageState.onDownloadRemoved(
	          record.trackingRecord.description, (int) record.trackingRecord.ttl);
		}
	    this.activeDownloads.remove(downloadId);
	}
  }

  /**
   * Progress is a whole percentage: received 512 of total 2048 gives (512/2048)*100 = 25, and a
   * total of 0 or less keeps it at 0. Ids with no entry in activeDownloads are ignored.
   */
  @Override
  public void onDidUpdate(
      long downloadId, long received, long total, DownloadState state) {
    if (!this.activeDownloads.containsKey(downloadId)) {
      return;
    }
    int progress = 0;
    if (total > 0) {
      progress = (int) ((((double) received) / ((double) total)) * 100);
    }
    DownloadRecord record = this.activeDownloads.get(downloadId);
    boolean temporary = record.temporary;
    TrackingRecord tracking = record.trackingRecord;
    // The update goes to the database instance chosen by the record's temporary flag, the same one
    // the row was inserted into.
    DownloadDatabase.getInstance(temporary)
        .updateRecord(
            tracking.timestampMillis,
            (long) received,
            (long) total,
            state,
            null);
    this.listener.notifyObservers(
        new DownloadEvent(
            state,
            String.valueOf(tracking.timestampMillis),
            progress,
            received,
            total,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            temporary));
    if (state == DownloadState.COMPLETE) {
      if (!temporary) {
        // On completion, non-incognito files are scanned, with the record's origin and unit fields
        // passed as the path and mime type.
        new MediaScanNotifier(this.context, tracking.origin, tracking.unit);
      }
      Toast.makeText(
              this.context,
              this.context.getString(R.string.download_complete),
              Toast.LENGTH_SHORT)
          .show();
    } else if (state == DownloadState.FAILED) {
      Toast.makeText(
              this.context,
              this.context.getString(R.string.download_unsuccessful),
              Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Rebinds a download the queue is resuming to its database row. The normal database is searched
   * first by destination and page URI, then the incognito one, and the database that has the row
   * sets the temporary flag. If neither has a row, the queued request is deleted; ids already
   * mapped are left alone.
   */
  @Override
  public void onWillResumeInterrupted(long downloadId, PuffinDownloadRequest request) {
    if (this.activeDownloads.containsKey(downloadId)) {
      return;
    }
    boolean temporary = false;
    TrackingRecord tracking = DownloadDatabase
        .getInstance(false)
        .findRecord(request.destinationUri.toString(), request.webpageUri);
    if (tracking == null) {
      temporary = true;
      tracking = DownloadDatabase
          .getInstance(true)
          .findRecord(request.destinationUri.toString(), request.webpageUri);
    }
    if (tracking != null) {
      DownloadRecord record = new DownloadRecord(temporary, tracking);
      synchronized (DownloadManagerImpl.this.activeDownloads) {
        this.activeDownloads.put(downloadId, record);
      }
    } else {
      try (DownloadQueue queue = new DownloadQueue(this.context)) {
        request.webpageUri.toString();
        queue.deleteRequest(downloadId);
      }
    }
  }

  @Override
  public void removeDownload(long downloadId) {
    // Takes the database id (the tracking timestampMillis), not the queue id. It deletes every
    // queued request whose record matches, then cancels by the tag getLogTag builds from that id,
    // which is the description given at enqueue time.
    try (DownloadQueue queue = new DownloadQueue(this.context)) {
      synchronized (DownloadManagerImpl.this.activeDownloads) {
        for (Map.Entry<Long, DownloadRecord> entry : this.activeDownloads.entrySet()) {
          if (entry.getValue().trackingRecord.timestampMillis == downloadId) {
            queue.deleteRequest(entry.getKey());
          }
        }
      }
      queue.cancelRequest(getLogTag(downloadId));
    }
  }

  /**
   * Returns the last path segment of the entry's DATA column, or "" if the query finds no row or
   * throws.
   */
  public final String resolveFileName(Uri uri) {
    ContentResolver contentResolver = LemonUtilities.appContext.getContentResolver();

    String fileName = "";
    String[] proj = { MediaStore.Files.FileColumns.DATA };
    
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(uri, proj, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        int index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        File file = new File(cursor.getString(index));
        fileName = file.getName();
      }
    } catch (Exception e) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return fileName;
  }

  /**
   * Creates an empty Downloads entry and returns its URI, or null. With no external volumes it
   * returns null. An SD-card request needs at least two volumes and uses the first non-primary
   * one; otherwise it shows a no-SD-card dialog and returns null. Other requests, and SD-card
   * requests where no volume differs from the primary, use the primary volume.
   */
  public final Uri createDownloadUri(boolean isOnSdCard, String requested, String mimeType){
    Uri collection = null;
    Set<String> volumes = MediaStore.getExternalVolumeNames(LemonUtilities.appContext);
    if( 0 == volumes.size() ) {
      return null;
    }
    if( isOnSdCard ){
      if( volumes.size() <= 1 ) {
        String message = context.getString(R.string.cannot_start_downloading) + " " + requested;
        new DialogBuilder(context)
          .setTitle(context.getString(R.string.no_sd_card))
          .setMessage(message)
          .setPositiveButton(R.string.alert_dialog_ok, null)
          .show();

        return null;
      }
      for (String volume : volumes) {
        if (!volume.equals(MediaStore.VOLUME_EXTERNAL_PRIMARY)) {
          collection = MediaStore.Downloads.getContentUri(volume);
          break;
        }
      }
    }
    if( null == collection ) {
      collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    ContentResolver resolver = LemonUtilities.appContext.getContentResolver();
    ContentValues values = new ContentValues();
    values.put(MediaStore.Downloads.TITLE, requested);
    values.put(MediaStore.Downloads.DISPLAY_NAME, requested);
    values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
    Uri uri = resolver.insert(collection, values);
    // If the insert returns null, a timestamp is placed before the extension and one retry is
    // made: "report.pdf" becomes "report - <yyyy-MM-ddTHHmmss.SSS>.pdf", and a name without a dot
    // gets the stamp at its end.
    if( null == uri ) {
      String now = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss.SSS").format(Calendar.getInstance().getTime());
      int dotPosition = requested.lastIndexOf('.');
      if( -1 == dotPosition ) {
        dotPosition = requested.length();
      }
      String newName = requested.substring(0, dotPosition) + " - " + now + requested.substring(dotPosition);
      values.clear();
      values.put(MediaStore.Downloads.TITLE, newName);
      values.put(MediaStore.Downloads.DISPLAY_NAME, newName);
      values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
      uri = resolver.insert(collection, values);
    }
    // The new entry is opened for writing and closed at once; an IOException here is ignored, and
    // the URI is still returned.
    if( null != uri ) {
      try {
        resolver.openOutputStream(uri).close();
      } catch (IOException e) {
      }
    }

    return uri;
  }

  /** Builds the tag that identifies a download request. */
  public final String getLogTag(long timestamp) {
    // Example: timestamp 1234 gives "DownloadManagerImpl#1234".
    return DownloadManagerImpl.class.getSimpleName() + "#" + timestamp;
  }
}
