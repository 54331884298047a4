/*
 * Feeds a RecyclerView one row per title by inflating drawer_item and pairing icons[i] with
 * titles[i]. ViewHolder looks up the icon and title views once per inflated row, so binding a
 * recycled row only sets its content.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.rules.training.policy.R;

/** The drawer menu's rows: each icon with its title. */
public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.ViewHolder> {

    private final Context context;
    private final int[] icons;
    private final String[] titles;

    public DrawerMenuAdapter(Context context, int[] icons, String[] titles) {
        this.context = context;
        // icons needs at least as many entries as titles. The count comes from titles and binding
        // indexes both arrays by position, so a shorter icons array throws
        // ArrayIndexOutOfBoundsException for the last rows.
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row XML's layout params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.icon.setImageResource(icons[position]);
        holder.title.setText(titles[position]);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
