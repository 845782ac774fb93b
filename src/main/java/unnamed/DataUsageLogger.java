/*
 * A process-wide singleton. Each call to updateDataUsage reads cumulative client and server
 * counters from BrowserClient and turns them into a delta since the previous call. It adds that
 * delta to per-month and per-day totals kept in the "DataUsageLogger" preferences. lastClientBytes
 * and lastServerBytes carry the baseline between calls. totalServerBytes and monthDelta expose the
 * month's figures after each update. isDateInRange is a standalone helper that tests a yyyy-MM-dd
 * string against optional bounds.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
 * It's not thread safe.
 *
 */
public class DataUsageLogger {
  /**
   * The last raw client counter read, or 0 when no BrowserClient exists.
   */
  public long totalClientBytes = 0;
  /**
   * Server minus client total for the month after the last update. For example, 900 server and 600
   * client gives 300.
   */
  public long monthDelta = 0;
  /**
   * The server total accumulated for the month, not the raw counter.
   */
  public long totalServerBytes = 0;

  // to calculate the data in the last time period
  public long lastClientBytes = 0;
  public long lastServerBytes = 0;

  /**
   * Creates the shared instance lazily on the first call.
   */
  static public DataUsageLogger getInstance() {
    if (instance == null) {
      instance = new DataUsageLogger();
    }
    return instance;
  }

  /**
   * Both bounds are inclusive, and a null bound leaves that side open. An unparsable string gives
   * false.
   */
  static public boolean isDateInRange(String targetDate, Date startDate, Date endDate) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    try {
      Date date = dateFormat.parse(targetDate);
      boolean inRange = (startDate == null || !date.before(startDate)) && (endDate == null || !date.after(endDate));
      return inRange;
    } catch (ParseException e) {
      return false;
    }
  }

  public static DataUsageLogger instance = null;

  public void updateDataUsage() {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext);
    SharedPreferences usageStore = LemonUtilities.appContext.getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE);
    // Migrate the old int counters to the long keys.
    if (usageStore.getLong("log_data_client_used_this_month_long", -1) == -1) {
      SharedPreferences.Editor editor = usageStore.edit();
      // Counters of zero are not copied. Later in this method the long keys are written anyway.
      int clientBytes = pref.getInt("log_data_client_used_this_month", 0);
      int serverBytes = pref.getInt("log_data_server_used_this_month", 0);

      if (clientBytes > 0) {
        editor.putLong("log_data_client_used_this_month_long", clientBytes);
      }
      if (serverBytes > 0) {
        editor.putLong("log_data_server_used_this_month_long", serverBytes);
      }
      editor.apply();
    }

    long clientDataThisReportInMB = 0;
    long serverDataThisReportInMB = 0;

    BrowserClient browser = BrowserClient.sInstance;
    // gcdu and gsdu are cumulative counters. Both read as 0 when no BrowserClient exists.
    totalClientBytes = (browser == null) ? 0 : browser.gcdu();
    long totalServerBytesTemp = (browser == null) ? 0 : browser.gsdu();

    // The delta since the last call, e.g. a counter of 5000 after a baseline of 3000 gives 2000. A
    // zero counter adds nothing but still resets the baseline to 0 below.
    if (totalClientBytes > 0) {
      clientDataThisReportInMB = totalClientBytes - lastClientBytes;
    }
    if (totalServerBytesTemp > 0) {
      serverDataThisReportInMB = totalServerBytesTemp - lastServerBytes;
    }

    // The same preferences file as usageStore.
    SharedPreferences prefs = LemonUtilities.appContext.getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE);

    int lastLogMonth = prefs.getInt("log_month", -1);
    String lastLogDate = prefs.getString("log_date", "");

    Calendar cal = Calendar.getInstance();

    int currentMonth = cal.get(Calendar.MONTH);
    long clientDataThisMonthInMB = 0;
    long serverDataThisMonthInMB = 0;

    // clear client data for the new month
    if (lastLogMonth == currentMonth) {
      // Stored totals are loaded only when the stored month number equals the current one. A first
      // run, where log_month is -1, or a month change starts from this delta alone. Only the month
      // field is compared, not the year.
      clientDataThisMonthInMB = prefs.getLong(
              "log_data_client_used_this_month_long", 0);
      serverDataThisMonthInMB = prefs.getLong(
              "log_data_server_used_this_month_long", 0);
    }
    clientDataThisMonthInMB += clientDataThisReportInMB;
    serverDataThisMonthInMB += serverDataThisReportInMB;

    String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(
            cal.getTime());

    // On the same day, the stored day total is added to the delta, so the day key keeps a running
    // total. On a new day it starts from the delta.
    if(lastLogDate.equalsIgnoreCase(currentDate)) {
      long clientDataThisDateInMB = prefs.getLong(
              "log_data_client_used_date_" + currentDate, 0);
      long serverDataThisDateInMB = prefs.getLong(
              "log_data_server_used_date_" + currentDate, 0);

      clientDataThisReportInMB += clientDataThisDateInMB;
      serverDataThisReportInMB += serverDataThisDateInMB;
    }

    lastClientBytes = totalClientBytes;
    lastServerBytes = totalServerBytesTemp;
    // For example, a month total of 1000 for server and 700 for client gives 300.
    monthDelta = serverDataThisMonthInMB - clientDataThisMonthInMB;
    totalServerBytes = serverDataThisMonthInMB;

    // The writes happen on every call. One pair of per-day keys is added for each distinct day,
    // and nothing here removes them.
    if (true) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("log_month", currentMonth);
      editor.putLong("log_data_client_used_this_month_long", clientDataThisMonthInMB);
      editor.putLong("log_data_server_used_this_month_long", serverDataThisMonthInMB);

      editor.putString("log_date", currentDate);

      editor.putLong("log_data_client_used_date_" + currentDate, clientDataThisReportInMB);
      editor.putLong("log_data_server_used_date_" + currentDate, serverDataThisReportInMB);
      editor.apply();
    }

  }
}
