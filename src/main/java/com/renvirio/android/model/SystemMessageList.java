/*
 * Exposes the SystemMessage entries held in the result field; getList returns a new empty list
 * rather than null when the field is unset.
 */
package com.renvirio.android.model;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageList extends ListBean<SystemMessage> {

    private List<SystemMessage> result;

    @Override
    public List<SystemMessage> getList() {
        if (result == null) {
            return new ArrayList<SystemMessage>();
        } else {
            return result;
        }
    }

}
