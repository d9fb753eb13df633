/*
 * Page of purchasable items read from the goods field, returning a new empty list when the answer
 * has none.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class SearchRechargeList extends ListBean<Recharge> {

    private List<Recharge> goods;

    @Override
    public List<Recharge> getList() {
        return goods == null ? new ArrayList<Recharge>() : goods;
    }
}
