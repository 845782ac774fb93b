/*
 * Binds leanback cards: onBindViewHolder resets a recycled MainCardView, fills it by item type (a
 * Site, an ImageCard, a TrackingRecord download or a String label for an action or settings card)
 * and picks the card size from two flags. Site cards are drawn from local fields, then redrawn
 * when JicamaClient returns Open Graph data, with currentUrl guarding against results meant for a
 * view that has since been rebound. Cards without a remote image get a generated bitmap: a colour
 * fill with centred text such as a site initial found through the shared public suffix list, or
 * download progress. Download cards listen to EventBus while running, and onUnbindViewHolder
 * clears that state.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.fenvoro.appTV.data.JicamaClient;
import com.fenvoro.appTV.model.Site;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinTV.CloudApps.R;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.Subscribe;

public class SiteCardPresenter extends Presenter {
    public static final String TAG = "rr";
    /**
     * Shared by all cards and built once in the static block; it stays null when that construction
     * throws, and bindSite checks for null before walking it.
     */
    public static PublicSuffixList publicSuffixList;
    public CardCallback callback;

    public interface CardCallback {
    }

    static {
        try {
            publicSuffixList = new PublicSuffixList();
        } catch (Exception e) {
            // without the list, card initials fall back to the first letter of the host
        }
    }

    public SiteCardPresenter(CardCallback callback) {
        this.callback = callback;
    }

    // Turns the icon black when the platform asks for dark icons
    public final void applyMonochromeFilter(ImageView imageView) {
        if (LemonUtilities.isTvAis()) {
            ColorMatrix matrix = new ColorMatrix();
            // Scales red, green and blue to 0 and keeps alpha at 1, so every pixel turns black
            // while the icon's shape and transparency stay.
            matrix.setScale(0, 0, 0, 1.0f);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder cardViewHolder, Object obj) {
        // Cards are recycled, so the steps up to the Glide clear undo whatever a previous binding
        // set: size, the padding String cards add, the monochrome filter, the badge, the
        // long-click listener and any image load still pending.
        MainCardView resizableImageCardView = ((MainCardViewHolder) cardViewHolder).view;
        // These two flags decide the final size: only showSettings without isWideScreen switches
        // to the settings card dimensions at the end, and no branch sets both for one item.
        boolean isWideScreen = false;
        boolean showSettings = false;
        Resources resources = resizableImageCardView.getResources();
        int pxWidth = resources.getDimensionPixelSize(R.dimen.card_width);
        int pxHeight = resources.getDimensionPixelSize(R.dimen.card_height);
        resizableImageCardView.setSize(pxWidth, pxHeight);
        resizableImageCardView.getMainImageView().setPadding(0, 0, 0, 0);
        resizableImageCardView.getMainImageView().clearColorFilter();
        resizableImageCardView.setBadgeImage(null);
        resizableImageCardView.setOnLongClickListener(null);
        // Clearing cancels a Glide load still running for this image view, so an image requested
        // for the old item cannot land on the new one.
        Glide.with(LemonUtilities.appContext).clear(resizableImageCardView.getMainImageView());

        if (obj instanceof Site) {
            final Site site = (Site) obj;
            // currentUrl records which site this view now shows; the Open Graph callback below
            // compares against it before redrawing.
            resizableImageCardView.setCurrentUrl(site.siteUrl);
            // Pushed sites get a badge and count as wide, so they keep the normal card size.
            if (site.category.equals("pushed_site")) {
                Context context = LemonUtilities.appContext;
                Drawable imageDrawable = ContextCompat.getDrawable(context, R.drawable.icon_pushed_site);
                resizableImageCardView.setBadgeImage(imageDrawable);
                isWideScreen = true;
            }

            // Draws the card at once from the Site's own fields; the asynchronous fetch below may
            // redraw it with the page's Open Graph title and image.
            resizableImageCardView.bindSite(site, null);
            JicamaClient.getInstance().fetchPageOpenGraphData(site.siteUrl, new JicamaClient.OnResultCallback() {
                @Override
                public void onResult(Object result) {
                    JicamaClient.PageOpenGraphData pageOpenGraphData = (JicamaClient.PageOpenGraphData) result;
                    // The view may have been rebound or unbound (currentUrl reset to an empty
                    // string) before the result arrives; only a view still showing the same URL is
                    // redrawn, so one card never shows another site's data.
                    if (resizableImageCardView.currentUrl.equals(site.siteUrl)) {
                        resizableImageCardView.bindSite(site, pageOpenGraphData);
                    }
                }

                // On error nothing is redrawn, and the card keeps what was drawn from local
                // fields.
                @Override
                public void onError(String error) {
                }
            }, false);
            // Only Site cards get a long-click listener; every other type keeps the null set
            // during the reset.
            resizableImageCardView.setOnLongClickListener(new BookmarkLongClickListener(this, obj));
        } else if (obj instanceof ImageCard) {
            ImageCard imageCard = (ImageCard) obj;
            resizableImageCardView.setCardType(2);
            resizableImageCardView.setTitleText(imageCard.title);
            String imageUrl = imageCard.imageUrl;
            // An address starting with // gets http: in front so it carries a scheme.
            if (imageUrl != null && imageUrl.startsWith("//")) {
                imageUrl = StringUtils.concat("http:", imageUrl);
            }
            // Remote images load through Glide only when there is a URL, the device model string
            // lacks the listed name and the SDK is at least Lollipop; otherwise a light grey
            // placeholder with a centred "T" is drawn at card size.
            if (imageUrl != null && !LemonUtilities.modelContains("BRAVIA") && LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                Glide.with(LemonUtilities.appContext).load(imageUrl).apply(new RequestOptions()).into(resizableImageCardView.getMainImageView());
            } else {
                Resources cardResources = resizableImageCardView.getContext().getResources();
                Bitmap bitmap = Bitmap.createBitmap(cardResources.getDimensionPixelSize(R.dimen.card_width), cardResources.getDimensionPixelSize(R.dimen.card_height), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setColor(Color.LTGRAY);
                canvas.drawRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), paint);
                // -1 is opaque white as an ARGB int; because "T" is one character,
                // drawCenteredText replaces the 22 with 32sp.
                resizableImageCardView.drawCenteredText("T", canvas, bitmap, -1, 22.0f);
                resizableImageCardView.getMainImageView().setImageBitmap(bitmap);
            }
        } else if (obj instanceof TrackingRecord) {
            TrackingRecord trackingRecord = (TrackingRecord) obj;
            // The download's URL becomes currentUrl, so an Open Graph result still pending from an
            // earlier Site binding of this view no longer matches unless it is the same address.
            resizableImageCardView.setCurrentUrl(trackingRecord.value);
            resizableImageCardView.bindDownloadItem(trackingRecord);
        } else if (obj instanceof String) {
            // An empty currentUrl makes any Open Graph result still pending from an earlier Site
            // binding fail its URL check.
            resizableImageCardView.setCurrentUrl("");
            resizableImageCardView.setContentText(" ");
            resizableImageCardView.setCardType(2);

            // Extra horizontal padding of half the width-height difference, plus the 15dp added on
            // every side below, shrinks the image area toward a square: a 313×176px card at
            // density 2 gets 68+30=98px left and right and 30px top and bottom, leaving about
            // 117×116px for the icon.
            int offsetPxSquaredScreen = (pxWidth - pxHeight) / 2;
            String label = (String) obj;

            // Labels are matched exactly, a compareTo of 0 meaning equal strings. Action labels
            // set isWideScreen, the settings group from Lock Now onward sets showSettings, and
            // Loading Suggested Sites..., Clear Recent History and Clear Downloads set neither; an
            // unmatched label sets no title or image but still gets the padding below.
            if (label.compareTo("Refresh Sent Links") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_refresh_pushed_list));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_refresh);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                isWideScreen = true;
            } else if (label.compareTo("Send Link") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_push_new_link));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_add);
                isWideScreen = true;
            } else if (label.compareTo("Clear Pushed Sites") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_clear_push_list));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.btn_delete);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                isWideScreen = true;
            } else if (label.compareTo("Add to Bookmarks") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_add_push_list_to_bookmarks));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_star);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                isWideScreen = true;
            } else if (label.compareTo("Loading...") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_loading));
                resizableImageCardView.setContentText(resizableImageCardView.getResources().getString(R.string.tv_main_card_click_to_reload));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.tv_main_refresh);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                isWideScreen = true;
            } else if (label.compareTo("Loading Suggested Sites...") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_loading));
                resizableImageCardView.setContentText(resizableImageCardView.getResources().getString(R.string.tv_main_card_click_to_reload));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.tv_main_refresh);
                applyMonochromeFilter((resizableImageCardView.getMainImageView()));
            } else if (label.compareTo("Clear Recent History") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_clear_recent_history));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.btn_delete);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
            } else if (label.compareTo("Clear Downloads") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_clear_download_items));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.btn_delete);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
            } else if (label.compareTo("Lock Now") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_lock_now));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_lock_now);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                showSettings = true;
            } else if (label.compareTo("Internet Lock") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_settings_internet_lock_title));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_password);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                showSettings = true;
            } else if (label.compareTo("Subscription") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_settings_subscription));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_subscription);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                showSettings = true;
            } else if (label.compareTo("Overscan Fix") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_settings_overscan_fix_title));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_overscan);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                showSettings = true;
            } else if (label.compareTo("About") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_main_card_about));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_about);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                showSettings = true;
            } else if (label.compareTo("Ad Blocker") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_settings_ad_blocker_title));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_adblock);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                showSettings = true;
            } else if (label.compareTo("Messenger") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_settings_messenger));
                PreferenceManager.getDefaultSharedPreferences(LemonUtilities.appContext);
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_messenger);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                showSettings = true;
            } else if (label.compareTo("Puffin TV Controller") == 0) {
                resizableImageCardView.setTitleText(resizableImageCardView.getResources().getString(R.string.tv_settings_remote_controller));
                resizableImageCardView.getMainImageView().setImageResource(R.drawable.icon_remote_controller);
                applyMonochromeFilter(resizableImageCardView.getMainImageView());
                showSettings = true;
            }

            // applyDimension converts 15dp to pixels with this display's density, and the int cast
            // truncates the result.
            int leftRightPaddingPxElement = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resizableImageCardView.getMainImageView().getContext().getResources().getDisplayMetrics());
            int rightLeftPaddingPx = offsetPxSquaredScreen + leftRightPaddingPxElement;
            resizableImageCardView.getMainImageView().setPadding(rightLeftPaddingPx, leftRightPaddingPxElement, rightLeftPaddingPx, leftRightPaddingPxElement);
        }
        // Only settings cards switch to the setting_card dimensions; pxWidth and pxHeight are
        // updated too, so the layout params below get the same size.
        if (!isWideScreen && showSettings) {
            pxWidth = resources.getDimensionPixelSize(R.dimen.setting_card_width);
            pxHeight = resources.getDimensionPixelSize(R.dimen.setting_card_height);
            resizableImageCardView.setSize(pxWidth, pxHeight);
        }
        // Below Lollipop the final size is also written into the view's layout params.
        if (!LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            ViewGroup.LayoutParams lp = resizableImageCardView.getLayoutParams();
            lp.width = pxWidth;
            lp.height = pxHeight;
            resizableImageCardView.setLayoutParams(lp);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new MainCardViewHolder(viewGroup.getContext());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder cardViewHolder) {
        // Undoes per-binding state so a recycled view starts clean: the EventBus registration made
        // for in-progress downloads is dropped, a null downloadItem makes onEvent ignore later
        // download events, and an empty currentUrl makes a late Open Graph result fail its URL
        // check.
        MainCardView cardView = (MainCardView) cardViewHolder.view;
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
        EventBus.getInstance(LemonUtilities.appContext).unregister(cardView);
        cardView.downloadItem = null;
        cardView.currentUrl = "";
    }

    public static class MainCardViewHolder extends Presenter.ViewHolder {
        public MainCardView view;

        public MainCardViewHolder(Context context) {
            super(new MainCardView(context));
            // super.view is the MainCardView handed to the superclass constructor; this typed copy
            // lets onBindViewHolder use it without casting.
            view = (MainCardView) super.view;
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            // Content text starts hidden; setSelected shows it only when the card is selected and
            // the text is not empty.
            view.findViewById(R.id.content_text).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.content_text)).setTextColor(ContextCompat.getColor(context, R.color.lb_basic_card_content_text_color));
        }
    }


    public static class MainCardView extends ResizableImageCardView {
        /**
         * Both colours start as -1 and are replaced from resources in the constructor before
         * applySelectionColor first reads them.
         */
        public int selectedBackgroundColor = -1;
        public int defaultBackgroundColor = -1;
        /**
         * Kept non-null, since setCurrentUrl maps null to an empty string, so the equals call in
         * the Open Graph callback always has a receiver.
         */
        public String currentUrl = "";
        /**
         * Set by bindDownloadItem and cleared on unbind; onEvent reacts only while it is set.
         */
        public TrackingRecord downloadItem = null;

        public MainCardView(Context context) {
            super(context);
            defaultBackgroundColor = ContextCompat.getColor(context, R.color.default_background);
            selectedBackgroundColor = ContextCompat.getColor(context, R.color.selected_background);
            // Gives a new card its unselected colours before any selection change arrives.
            applySelectionColor(false);

            TextView title = (TextView) findViewById(R.id.title_text);
            title.setSingleLine();

            TextView content = (TextView) findViewById(R.id.content_text);
            content.setSingleLine();

            // keep the title from running under the badge
            ImageView badge = (ImageView) findViewById(R.id.extra_badge);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.addRule(RelativeLayout.START_OF, badge.getId());
        }

        /**
         * Draws each newline-separated line centred horizontally, with the whole block centred
         * vertically on the bitmap; color is an ARGB int and textSize is in sp before the
         * length-based override.
         */
        public final void drawCenteredText(String text, Canvas canvas, Bitmap bitmap, int color, float textSize) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            // Short text is drawn larger than requested: under 4 characters uses 32sp, 4 or 5 uses
            // 30sp, longer text keeps textSize.
            if (text.length() < 4) {
                textSize = 32;
            } else if (text.length() < 6) {
                textSize = 30;
            }
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getContext().getResources().getDisplayMetrics()));
            String[] split = text.split("\n");
            int length = split.length;
            int offsetY = (int) (paint.getTextSize() * (length - 1) / 2.0f);

            for (int line = 0; line < length; line++) {
                String lineText = split[line].trim();
                Rect rect = new Rect();
                paint.getTextBounds(lineText, 0, lineText.length(), rect);
                int x = (bitmap.getWidth() - rect.width()) / 2;
                int height = bitmap.getHeight();
                // Adding the line's bounds height to the bitmap height and halving places the
                // baseline so the glyphs sit around the vertical middle; each further line moves
                // down by one text size.
                canvas.drawText(lineText, x, (rect.height() + height) / 2 - offsetY + (int) (paint.getTextSize() * line), paint);
            }
        }

        public void setCurrentUrl(String url) {
            if (url == null) {
                currentUrl = "";
            } else {
                currentUrl = url;
            }
        }

        public void bindDownloadItem(TrackingRecord trackingRecord) {
            downloadItem = trackingRecord;
            setTitleText(trackingRecord.name);
            String host = Uri.parse(trackingRecord.value).getHost();
            String shortFileName = trackingRecord.name;
            // The label is the extension after the last dot: movie.mp4 gives mp4, while a name
            // without a dot, or one ending in a dot such as archive., is kept whole.
            int indexOfDot = shortFileName.lastIndexOf(".");
            if (indexOfDot != -1 && indexOfDot != trackingRecord.name.length() - 1) {
                shortFileName = trackingRecord.name.substring(indexOfDot + 1);
            }

            Resources resources = getContext().getResources();
            Bitmap bitmap = Bitmap.createBitmap(resources.getDimensionPixelSize(R.dimen.card_width), resources.getDimensionPixelSize(R.dimen.card_height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Context context = LemonUtilities.appContext;
            // The state comes from the database record keyed by timestampMillis, not from the
            // TrackingRecord passed in.
            DownloadState downloadState = DownloadDatabase.getInstance().getRecord(trackingRecord.timestampMillis).dataType;

            // COMPLETE paints the complete colour, both in-progress states draw a progress bar,
            // and any other state is painted as failed.
            if (downloadState == DownloadState.COMPLETE) {
                Paint paint = new Paint();
                paint.setColor(getContext().getResources().getColor(R.color.tv_card_bg_download_complete));
                canvas.drawRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), paint);
            } else if (downloadState != DownloadState.IN_PROGRESS_TO_CLOUD_STORAGE && downloadState != DownloadState.IN_PROGRESS) {
                Paint paint2 = new Paint();
                paint2.setColor(getContext().getResources().getColor(R.color.tv_card_bg_download_failed));
                canvas.drawRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), paint2);
            } else {
                // triggerTime is used as the amount done and createdTime as the total: 250 of 1000
                // gives f = 0.25, so the active colour covers a quarter of the width, the label
                // reads 25% and the content text shows both sizes formatted by
                // Analytics.formatBytes.
                float f = (float) trackingRecord.triggerTime / trackingRecord.createdTime;
                Paint paint3 = new Paint();
                paint3.setColor(getContext().getResources().getColor(R.color.tv_card_bg_download_active_bg));
                canvas.drawRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), paint3);
                paint3.setColor(getContext().getResources().getColor(R.color.tv_card_bg_download_active));
                canvas.drawRect(0.0f, 0.0f, f * bitmap.getWidth(), bitmap.getHeight(), paint3);
                shortFileName = String.format("%.0f%%", f * 100.0f);
                host = String.format("%s / %s", Analytics.formatBytes(trackingRecord.triggerTime), Analytics.formatBytes(trackingRecord.createdTime));
                // While the transfer runs the view listens for DownloadEvent, and onEvent redraws
                // it through this method; onUnbindViewHolder removes the registration.
                EventBus.getInstance(LemonUtilities.appContext).register(this);
            }

            // Labels under six characters, such as an extension or a percentage, are drawn at 30
            // or 32sp instead of the 22sp passed here.
            drawCenteredText(shortFileName, canvas, bitmap, -1, 22.0f);
            getMainImageView().setImageBitmap(bitmap);
            setContentText(host);
        }

        public void bindSite(Site site, JicamaClient.PageOpenGraphData pageOpenGraphData) {
            Uri parse = Uri.parse(site.siteUrl);
            String host = parse.getHost();
            // The title source depends on category: pushed sites, bookmarks and history use
            // site.title, every other category uses site.summary.
            String metaTitle = site.category.equals("pushed_site") ? site.title : (site.category.equals("bookmark") || site.category.equals("history")) ? site.title : site.summary;
            // The Open Graph title fills in only when that field is null, not when it is empty;
            // runs of spaces and line breaks collapse to one space.
            if (pageOpenGraphData != null && pageOpenGraphData.title != null && metaTitle == null) {
                metaTitle = pageOpenGraphData.title.replaceAll("[ \n\r]+", " ").trim();
            }

            // Fallbacks in order are the last path segment, then the host: a site path of
            // /news/today with no title gives today, and a bare / path falls through to the host.
            if (metaTitle == null || metaTitle.length() == 0) {
                metaTitle = parse.getLastPathSegment();
            }
            if (metaTitle == null || metaTitle.length() == 0) {
                metaTitle = host;
            }

            setCardType(2);
            setTitleText(metaTitle);

            // Pushed sites show their full address under the title; other sites show only the
            // host.
            if (site.category.equals("pushed_site")) {
                setContentText(site.siteUrl);
            } else {
                setContentText(host);
            }

            String cardImageUrl = pageOpenGraphData != null ? pageOpenGraphData.image : null;
            // An address starting with // gets http: in front, and an empty one is treated as
            // none, which leads to the generated bitmap below.
            if (cardImageUrl != null && cardImageUrl.startsWith("//")) {
                cardImageUrl = StringUtils.concat("http:", cardImageUrl);
            }

            if (cardImageUrl == null || cardImageUrl.length() == 0) {
                cardImageUrl = null;
            }

            String tag = TAG;
            StringBuilder sb = StringUtils.newBuilder("url=");
            StringUtils.appendAll(sb, site.siteUrl, " title=", metaTitle, " cardImageUrl=");
            sb.append(cardImageUrl).append(" result=").append(pageOpenGraphData).toString();

            // The same device and SDK conditions as for ImageCard decide between a Glide load and
            // a generated bitmap.
            if (cardImageUrl != null && !LemonUtilities.modelContains("BRAVIA") && LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                Uri parse2 = Uri.parse(cardImageUrl);
                parse2.getAuthority();
                // resolve an image URL given relative to the page
                if (parse2.getAuthority() == null || parse2.getAuthority().isEmpty()) {
                    Uri parse3 = Uri.parse(site.siteUrl);
                    // A path starting with / takes the site's scheme and authority; any other
                    // relative path is appended to the directory of the site path, so img/x.png
                    // against /dir/page.html becomes /dir/img/x.png.
                    if (cardImageUrl.startsWith("/")) {
                        cardImageUrl = parse2.buildUpon().scheme(parse3.getScheme()).authority(parse3.getAuthority()).build().toString();
                    } else {
                        String path2 = parse3.getPath();
                        String substring2 = path2.substring(0, path2.lastIndexOf("/") + 1);
                        cardImageUrl = parse3.buildUpon().path(substring2 + cardImageUrl).build().toString();
                    }
                }

                Glide.with(LemonUtilities.appContext).load(cardImageUrl).apply(new RequestOptions()).into(getMainImageView());
                // Returning here skips the generated bitmap, leaving the image view to Glide.
                return;
            }

            String initial;
            Resources resources = getContext().getResources();
            Bitmap bitmap = Bitmap.createBitmap(resources.getDimensionPixelSize(R.dimen.card_width), resources.getDimensionPixelSize(R.dimen.card_height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // For categories other than pushed, bookmark and history, a non-null title is drawn in
            // full rather than as an initial, and drawCenteredText splits it on line breaks.
            if (site.title != null && !site.category.equals("pushed_site") && !site.category.equals("bookmark") && !site.category.equals("history")) {
                initial = site.title;
            } else if (host != null) {
                // Otherwise, with a known host and a loaded list, the initial is the first letter
                // of the label in front of the public suffix; without the list, it is the host's
                // first character.
                PublicSuffixList suffixList = publicSuffixList;
                if (suffixList != null) {
                    // take the initial from the label in front of the public suffix
                    String asciiHost = host.replaceAll("[^\\x00-\\x7F]", "");
                    int index = 0;
                    boolean allLowerCase = true;
                    boolean allAscii;
                    while (true) {
                        if (index >= asciiHost.length()) {
                            allAscii = true;
                            break;
                        }
                        char ch = asciiHost.charAt(index);
                        if (ch >= '\u0080') {
                            allAscii = false;
                            break;
                        }
                        if (!Character.isLowerCase(ch)) {
                            allLowerCase = false;
                        }
                        index++;
                    }
                    if (!allAscii) {
                        throw new UnsupportedOperationException("No support yet for IDN: TODO");
                    }
                    if (!allLowerCase) {
                        asciiHost = asciiHost.toLowerCase();
                    }
                    int labelEnd = asciiHost.length();
                    // The dot in front of the longest known suffix; an unknown suffix counts as
                    // the last label.
                    int suffixDot = asciiHost.lastIndexOf('.');
                    // Walks the host's labels from right to left down the suffix tree, recording
                    // the dot before each label whose node is a suffix or wildcard, until a label
                    // has no child node or the labels run out.
                    PublicSuffixList.Node node = suffixList.root;
                    int dotIndex;
                    for (; labelEnd > 0; labelEnd = dotIndex) {
                        dotIndex = asciiHost.lastIndexOf('.', labelEnd - 1);
                        node = suffixList.findChild(node, asciiHost.substring(dotIndex + 1, labelEnd), false);
                        if (node == null) {
                            break;
                        }
                        if (node.isSuffix || node.isWildcard) {
                            suffixDot = dotIndex;
                        }
                    }
                    // suffixDot ends at -1 when the host has no dot or the whole host is a suffix,
                    // which takes the first-character branch further down.
                    labelEnd = suffixDot;
                    // The clamp keeps labelEnd below host.length(), so the substring below stays
                    // within the host.
                    if (labelEnd >= host.length()) {
                        labelEnd = host.length() - 1;
                    }
                    if (labelEnd >= 0) {
                        String[] labels = host.substring(0, labelEnd).split("\\.");
                        String label = labels[labels.length - 1];
                        if (label.equals("www")) {
                            label = host.substring(host.indexOf("www") + 4).split("\\.")[0];
                        }
                        // An empty label, as for a host starting with a dot where labelEnd ends at
                        // 0, gives W.
                        if (!label.isEmpty()) {
                            initial = label.substring(0, 1).toUpperCase();
                        } else {
                            initial = "W";
                        }
                    } else {
                        // A negative labelEnd means nothing stands before the suffix, so the
                        // host's first character is used, uppercased.
                        initial = host.substring(0, 1).toUpperCase();
                    }
                } else {
                    initial = host.substring(0, 1).toUpperCase();
                }
            } else {
                // With neither a drawable title nor a host, the card shows W.
                initial = "W";
            }

            Paint paint = new Paint();
            // A non-empty site.bgColor is parsed with Color.parseColor, which accepts forms such
            // as #RRGGBB; otherwise bookmark and history have their own colours and every other
            // category uses the pushed-site colour.
            int color2 = (site.bgColor == null || site.bgColor.length() <= 0) ? getContext().getResources().getColor(site.category.equals("bookmark") ? R.color.tv_card_bg_bookmark : site.category.equals("history") ? R.color.tv_card_bg_history : R.color.tv_card_bg_pushed) : Color.parseColor(site.bgColor);

            paint.setColor(color2);
            canvas.drawRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), paint);
            // White text; a single-letter initial is enlarged to 32sp by drawCenteredText.
            drawCenteredText(initial, canvas, bitmap, -1, 22.0f);
            getMainImageView().setImageBitmap(bitmap);
        }

        public final void applySelectionColor(boolean selected) {
            int color;
            if (selected) {
                color = selectedBackgroundColor;
            } else {
                color = defaultBackgroundColor;
            }
            setBackgroundColor(color);
            // The info area, when the layout has one, takes the same colour so the whole card
            // changes together.
            View infoField = findViewById(R.id.info_field);
            if (infoField != null) {
                infoField.setBackgroundColor(color);
            }
        }

        @Subscribe
        public void onEvent(DownloadEvent downloadEvent) {
            TrackingRecord trackingRecord = downloadItem;
            // downloadId is parsed as an int and matched against the bound record's
            // timestampMillis; events for other downloads, or arriving after unbind cleared
            // downloadItem, are ignored, and a non-numeric downloadId makes parseInt throw.
            if (trackingRecord != null && trackingRecord.timestampMillis == Integer.parseInt(downloadEvent.downloadId)) {
                TrackingRecord trackingRecord2 = downloadItem;
                // progress is a percentage: with createdTime 2000 and progress 40, triggerTime
                // becomes 800, and the redraw shows 40%.
                trackingRecord2.triggerTime = (int) (trackingRecord2.createdTime * downloadEvent.progress / 100.0f);
                bindDownloadItem(trackingRecord2);
            }
        }

        @Override
        public void removeView(View view) {
            // Below Lollipop, a request to remove info_field is ignored, and removing main_image
            // takes info_field out first; from Lollipop on every removal passes straight through.
            if (!LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                View infoField = findViewById(R.id.info_field);
                if (view == infoField) {
                    return;
                }

                if (view == findViewById(R.id.main_image) && infoField != null) {
                    super.removeView(infoField);
                }
            }

            super.removeView(view);
        }

        @Override
        public void setSelected(boolean selected) {
            applySelectionColor(selected);
            TextView contentText = ((TextView) this.findViewById(R.id.content_text));
            // Content text appears only on selection and only when it has text, scrolling as a
            // marquee; deselecting hides it again.
            if (contentText != null) {
                if (selected) {
                    if (contentText.getText().length() > 0) {
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        contentText.setSelected(true);
                    }
                } else {
                    contentText.setVisibility(View.GONE);
                    contentText.setSelected(false);
                }
            }
            TextView titleText = (TextView) this.findViewById(R.id.title_text);
            if (titleText != null) {
                // A marquee scrolls only while its TextView is itself selected, so the title is
                // selected along with the card; unselected titles end with an ellipsis instead.
                if (selected) {
                    titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    titleText.setSelected(true);
                } else {
                    titleText.setEllipsize(TextUtils.TruncateAt.END);
                    titleText.setSelected(false);
                }
            }
            super.setSelected(selected);
        }
    }
}
