/*
 * Presents search suggestions in a Leanback list. Each item is a reusable container holding two
 * pre-inflated children: a URL-suggestion layout and a plain text view. Binding attaches the one
 * that fits the item and removes the other. Unbinding removes both, so the container is empty
 * while recycled. The children are not focusable, so the container takes focus and mirrors it onto
 * the attached child as its selected state.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.fenvoro.appTV.model.UrlSuggestion;
import com.fenvoro.puffinTV.CloudApps.R;

public class SearchSuggestionPresenter extends Presenter {
    /**
     * At most one of urlView and textView is attached at a time; the presenter swaps them on each
     * bind.
     */
    public static class SuggestionItemView extends ContainerView {
        public View urlView;
        public TextView textView;

        public SuggestionItemView(Context context) {
            super(context);
            setBackground(null);
            setBackgroundColor(Color.TRANSPARENT);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent leaves both views detached, ready to be added and
            // removed freely by the presenter.
            this.urlView = inflater.inflate(R.layout.tv_url_suggestion_item, null);
            this.textView = (TextView) inflater.inflate(R.layout.tv_search_suggestion_item, null);
            // Both children refuse focus so that focus always lands on the container, whose
            // listener forwards the state.
            this.urlView.setFocusable(false);
            this.urlView.setFocusableInTouchMode(false);
            this.textView.setFocusable(false);
            this.textView.setFocusableInTouchMode(false);
            setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    SuggestionItemView.this.updateSelection(hasFocus);
                }
            });
        }

        // Mirrors the focus state onto whichever suggestion view is currently attached.
        public final void updateSelection(boolean selected) {
            // A non-null parent marks the attached child; urlView is checked first. After an
            // unbind neither child is attached, and nothing changes.
            if (this.urlView.getParent() != null) {
                this.urlView.setSelected(selected);
            } else if (this.textView.getParent() != null) {
                this.textView.setSelected(selected);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
        }
    }

    /**
     * The cast requires the view to be a SuggestionItemView, which onCreateViewHolder always
     * supplies.
     */
    public static class SuggestionViewHolder extends Presenter.ViewHolder {
        public SuggestionItemView itemView;

        public SuggestionViewHolder(View view) {
            super(view);
            itemView = (SuggestionItemView) view;
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder cardViewHolder, Object obj) {
        SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) cardViewHolder;
        // A UrlSuggestion gets the URL layout; any other item is shown as text through toString().
        if (obj instanceof UrlSuggestion) {
            SuggestionItemView suggestionItemView = suggestionViewHolder.itemView;
            UrlSuggestion urlSuggestion = (UrlSuggestion) obj;
            SearchSuggestionAdapter.bindSuggestion(suggestionItemView.urlView, urlSuggestion);
            // The unused child is removed before the chosen one is added, leaving one child;
            // removing a view that is not a child does nothing.
            suggestionItemView.removeView(suggestionItemView.textView);
            Resources resources = suggestionItemView.getContext().getResources();
            View urlView = suggestionItemView.urlView;
            int width = resources.getDimensionPixelSize(R.dimen.search_suggestion_item_width);
            int height = resources.getDimensionPixelSize(R.dimen.search_suggestion_item_height);
            suggestionItemView.contentView = urlView;
            suggestionItemView.contentWidth = width;
            suggestionItemView.contentHeight = height;
            suggestionItemView.addView(urlView, width, height);
            // Reapplies the current focus, because the newly attached child did not see earlier
            // focus changes.
            suggestionItemView.updateSelection(suggestionItemView.hasFocus());
        } else {
            SuggestionItemView suggestionItemView2 = suggestionViewHolder.itemView;
            // A null item appears as the text "(null)" rather than failing.
            String label = obj == null ? "(null)" : obj.toString();
            suggestionItemView2.textView.setText(label);
            suggestionItemView2.removeView(suggestionItemView2.urlView);
            Resources resources = suggestionItemView2.getContext().getResources();
            TextView text = suggestionItemView2.textView;
            int width = resources.getDimensionPixelSize(R.dimen.search_suggestion_item_width);
            int height = resources.getDimensionPixelSize(R.dimen.search_suggestion_item_height);
            suggestionItemView2.contentWidth = width;
            suggestionItemView2.contentHeight = height;
            suggestionItemView2.addView(text, width, height);
            suggestionItemView2.updateSelection(suggestionItemView2.hasFocus());
        }
        // The outer size and left margin use the same dimension resources as the child, so the
        // container fits its content exactly.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) suggestionViewHolder.itemView.getLayoutParams();
        Resources resources = suggestionViewHolder.itemView.getContext().getResources();
        layoutParams.width = resources.getDimensionPixelSize(R.dimen.search_suggestion_item_width);
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.search_suggestion_item_height);
        layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.search_suggestion_item_left_margin);
        suggestionViewHolder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Each holder gets its own container, with both children inflated once and reused across
        // binds.
        return new SuggestionViewHolder(new SuggestionItemView(viewGroup.getContext()));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder cardViewHolder) {
        // Detaching both children stops a recycled container from showing stale content or
        // receiving selection updates.
        SuggestionItemView suggestionItemView = (SuggestionItemView) cardViewHolder.view;
        suggestionItemView.removeView(suggestionItemView.urlView);
        suggestionItemView.removeView(suggestionItemView.textView);
    }
}
