/*
 * Shows a list of apps as cards in a RecyclerView: each row is inflated from card_app, holds an
 * icon and a title, and is filled from the AppItem at its position. Taps on a card are forwarded,
 * with the row's adapter position and the tapped view, to the single listener set through
 * setOnAppClickListener.
 */
package com.selnenix.rauf_faik.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnenix.rauf_faik.R;
import com.selnenix.rauf_faik.models.AppItem;
import com.selnenix.rauf_faik.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter
{
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up
     * once the RecyclerView is notified; getItemCount reads its size on each call.
     */
    private List<AppItem> apps;
    private LayoutInflater inflater;
    /**
     * Overwritten on every bind, so it refers only to the most recently bound item, not to any
     * particular row.
     */
    private AppItem boundApp;
    private OnAppClickListener clickListener;
    private Context context;

    public AppAdapter(ArrayList<AppItem> apps, Context context)
    {
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createAppViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindApp((AppViewHolder) holder, position);
    }

    /**
     * Every row uses view type 0, so the cast in onBindViewHolder always holds.
     */
    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public int getItemCount()
    {
        return apps.size();
    }

    public void setOnAppClickListener(OnAppClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    public void bindApp(AppViewHolder holder, int position)
    {
        boundApp = apps.get(position);

        holder.titleView.setText(boundApp.getTitle());

        // A null or empty URL clears any image request on the view, so a recycled holder does not
        // keep showing the previous app's icon.
        if(boundApp.getImageUrl() == null || boundApp.getImageUrl().equals(""))
        {
            Glide.with(context).clear(holder.iconView);
        }
        else
        {
            // Otherwise the URL is loaded as a bitmap and center-cropped into the icon, with
            // no_image_thumbnail set as the placeholder.
            ImageLoader.with(context).asBitmap().load(boundApp.getImageUrl()).placeholder(R.drawable.no_image_thumbnail).centerCrop().into(holder.iconView);
        }
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.card_app, parent, false);

        return new AppViewHolder(view, viewType);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private View itemView;
        private ImageView iconView;
        private TextView titleView;
        private CardView containerView;

        public AppViewHolder(View itemView, int viewType)
        {
            super(itemView);

            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.ivApp);
            containerView = itemView.findViewById(R.id.containerApp);
            titleView = itemView.findViewById(R.id.tvTitle);

            // The tap listener sits on the card container, not on the item root view.
            containerView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter is being
         * updated. The listener is called without a null check, so it must be set before the first
         * tap.
         */
        @Override
        public void onClick(View v)
        {
            // Passes getAdapterPosition() as the position argument; the listener gets the tapped view too.
            clickListener.onAppClick(getAdapterPosition(), v);
        }
    }

    public interface OnAppClickListener
    {
        void onAppClick(int position, View v);
    }
}
