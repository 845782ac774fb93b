package unnamed;

import androidx.leanback.widget.Presenter;

import com.fenvoro.puffinTV.CloudApps.R;

/** The start row's action cards: Enter URL, and Send Link as the site cards show it. */
public class ActionPresenter extends SiteCardPresenter {
    public ActionPresenter() {
        super(null);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        super.onBindViewHolder(holder, item);
        if ("Enter URL".equals(item)) {
            MainCardView card = ((MainCardViewHolder) holder).view;
            card.setTitleText(card.getResources().getString(R.string.tv_hint_search_or_enter_url));
            card.getMainImageView().setImageResource(R.drawable.tv_search_suggestion_icon);
        }
    }
}
