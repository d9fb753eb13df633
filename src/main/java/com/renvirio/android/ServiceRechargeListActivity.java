/*
 * Reuses the goods list for services in the signed-in user's chosen country, loading each page by
 * that country's getCountryNameCn name with null for the other argument.
 */
package com.renvirio.android;

import com.renvirio.android.model.LoginUser;

/**
 * The services on sale in the user's chosen country, bought as on a master's page.
 */
public class ServiceRechargeListActivity extends ProfileGoodsActivity {

    @Override
    protected int getTitleRes() {
        return R.string.titlebar_buy_service;
    }

    @Override
    protected void loadData(int page) {
        loadData(LoginUser.getCountry(this).getCountryNameCn(), null, page);
    }
}
