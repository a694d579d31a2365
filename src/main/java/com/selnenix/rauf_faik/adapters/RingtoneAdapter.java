/*
 * Shows ringtones as cards in a RecyclerView, each inflated from card_ringtone_rtl and filled from
 * the RingtoneItem at its position. Binding switches a row between a playing look, with a VU meter
 * and a stop icon, and an idle look with an optional asset image, a 1-based number, a play icon
 * and a favourite or alternating background. Taps on the play, settings and comment buttons go to
 * one click listener, and a long press on the card goes to a separate long-click listener, each
 * with the adapter position and the touched view.
 */
package com.selnenix.rauf_faik.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenix.rauf_faik.R;
import com.selnenix.rauf_faik.models.RingtoneItem;
import com.selnenix.rauf_faik.utils.ImageLoader;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.ArrayList;
import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter
{
    /**
     * The caller's list is stored, not copied, so flags changed on its items take effect when rows
     * are rebound.
     */
    private List<RingtoneItem> ringtones;
    private LayoutInflater inflater;
    /**
     * Overwritten on every bind, so it holds only the most recently bound item.
     */
    private RingtoneItem boundRingtone;
    private OnRingtoneClickListener clickListener;
    private OnRingtoneLongClickListener longClickListener;
    private Context context;

    public RingtoneAdapter(ArrayList<RingtoneItem> ringtones, Context context)
    {
        this.ringtones = ringtones;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createRingtoneViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // getItemViewType is not overridden, so every row has the default type and this cast
        // always holds.
        bindRingtone((RingtoneViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        return ringtones.size();
    }

    public void setOnRingtoneClickListener(OnRingtoneClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void setOnRingtoneLongClickListener(OnRingtoneLongClickListener longClickListener)
    {
        this.longClickListener = longClickListener;
    }

    public void bindRingtone(RingtoneViewHolder holder, int position)
    {
        boundRingtone = ringtones.get(position);

        holder.titleView.setText(boundRingtone.getTitle());

        // Each branch sets the image, number and meter visibility itself, because holders are
        // recycled and a row must not keep a previous item's state.
        if(boundRingtone.isPlaying())
        {
            // A playing row hides the image and the number, shows the meter and the stop icon, and
            // uses the selected background even for a favourite.
            holder.ringtoneImage.setVisibility(View.GONE);
            holder.dialingView.setVisibility(View.GONE);
            holder.vuMeterView.setVisibility(View.VISIBLE);
            holder.playButton.setImageResource(R.drawable.ic_stop_black_24dp);
            holder.containerView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ringtone_card_selected_bg));
        }
        else
        {
            // With no image name the image view is hidden; otherwise the file is loaded from the
            // images folder of the app's assets, falling back to default_ringtone if loading
            // fails.
            if (boundRingtone.getImageName() == null || boundRingtone.getImageName().equals("")) {
                holder.ringtoneImage.setVisibility(View.GONE);
            } else {
                holder.ringtoneImage.setVisibility(View.VISIBLE);
                ImageLoader.with(context)
                        .load("file:///android_asset/images/" + boundRingtone.getImageName())
                        .error(R.drawable.default_ringtone)
                        .into(holder.ringtoneImage);
            }

            holder.dialingView.setVisibility(View.VISIBLE);
            // Numbers are 1-based, so position 0 shows 1; the text changes only on rebind, so
            // moved items keep their old number until then.
            holder.dialingView.setText(String.valueOf(position + 1));
            holder.vuMeterView.setVisibility(View.GONE);
            holder.playButton.setImageResource(R.drawable.ic_play_arrow_24dp);

            // Favourite wins over the alternating colours; other rows alternate by position, so
            // position 0 gets bg_one, 1 gets bg_two and 2 gets bg_one again.
            if (boundRingtone.isFavorite())
            {
                holder.containerView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ringtone_card_favorite_bg));
            }
            else if (position % 2 == 0)
            {
                holder.containerView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ringtone_card_bg_one));
            }
            else
            {
                holder.containerView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ringtone_card_bg_two));
            }
        }

        // Applies in both playing and idle states: the comment button shows only for a non-empty
        // comment.
        if(boundRingtone.getComment() == null || boundRingtone.getComment().equals(""))
        {
            holder.commentButton.setVisibility(View.GONE);
        }
        else
        {
            holder.commentButton.setVisibility(View.VISIBLE);
        }
    }

    public RingtoneViewHolder createRingtoneViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.card_ringtone_rtl, parent, false);

        return new RingtoneViewHolder(view, viewType);
    }

    public class RingtoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
    {
        private View itemView;
        private ImageView ringtoneImage;
        private TextView titleView;
        private TextView dialingView;
        private ImageButton playButton;
        private ImageButton settingsButton;
        private ImageButton commentButton;
        private VuMeterView vuMeterView;
        private CardView containerView;

        public RingtoneViewHolder(View itemView, int viewType)
        {
            super(itemView);

            this.itemView = itemView;
            containerView = itemView.findViewById(R.id.containerRingtone);
            ringtoneImage = itemView.findViewById(R.id.ivRingtone);
            playButton = itemView.findViewById(R.id.ibPlayer);
            settingsButton = itemView.findViewById(R.id.ibSettings);
            commentButton = itemView.findViewById(R.id.ibComment);
            titleView = itemView.findViewById(R.id.tvTitle);
            dialingView = itemView.findViewById(R.id.tvDialing);
            vuMeterView = itemView.findViewById(R.id.vumeter);

            // The three buttons share one click listener, so the receiver tells them apart by the
            // view passed with the position; the card itself only answers long presses.
            settingsButton.setOnClickListener(this);
            commentButton.setOnClickListener(this);
            containerView.setOnLongClickListener(this);
            playButton.setOnClickListener(this);
        }

        /**
         * Neither listener is null-checked, so both must be set before the user interacts; the
         * position may be RecyclerView.NO_POSITION during adapter updates.
         */
        @Override
        public void onClick(View v)
        {
            clickListener.onRingtoneClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v)
        {
            longClickListener.onRingtoneLongClick(getAdapterPosition(), v);
            // Returning false reports the long press as not consumed.
            return false;
        }
    }

    public interface OnRingtoneClickListener
    {
        void onRingtoneClick(int position, View v);
    }

    public interface OnRingtoneLongClickListener
    {
        void onRingtoneLongClick(int position, View v);
    }
}
