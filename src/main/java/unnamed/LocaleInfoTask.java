/*
 * Computes the device's current UTC offset in minutes and a lowercase language/country code during
 * needsDeferredInit. It always returns false.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class LocaleInfoTask extends InitializableComponent {
    public long offsetMinutes;
    public String localeCode;
    public Boolean ready;

    public LocaleInfoTask(AppComponents components) {
        super(components);
    }

    @Override
    public final boolean needsDeferredInit() {
        Calendar calendar = Calendar.getInstance();
        TimeUnit u = TimeUnit.MINUTES;
        int a = calendar.get(Calendar.ZONE_OFFSET);
        int b = calendar.get(Calendar.DST_OFFSET);
        // Adds the zone and daylight offsets in milliseconds, then truncates to minutes. For
        // example, UTC+5:30 with no DST gives 19,800,000 ms, which is 330.
        this.offsetMinutes = u.convert(a + b, TimeUnit.MILLISECONDS);

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = locale.getCountry().toLowerCase(Locale.ENGLISH);
        // Both parts are lowercased with the English locale, so the result does not depend on the
        // default locale's case rules.
        this.localeCode = StringUtils.combine(StringUtils.part(country, StringUtils.part(language, 1)), language, "-", country);

        return false;
    }
}
