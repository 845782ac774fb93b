/*
 * Starts a purchase for the subscription period selected on the activity: the monthly product if
 * its button is checked, otherwise the yearly one, and nothing if neither is checked.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVSubscriptionActivity;

public final class SubscriptionClickListener implements View.OnClickListener {
  public final TVSubscriptionActivity activity;

  public SubscriptionClickListener(TVSubscriptionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    TVSubscriptionActivity tvSubscriptionActivity = this.activity;
    // Monthly is tested first, so it wins if both buttons report checked.
    if (tvSubscriptionActivity.monthlyButton.isChecked()) {
      BillingSubscriptionManager.monthlySkuId();
      BillingSubscriptionManager.Holder.instance.launchPurchase(
          "lemon_tv_sub_pro_monthly", tvSubscriptionActivity);
    } else if (tvSubscriptionActivity.yearlyButton.isChecked()) {
      BillingSubscriptionManager.yearlySkuId();
      BillingSubscriptionManager.Holder.instance.launchPurchase(
          "lemon_tv_sub_pro_yearly", tvSubscriptionActivity);
    }
  }
}
