/*
 * Binds VoiceItem rows into a recycled row layout, showing each item's name, a play or pause icon
 * and how long ago it was dated. Taps on play, share and delete go to one
 * OnCreationActionListener, together with the row's item. BaseListAdapter supplies the context and
 * items that getItemView reads. Callers set the public listener field after construction, and play
 * taps are ignored while it is null.
 */
package meltelin.callvoicechanger.CallVoice_Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import meltelin.callvoicechanger.R;

import java.util.ArrayList;
import java.util.Date;

import unnamed.AdapterContract;
import unnamed.BaseListAdapter;
import unnamed.TimeFormatter;
import unnamed.VoiceItem;

public class MyCreationAdapter extends BaseListAdapter implements AdapterContract {
    public OnCreationActionListener listener;
    /**
     * Captured once when the adapter is built, and every row measures its age against this
     * instant, so shown ages do not advance unless this field is replaced.
     */
    public Date now = new Date();

    public static class ViewHolder {
        public ImageView deleteButton;
        public ImageView playButton;
        public TextView nameView;
        public ImageView shareButton;
        public TextView timeView;

        public ViewHolder() {
        }
    }

    public interface OnCreationActionListener {
        void onDelete(VoiceItem voiceItem);

        void onPlay(VoiceItem voiceItem);

        void onShare(VoiceItem voiceItem);
    }

    public MyCreationAdapter(Activity context, ArrayList<?> list) {
        super(context, list);
    }

    /**
     * A recycled view keeps its holder in the tag, so only new rows are inflated; the child views
     * are still looked up again on every call.
     */
    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callvoice_item_gallery, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView = view.findViewById(R.id.tv_name_effect);
        holder.timeView = view.findViewById(R.id.tv_time);
        holder.playButton = view.findViewById(R.id.btn_play);
        holder.shareButton = view.findViewById(R.id.btn_share);
        holder.deleteButton = view.findViewById(R.id.ivDelete);
        // Final so the click listeners below can capture it; each rebind of the view installs new
        // listeners holding the new item.
        final VoiceItem b = (VoiceItem) this.items.get(position);
        holder.playButton.setImageResource(b.selected ? R.drawable.callvoice_pause : R.drawable.callvoice_play);
        holder.nameView.setText(b.name);
        // A null date hides the time view entirely. Otherwise the gap in milliseconds is divided
        // by 1000 with integer division, so an item dated 90,500 ms before now passes 90 to
        // formatElapsed.
        Date date = b.date;
        if (date != null) {
            holder.timeView.setVisibility(View.VISIBLE);
            // age of the recording in seconds
            holder.timeView.setText(TimeFormatter.formatElapsed(this.context, (this.now.getTime() - date.getTime()) / 1000));
        } else {
            holder.timeView.setVisibility(View.GONE);
        }
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MyCreationAdapter.this.listener != null) {
                    MyCreationAdapter.this.listener.onPlay(b);
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyCreationAdapter.this.listener.onShare(b);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyCreationAdapter.this.listener.onDelete(b);
            }
        });
        return view;
    }

    @Override
    public View getSecondaryView(int position, View view, ViewGroup parent) {
        return null;
    }
}
