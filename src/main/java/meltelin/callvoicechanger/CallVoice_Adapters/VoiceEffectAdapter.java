/*
 * Renders effect rows, each with a thumbnail, a name, a play or pause icon and save and share
 * buttons. The three button taps go to an OnEffectActionListener along with the row's EffectItem.
 * Rows are inflated once and then recycled through a ViewHolder kept in the view's tag, while the
 * items and context come from BaseListAdapter. Thumbnails are picked by row position from a fixed
 * table, so the list order must match that table's order.
 */
package meltelin.callvoicechanger.CallVoice_Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import meltelin.callvoicechanger.R;

import java.util.ArrayList;

import unnamed.BaseListAdapter;
import unnamed.EffectItem;

public class VoiceEffectAdapter extends BaseListAdapter {
    public OnEffectActionListener listener;
    /**
     * Twelve drawables indexed by list position, so row 0 shows the first and row 11 the last. A
     * list with more than twelve items makes getItemView throw ArrayIndexOutOfBoundsException at
     * position 12.
     */
    public int[] thumbnails = new int[]{
            R.drawable.callvoice_penguin, R.drawable.callvoice_santa,
            R.drawable.callvoice_space, R.drawable.callvoice_gufa,
            R.drawable.callvoice_monster, R.drawable.callvoice_nervous,
            R.drawable.callvoice_drunk, R.drawable.callvoice_squirrel,
            R.drawable.callvoice_child, R.drawable.callvoice_death,
            R.drawable.reverse, R.drawable.callvoice_himalay
    };

    public static class ViewHolder {
        public Button saveButton;
        public ImageView playButton;
        public ImageView thumbnailView;
        public TextView nameView;
        public ImageView shareButton;

        public ViewHolder() {
        }
    }

    public interface OnEffectActionListener {
        void onPlay(EffectItem effectItem);

        void onShare(EffectItem effectItem);

        void onSave(EffectItem effectItem);
    }

    public VoiceEffectAdapter(Activity context, ArrayList<?> list) {
        super(context, list);
    }

    /**
     * Only views that are not handed back for reuse get inflated, but the children are looked up
     * afresh and the listeners replaced on every call.
     */
    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callvoice_item_effect, null);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView = view.findViewById(R.id.tv_name_effect);
        holder.playButton = view.findViewById(R.id.btn_play);
        holder.saveButton = view.findViewById(R.id.btn_save);
        holder.shareButton = view.findViewById(R.id.btn_share);
        holder.thumbnailView = view.findViewById(R.id.ivThumb);
        holder.thumbnailView.setImageResource(this.thumbnails[position]);
        // Its playing flag alone picks the pause or play icon, and that icon is set only here, so
        // the flag must change and the row be redrawn for the icon to follow playback.
        final EffectItem b = (EffectItem) this.items.get(position);
        holder.playButton.setImageResource(b.playing ? R.drawable.callvoice_pause : R.drawable.callvoice_play);
        holder.nameView.setText(b.name);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (VoiceEffectAdapter.this.listener != null) {
                    VoiceEffectAdapter.this.listener.onPlay(b);
                }
            }
        });
        // Save renders the effect and offers what to do with the result.
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (VoiceEffectAdapter.this.listener != null) {
                    VoiceEffectAdapter.this.listener.onSave(b);
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // All three actions check for a null listener, so taps before one is set are
                // ignored.
                if (VoiceEffectAdapter.this.listener != null) {
                    VoiceEffectAdapter.this.listener.onShare(b);
                }
            }
        });
        return view;
    }

    @Override
    public View getSecondaryView(int position, View view, ViewGroup parent) {
        return null;
    }
}
