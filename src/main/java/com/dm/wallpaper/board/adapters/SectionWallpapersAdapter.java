/*
 * Binds a list of wallpapers to cards and fetches thumbnails off the main thread into a shared
 * cache, posting each result back through a main-looper handler. Subclasses choose the database
 * that holds the favourite marks and what a card click opens. The adapter owns its own copy of the
 * list, which switchFavorite edits in place: it writes the new mark to the database, then either
 * removes the row or puts in a rebuilt wallpaper with the flipped flag. Each thumbnail view
 * carries its url as a tag, which keeps a recycled card from showing another wallpaper's image.
 */
package com.dm.wallpaper.board.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import databases.SectionDatabase;
import items.Wallpaper;
import logging.ErrorLogger;
import me.syvotor.live.wallpaper.R;

/**
 * The base of the sections' wallpaper grids. Each card shows a wallpaper's thumbnail, its name,
 * its author (its category in search mode) and its favourite mark, which a click switches in the
 * section's database; a click on the card opens the section's preview. In favourite mode a
 * wallpaper whose mark is switched off leaves the list.
 */
public abstract class SectionWallpapersAdapter extends RecyclerView.Adapter<SectionWallpapersAdapter.ViewHolder> {

    /** Thumbnails already fetched, by url, shared by every grid while the program runs. */
    private static final LruCache<String, Bitmap> THUMBNAILS = new LruCache<>(32);

    protected final Context context;
    /**
     * A copy of the list given, so removing favourites never changes the caller's list.
     */
    private final List<Wallpaper> wallpapers;
    private final boolean favoriteMode;
    private final boolean searchMode;
    /**
     * Background fetches post their results here, because views may only be changed on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected SectionWallpapersAdapter(Context context, List<Wallpaper> wallpapers,
                                       boolean favoriteMode, boolean searchMode) {
        this.context = context;
        this.wallpapers = new ArrayList<>(wallpapers);
        this.favoriteMode = favoriteMode;
        this.searchMode = searchMode;
    }

    /** The database the section's wallpapers and their favourite marks are kept in. */
    protected abstract SectionDatabase getDatabase();

    /**
     * Opens the section's preview of the wallpaper from the clicked card's thumbnail view, with
     * the thumbnail's bitmap, or null while it isn't loaded.
     */
    protected abstract void openPreview(View view, Bitmap bitmap, Wallpaper wallpaper);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Wallpaper wallpaper = wallpapers.get(position);
        holder.name.setText(wallpaper.getName());
        // Search mode shows the category in the place of the author.
        holder.subtitle.setText(searchMode ? wallpaper.getCategory() : wallpaper.getAuthor());
        holder.favorite.setImageResource(wallpaper.isFavorite() ?
                R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
        loadThumbnail(holder.thumbnail, wallpaper.getThumbUrl());
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * Shows the thumbnail at once when it was fetched before; else fetches it in the background
     * and shows it if the view still stands for the same url by then. A thumbnail that can't be
     * fetched leaves the placeholder.
     */
    private void loadThumbnail(ImageView view, String url) {
        // The tag is set first, so a fetch started for an earlier url finds the change and does
        // not show its result.
        view.setTag(url);
        // The cache counts entries rather than bytes, so it keeps at most 32 thumbnails whatever
        // their size.
        Bitmap cached = url == null ? null : THUMBNAILS.get(url);
        // Sets null on a miss, clearing a recycled card's old image until the new one arrives.
        view.setImageBitmap(cached);
        if (cached != null || url == null) {
            return;
        }
        // Runs on the shared AsyncTask pool; each uncached bind starts its own fetch, so two cards
        // asking for the same url before either finishes both fetch it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try (InputStream stream = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                // A stream that can't be decoded gives null, so nothing is cached and the card
                // stays blank.
                if (bitmap == null) {
                    return;
                }
                // The bitmap is cached before the post, so a later bind finds it even when this
                // view has moved on to another url.
                THUMBNAILS.put(url, bitmap);
                handler.post(() -> {
                    // Example: a card bound to A and rebound to B before A arrives has tag B, so
                    // A's bitmap is cached but not shown.
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                // Network and decoding errors are logged and leave the card as it was.
                ErrorLogger.log(Log.getStackTraceString(e));
            }
        });
    }

    private void switchFavorite(int position) {
        Wallpaper wallpaper = wallpapers.get(position);
        boolean favorite = !wallpaper.isFavorite();
        // The database is keyed by the wallpaper url and is written before the list changes.
        getDatabase().setFavorite(wallpaper.getUrl(), favorite);
        // Only an unmark in favourite mode removes the row; otherwise the row stays and just its
        // icon flips.
        if (favoriteMode && !favorite) {
            wallpapers.remove(position);
            notifyItemRemoved(position);
            return;
        }
        // The wallpaper is rebuilt with the new flag, and notifyItemChanged then rebinds the card
        // so its icon changes.
        wallpapers.set(position, new Wallpaper(wallpaper.getName(), wallpaper.getAuthor(),
                wallpaper.getUrl(), wallpaper.getThumbUrl(), wallpaper.getCategory(), favorite));
        notifyItemChanged(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final TextView name;
        final TextView subtitle;
        final ImageView favorite;

        ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            name = view.findViewById(R.id.name);
            subtitle = view.findViewById(R.id.subtitle);
            favorite = view.findViewById(R.id.favorite);
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // NO_POSITION comes while the row is being removed or the list is being laid out
                // again, so such a click is dropped.
                if (position == RecyclerView.NO_POSITION) return;
                Drawable drawable = thumbnail.getDrawable();
                // Only a BitmapDrawable yields a bitmap; a card whose thumbnail has not loaded has
                // no drawable and gives null.
                Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
                openPreview(thumbnail, bitmap, wallpapers.get(position));
            });
            favorite.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                switchFavorite(position);
            });
        }
    }
}
