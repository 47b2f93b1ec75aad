/*
 * Binds the notification list to rows of notification_list_row: each row shows the title, the
 * notification_name text and the created_at value unchanged. The holder finds the three TextViews
 * once per row view, so binding only sets text.
 */
package in.quavario.quizathon.india.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.quavario.quizathon.india.R;
import in.quavario.quizathon.india.model.Notifications;

import java.util.ArrayList;

/**
 * The user's notifications: title, text and date, as the server sent them.
 */
public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.MyViewHolder> {

    private final ArrayList<Notifications> notifications;
    private final Context context;

    /**
     * The list is kept by reference, so items the caller adds show only after a notify call on
     * this adapter.
     */
    public NotificationRecyclerAdapter(ArrayList<Notifications> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.notification_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Notifications notification = notifications.get(position);
        holder.title.setText(notification.getTitle());
        holder.text.setText(notification.getNotification_name());
        holder.date.setText(notification.getCreated_at());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, text, date;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_notification_title);
            text = (TextView) itemView.findViewById(R.id.tv_notification_text);
            date = (TextView) itemView.findViewById(R.id.tv_notification_date);
        }
    }
}
