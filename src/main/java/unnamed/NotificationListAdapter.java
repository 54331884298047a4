/*
 * Adapts a JSONArray of notification objects to a ListView. Each row reuses convertView when one
 * is given, otherwise inflates notification_item, and shows that object's "message" and "date"
 * strings.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvebex.rules.training.policy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Rows of the user's notifications: each one's message and date. */
public class NotificationListAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray notifications;

    public NotificationListAdapter(Context context, JSONArray notifications) {
        this.context = context;
        // The array is kept as passed, and getCount reads its length on every call.
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // Returns null when position is out of range or the entry there is not a JSON object.
        return notifications.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the array changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
        // optString returns an empty string for a missing key, so a notification without "date"
        // shows a blank date.
        JSONObject notification = getItem(position);
        ((TextView) row.findViewById(R.id.message)).setText(notification.optString("message"));
        ((TextView) row.findViewById(R.id.date)).setText(notification.optString("date"));
        return row;
    }
}
