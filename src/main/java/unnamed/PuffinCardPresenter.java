/*
 * Leanback presenter that renders open pages as cards in the TV tab list. Binding a PuffinPage
 * fills in the title, host and thumbnail, sizes the card and registers the card on the EventBus.
 * Later TabThumbnail events for that page then replace its image, and unbinding unregisters the
 * card and clears its page. Binding the string "Close All Tabs" instead shows a delete-button
 * card.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.fenvoro.app.Tab;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinTV.CloudApps.R;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.SoftReference;
import java.util.Objects;

import rx.Single;
import rx.schedulers.Schedulers;

/**
 * Provides a 2d card presenter for {@link PuffinPage}s
 */
public class PuffinCardPresenter extends Presenter {

    /**
     * Holds the view already cast to PuffinCardView, so binding needs no further cast.
     */
    public static class CardViewHolder extends Presenter.ViewHolder {
        public PuffinCardView cardView;

        public CardViewHolder(View view) {
            super(view);
            cardView = (PuffinCardView) view;
        }
    }

    /**
     * Card whose colours are resolved once in the constructor and whose page field records which
     * page it shows, so it can filter thumbnail events.
     */
    public static class PuffinCardView extends ResizableImageCardView {
        public int selectedColor = -1;
        public int defaultColor = -1;

        public PuffinPage page;

        public PuffinCardView(Context context) {
            super(context);
            defaultColor = ContextCompat.getColor(context, R.color.default_background);
            selectedColor = ContextCompat.getColor(context, R.color.selected_background);
        }

        @SuppressWarnings("unused")
        @Subscribe
        public void onEvent(TabThumbnail thumbnail) {
            // Thumbnail events arrive for every tab; this reference comparison keeps a card from
            // showing another tab's image.
            if (page == thumbnail.tab.page) {
                setMainImage(new BitmapDrawable(getContext().getResources(), thumbnail.thumbnail));
            }
        }

        // Change the color when it's selected
        @Override
        public void setSelected(boolean selected) {
            // The info field, when the layout has one, takes the same colour as the card.
            super.setSelected(selected);
            int color = selected ? selectedColor : defaultColor;
            setBackgroundColor(color);
            View infoField = findViewById(R.id.info_field);
            if (infoField != null) {
                infoField.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Unregistering balances the register call in onBindViewHolder, so a recycled card stops
        // receiving thumbnail events.
        PuffinCardView cardView = (PuffinCardView) viewHolder.view;
        Objects.requireNonNull(cardView);
        // Remove ourselves from the bus
        EventBus.getInstance(LemonUtilities.appContext).unregister(cardView);
        cardView.page = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {
        // Focusable in both modes so remote navigation can select the card.
        PuffinCardView cardView = new PuffinCardView(parent.getContext());
        CardViewHolder viewHolder = new CardViewHolder(cardView);
        viewHolder.cardView.setFocusable(true);
        viewHolder.cardView.setFocusableInTouchMode(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
        // If we're binding a tab
        if (item instanceof PuffinPage) {
            PuffinPage tab = ((PuffinPage) item);
            final PuffinCardView cardView = cardViewHolder.cardView;
            cardView.page = tab;
            // The content line shows only the host part of the tab URL; the scheme and path are
            // dropped.
            cardView.setTitleText(TabManager.instance.getTab(tab).title);
            String host = null;
            Tab tab2 = TabManager.instance.getTab(tab);
            if (tab2 != null) {
                host = tab2.url;
            }
            cardView.setContentText(Uri.parse(host).getHost());
            // Try to load the already loaded thumbnail first
            Tab tabObj = TabManager.instance.getTab(tab);
            Bitmap bitmap = null;
            // thumbnailRef is a SoftReference that the collector may clear under memory pressure,
            // so get() is checked before use.
            if (tabObj.thumbnailRef != null && tabObj.thumbnailRef.get() != null) {

                bitmap = tabObj.thumbnailRef.get();
            }
            // If we couldn't get the thumbnail from memory, load it from the thumbnail store and wait for it
            if (bitmap == null) {
                TabThumbnailCache store = TabThumbnailCache.Holder.instance;
                // The key comes from the tab id.
                String key = store.getThumbnailPath(tabObj.tabId, false);
                // Binding blocks here until the loader on Schedulers.io() has read the file; a
                // loader error is thrown from value().
                bitmap = Single.create(new ThumbnailLoader(store, key, 2)).subscribeOn(Schedulers.io()).toBlocking().value();
                // The loaded bitmap is cached in the tab, so the next bind skips the disk read.
                if (bitmap != null)
                    tabObj.thumbnailRef = new SoftReference<>(bitmap);
            }
            // If it fails, we'll just use a white bitmap.
            if (bitmap == null) {
                // Created lazily once and shared by every tab through the static field: 192x108 px
                // in RGB_565, filled white.
                if (Tab.defaultThumbnail == null) {
                    Tab.defaultThumbnail =
                        Bitmap.createBitmap(192, 108, Bitmap.Config.RGB_565);
                    new Canvas(Tab.defaultThumbnail).drawColor(0xFFFFFFFF);
                }
                bitmap = Tab.defaultThumbnail;
            }
            // Set up the thumbnail
            cardView.setMainImage(new BitmapDrawable(cardView.getContext().getResources(), bitmap));
            // Resize for tabs
            Resources res = cardView.getContext().getResources();
            int cardWidth =
                    res.getDimensionPixelSize(R.dimen.pushed_card_width);
            int cardHeight =
                    res.getDimensionPixelSize(R.dimen.pushed_card_height);
            cardView.setSize(cardWidth, cardHeight);
            // Padding is reset because a recycled card may last have shown the close-all button,
            // which pads its image.
            cardView.getMainImageView().setPadding(0, 0, 0, 0);
            // Subscribe us to the bus, so that we can hear thumbnail updates
            EventBus.getInstance(LemonUtilities.appContext).register(cardView);

        } else if (item instanceof String && item.equals("Close All Tabs")) {
            // Only the exact string "Close All Tabs" matches; other strings leave the view as it
            // was.
            PuffinCardView cardView = cardViewHolder.cardView;
            cardView.setTitleText(
                    cardView.getContext().getString(R.string.tv_main_card_tab_list_close_all));
            // The empty text clears the host left over from a recycled tab card.
            cardView.setContentText("");
            cardView.getMainImageView().setImageResource(R.drawable.btn_delete);
            // Resize for buttons
            Resources res = cardView.getContext().getResources();
            int cardWidth =
                    res.getDimensionPixelSize(R.dimen.pushed_card_width);
            int cardHeight =
                    res.getDimensionPixelSize(R.dimen.pushed_card_height);
            cardView.setSize(cardWidth, cardHeight);
            // Adjust the padding so the images centered
            int padding_b = (cardWidth - cardHeight) / 2;
            int padding_p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                    cardView.getMainImageView().getContext().getResources().getDisplayMetrics());
            cardView.getMainImageView().setPadding(padding_b + padding_p, padding_p, padding_b + padding_p, padding_p);
        }
    }

}
