package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeFormatter {
    /**
     * The age of a saved voice in words, for example "5 minutes ago" or "2 days ago".
     */
    public static CharSequence formatElapsed(Context context, long seconds) {
        long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(now - seconds * 1000, now, DateUtils.MINUTE_IN_MILLIS);
    }
}
