/*
 * Fills UserManager's nine income fields from a successful income response, then notifies the
 * refresh listeners so that screens read the new values through the getters.
 */
package com.quadania.uscreen.manager;

import com.quadania.uscreen.adcache.HttpUtils;

import org.apache.http.Header;
import org.json.JSONObject;

final class IncomeHandler extends HttpUtils.SessionExpiredHandler {
    final UserManager manager;

    IncomeHandler(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Each value goes through getDoubleField: "12.5" gives 12.5, while a missing, empty or
        // non-numeric value becomes 0 instead of failing.
        manager.voucher = UserManager.getDoubleField(response, "voucher");
        manager.cash = UserManager.getDoubleField(response, "cash");
        manager.unsettled = UserManager.getDoubleField(response, "unsettled");
        manager.totalVoucherInfluence = UserManager.getDoubleField(response, "total_voucher_influence");
        manager.totalCashInfluence = UserManager.getDoubleField(response, "total_cash_influence");
        manager.todayCash = UserManager.getDoubleField(response, "today_cash");
        manager.todayVoucher = UserManager.getDoubleField(response, "today_voucher");
        manager.unusedCash = UserManager.getDoubleField(response, "unused_cash");
        manager.unusedVoucher = UserManager.getDoubleField(response, "unused_voucher");
        manager.notifyRefreshListeners();
    }

    /**
     * On failure the fields keep their previous values and no listener is notified.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable failure, JSONObject response) {
        super.onFailure(statusCode, headers, failure, response);
    }
}
